/*
 * Maps three option-period constants to wire values 0, 1 and 2 and back, and supplies the Wire
 * adapter built on that lookup.
 */
package app.securities;

public enum OptionPeriod implements com.squareup.wire.WireEnum {
  OPT_All(0),

  OPT_Week(1),

  OPT_Month(2);

  public static final com.squareup.wire.ProtoAdapter<OptionPeriod> ADAPTER = new OptionPeriodCodec();

  private final int value;

  OptionPeriod(int value) {
    this.value = value;
  }

  /**
   * Values here equal the ordinals, but lookup stays explicit; any other number, such as 3, gives
   * null.
   */
  public static OptionPeriod fromValue(int value) {
    switch (value) {
      case 0: return OPT_All;
      case 1: return OPT_Week;
      case 2: return OPT_Month;
      default: return null;
    }
  }

  @Override
  public int getValue() {
    return value;
  }

  private static final class OptionPeriodCodec extends com.squareup.wire.EnumAdapter<OptionPeriod> {
    OptionPeriodCodec() {
      super(OptionPeriod.class);
    }

    @Override
    protected OptionPeriod fromValue(int value) {
      return OptionPeriod.fromValue(value);
    }
  }
}
