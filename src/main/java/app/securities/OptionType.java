/*
 * Enumerates All, Call, Put and Other with wire numbers 0 to 3, and supplies a Wire adapter that
 * turns those numbers back into constants through fromValue.
 */
package app.securities;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * 期权方向，认购/认沽
 */
public enum OptionType implements WireEnum {
  /**
   * 所有
   */
  All(0),
  /**
   * 认购
   */
  Call(1),
  /**
   * 认沽
   */
  Put(2),
  Other(3)
  ;

  public static final ProtoAdapter<OptionType> SERIALIZER = new OptionTypeSerializer();
  private final int numericValue;

  OptionType(int numericValue) {
    this.numericValue = numericValue;
  }

  @Override
  public int getValue() {
    return numericValue;
  }

  public static OptionType fromValue(int value) {
    switch (value) {
      case 0: return All;

      case 1: return Call;

      case 2: return Put;

      case 3: return Other;

      // Numbers outside 0 to 3 give null, which the adapter reports as an
      // EnumConstantNotFoundException.
      default: return null;
    }
  }

  private static final class OptionTypeSerializer extends EnumAdapter<OptionType> {
    OptionTypeSerializer() {
      super(OptionType.class);
    }

    @Override
    protected OptionType fromValue(int enumValue) {
      return OptionType.fromValue(enumValue);
    }
  }
}
