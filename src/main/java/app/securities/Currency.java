/*
 * Lists the currencies a message can carry, each tied to the int written on the wire, and supplies
 * the Wire adapter that maps those ints back to constants. Encoding writes getValue; decoding
 * calls fromValue, which returns null for any int without a constant. The adapter turns that null
 * into an EnumConstantNotFoundException, which message decoders such as BondInfo's catch to keep
 * the raw number as an unknown field.
 */
package app.securities;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * 币种
 */
public enum Currency implements WireEnum {
  /**
   * 其他
   */
  OTH(0),
  /**
   * 人民币
   */
  CNY(1),
  /**
   * 美元
   */
  USD(2),
  /**
   * 港币
   */
  HKD(3),
  CNH(4),
  /**
   * 新加坡币
   */
  SGD(5),
  /**
   * 日元
   */
  JPY(6),
  /**
   * 英镑
   */
  GBP(7),
  /**
   * 欧元
   */
  EUR(8),
  /**
   * 加拿大币
   */
  CAD(9),
  /**
   * 澳大利亚币
   */
  AUD(10),
  ATS(11),
  BDT(12),
  BHD(13),
  BEC(14),
  BEL(15),
  BND(16),
  BUK(17),
  /**
   * 斯里兰卡币
   */
  LKR(18),
  /**
   * 赛普路斯币
   */
  CYP(19),
  /**
   * 丹麦币
   */
  DKK(20),
  DEM(21),
  NLG(22),
  /**
   * 斐济币
   */
  FJD(23),
  FIM(24),
  FRF(25),
  INR(26),
  IDR(27),
  ITL(28),
  /**
   * 科威特第纳尔
   */
  KWD(29),
  KES(30),
  LBP(31),
  MUR(32),
  /**
   * 马来西亚币
   */
  MYR(33),
  /**
   * 纽西兰币
   */
  NZD(34),
  /**
   * 尼日利亚奈拉
   */
  NGN(35),
  /**
   * 挪威克朗
   */
  NOK(36),
  OMR(37),
  PKR(38),
  PHP(39),
  PTE(40),
  QAR(41),
  SAR(42),
  SCR(43),
  SLL(44),
  ZAR(45),
  /**
   * 韩元
   */
  KRW(46),
  ESP(47),
  SEK(48),
  CHF(49),
  THB(50),
  /**
   * 阿联酋币
   */
  AED(51),
  IEP(52),
  /**
   * 特别提款权
   */
  SDR(53),
  /**
   * 澳门币
   */
  MOP(54),
  BRC(55),
  ECU(56),
  /**
   * 墨西哥
   */
  MXN(57),
  /**
   * 波兰
   */
  PLN(58),
  /**
   * 匈牙利
   */
  HUF(59),
  /**
   * 捷克
   */
  CZK(60),
  /**
   * 罗马尼亚
   */
  RON(61),
  /**
   * 俄罗斯
   */
  RUB(62),
  /**
   * 土耳其
   */
  TRY(63),
  /**
   * 以色列
   */
  ILS(64),
  /**
   * 无
   */
  CURRENCY_NONE(99)
  ;

  /**
   * Used by BondInfo to encode and decode its currency field under tag 1.
   */
  public static final ProtoAdapter<Currency> SERIALIZER = new CurrencySerializer();
  /**
   * Messages carry only this number, so changing it for a constant would make values encoded
   * earlier decode to a different constant.
   */
  private final int numericValue;

  Currency(int numericValue) {
    this.numericValue = numericValue;
  }

  @Override
  public int getValue() {
    return numericValue;
  }

  /**
   * Maps by an explicit switch rather than by ordinal because the numbers stop matching positions
   * at the end: CURRENCY_NONE has ordinal 65 but number 99.
   */
  public static Currency fromValue(int value) {
    switch (value) {

      // Case order has no effect; 99 is the only number above 64 that resolves.
      case 99: return CURRENCY_NONE;

      case 0: return OTH;

      case 1: return CNY;

      case 2: return USD;

      case 3: return HKD;

      case 4: return CNH;

      case 5: return SGD;

      case 6: return JPY;

      case 7: return GBP;

      case 8: return EUR;

      case 9: return CAD;

      case 10: return AUD;

      case 11: return ATS;

      case 12: return BDT;

      case 13: return BHD;

      case 14: return BEC;

      case 15: return BEL;

      case 16: return BND;

      case 17: return BUK;

      case 18: return LKR;

      case 19: return CYP;

      case 20: return DKK;

      case 21: return DEM;

      case 22: return NLG;

      case 23: return FJD;

      case 24: return FIM;

      case 25: return FRF;

      case 26: return INR;

      case 27: return IDR;

      case 28: return ITL;

      case 29: return KWD;

      case 30: return KES;

      case 31: return LBP;

      case 32: return MUR;

      case 33: return MYR;

      case 34: return NZD;

      case 35: return NGN;

      case 36: return NOK;

      case 37: return OMR;

      case 38: return PKR;

      case 39: return PHP;

      case 40: return PTE;

      case 41: return QAR;

      case 42: return SAR;

      case 43: return SCR;

      case 44: return SLL;

      case 45: return ZAR;

      case 46: return KRW;

      case 47: return ESP;

      case 48: return SEK;

      case 49: return CHF;

      case 50: return THB;

      case 51: return AED;

      case 52: return IEP;

      case 53: return SDR;

      case 54: return MOP;

      case 55: return BRC;

      case 56: return ECU;

      case 57: return MXN;

      case 58: return PLN;

      case 59: return HUF;

      case 60: return CZK;

      case 61: return RON;

      case 62: return RUB;

      case 63: return TRY;

      case 64: return ILS;

      // Any other number, such as 65 or a negative one, yields null, so callers of this method
      // must check for it.
      default: return null;
    }
  }

  /**
   * Lets Wire's EnumAdapter read and write the varint while the number-to-constant lookup is left
   * to fromValue.
   */
  private static final class CurrencySerializer extends EnumAdapter<Currency> {
    CurrencySerializer() {
      super(Currency.class);
    }

    @Override
    protected Currency fromValue(int enumValue) {
      return Currency.fromValue(enumValue);
    }
  }
}
