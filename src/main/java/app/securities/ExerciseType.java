/*
 * Maps five exercise-type constants to fixed integer wire values (0, 1, 2, 3 and 99) and back, and
 * supplies the Wire adapter built on that lookup.
 */
package app.securities;

public enum ExerciseType implements com.squareup.wire.WireEnum {
  EXER_NONE(0),

  EXER_EUR(1),

  EXER_USA(2),

  EXER_BMD(3),

  EXER_OTH(99);

  public static final com.squareup.wire.ProtoAdapter<ExerciseType> ADAPTER = new ExerciseTypeCodec();

  private final int value;

  ExerciseType(int value) {
    this.value = value;
  }

  /**
   * Any number not listed, such as 4 or 98, yields null, which the adapter treats as an unknown
   * constant.
   */
  public static ExerciseType fromValue(int value) {
    switch (value) {
      case 0: return EXER_NONE;
      case 1: return EXER_EUR;
      case 2: return EXER_USA;
      case 3: return EXER_BMD;
      case 99: return EXER_OTH;
      default: return null;
    }
  }

  @Override
  public int getValue() {
    return value;
  }

  private static final class ExerciseTypeCodec extends com.squareup.wire.EnumAdapter<ExerciseType> {
    ExerciseTypeCodec() {
      super(ExerciseType.class);
    }

    @Override
    protected ExerciseType fromValue(int value) {
      return ExerciseType.fromValue(value);
    }
  }
}
