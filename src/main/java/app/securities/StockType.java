/*
 * Maps each stock-type constant to a fixed integer used on the wire and back, and supplies the
 * Wire adapter that encodes and decodes those numbers. Encoding reads getValue, and decoding goes
 * through the codec's fromValue, which delegates to the static fromValue switch. The numbers are
 * sparse, running from 0 up to 100201 with wide gaps, so ordinals cannot replace them and the
 * switch must list every constant by hand. A number with no case decodes to null.
 */
package app.securities;

public enum StockType implements com.squareup.wire.WireEnum {
  /**
   * 0 is the only value below 10100; every other constant uses a five- or six-digit number.
   */
  ST3_NONE(0),

  /**
   * Each number must appear once in the constructor list and once in fromValue; two constants
   * sharing a number would compile, but fromValue could return only the one its case names.
   */
  ST_OTHER_STOCK(10100),

  ST_HSA_STOCK(10101),

  ST_HSB_STOCK(10102),

  ST_NTB_STOCK(10103),

  ST_HK_STOCK(10104),

  ST_US_STOCK(10105),

  ST_CDR(10106),

  ST_HDR(10107),

  ST_ADR_OLD(10108),

  ST_LOW_ADR_OLD(10109),

  ST_SG_STOCK(10110),

  ST_SG_PREFERED(10111),

  ST_SG_SPAC_STOCK(10112),

  ST_HIGH_ADR_OTHER(10200),

  ST_HIGH_ADR_HK(10201),

  ST_LOW_ADR_OTHER(10300),

  ST_LOW_ADR_HK(10301),

  ST_NO_ADR_OTHER(10302),

  ST_OTHER_FUND(20100),

  ST_END_FUND(20101),

  ST_ETF(20102),

  ST_LOF(20103),

  ST_IN_INNO_FUND(20104),

  ST_TRUST_FUND(20105),

  ST_FUND_US_ETN(20106),

  ST_TRUST_FUND_REIT(20107),

  ST_OPEN_FUND(20201),

  ST_QDII_FUND(20202),

  ST_QFII_FUND(20203),

  ST_FOF(20204),

  ST_MONEY_FUND(20205),

  ST_OUT_INNO_FUND(20206),

  ST_OUT_STOCK_FUND(20207),

  ST_OUT_BOND_FUND(20208),

  ST_OUT_MIX_FUND(20209),

  ST_OUT_INDEX_FUND(20210),

  ST_AS_FUT(30101),

  ST_METAL_FUT(30102),

  ST_CHEM_FUT(30103),

  ST_FOREST_FUT(30104),

  ST_MONEY_FUT(30201),

  ST_RATE_FUT(30202),

  ST_IDX_FUT(30203),

  ST_HK_COM_BD(40100),

  ST_HK_EFN(40101),

  ST_US_ETN(40200),

  ST_US_OBD_BD(40201),

  ST_HS_GBF_BD(40300),

  ST_HS_CBF_BD(40301),

  ST_HS_CPF_BD(40302),

  ST_HS_CBD_BD(40303),

  ST_HS_OBD_BD(40304),

  ST_HK_OPT_STOCK(50101),

  ST_WARRANT(50102),

  ST_CBBC(50103),

  ST_INLINE_WARRANT(50104),

  ST_HK_SPAC_OPT(50105),

  ST_US_RIGHTS(50201),

  ST_US_WARRANT(50202),

  ST_US_OPT_STOCK(50401),

  ST_US_OPT_INDEX(50402),

  ST_SG_WARRANT(50501),

  ST_SG__DLC(50502),

  ST_CHINA_IDX(60101),

  ST_HK_IDX(60102),

  ST_US_IDX(60103),

  ST_CFD_FOREX(70101),

  ST_CRYPTOS_COM_BIANANCE(80100),

  ST_CRYPTOS_COM_HUOBI(80101),

  ST_CRYPTOS_COM_OKEX(80102),

  ST_CRYPTOS_COM_GATE(80103),

  ST_CRYPTOS_COM_BITHUMB(80104),

  ST_CRYPTOS_COM_BITFINEX(80105),

  ST_CRYPTOS_COM_BITTREX(80106),

  ST_CRYPTOS_COM_BITSTAMP(80107),

  ST_HS_INDUSTRY(90101),

  ST_HK_INDUSTRY(90102),

  ST_US_INDUSTRY(90103),

  ST_SG_INDUSTRY(90104),

  ST_HS_REGION(90201),

  ST_HK_REGION(90202),

  ST_US_REGION(90203),

  ST_HS_CONCEPT(90301),

  ST_HK_CONCEPT(90302),

  ST_HS_RANK(90401),

  /**
   * Six-digit values such as 100101 still fit easily in an int and are handled like the rest.
   */
  ST_CFD_FUT_OTHER(100101),

  ST_CFD_CRYPTO_OTHER(100201);

  /**
   * Declared after the constants, as Java requires for enums, so it is created once they all
   * exist.
   */
  public static final com.squareup.wire.ProtoAdapter<StockType> ADAPTER = new StockTypeCodec();

  /**
   * The wire number, not the ordinal: ST_OTHER_STOCK has ordinal 1 but value 10100.
   */
  private final int value;

  /**
   * Each constant passes its number here once at class load; nothing checks that numbers are
   * unique.
   */
  StockType(int value) {
    this.value = value;
  }

  /**
   * Traced: fromValue(10104) hits its case and returns ST_HK_STOCK, while fromValue(10113), any
   * negative number or any gap between listed values falls through to default.
   */
  public static StockType fromValue(int value) {
    switch (value) {
      case 0: return ST3_NONE;
      case 10100: return ST_OTHER_STOCK;
      case 10101: return ST_HSA_STOCK;
      case 10102: return ST_HSB_STOCK;
      case 10103: return ST_NTB_STOCK;
      case 10104: return ST_HK_STOCK;
      case 10105: return ST_US_STOCK;
      case 10106: return ST_CDR;
      case 10107: return ST_HDR;
      case 10108: return ST_ADR_OLD;
      case 10109: return ST_LOW_ADR_OLD;
      case 10110: return ST_SG_STOCK;
      case 10111: return ST_SG_PREFERED;
      case 10112: return ST_SG_SPAC_STOCK;
      case 10200: return ST_HIGH_ADR_OTHER;
      case 10201: return ST_HIGH_ADR_HK;
      case 10300: return ST_LOW_ADR_OTHER;
      case 10301: return ST_LOW_ADR_HK;
      case 10302: return ST_NO_ADR_OTHER;
      case 20100: return ST_OTHER_FUND;
      case 20101: return ST_END_FUND;
      case 20102: return ST_ETF;
      case 20103: return ST_LOF;
      case 20104: return ST_IN_INNO_FUND;
      case 20105: return ST_TRUST_FUND;
      case 20106: return ST_FUND_US_ETN;
      case 20107: return ST_TRUST_FUND_REIT;
      case 20201: return ST_OPEN_FUND;
      case 20202: return ST_QDII_FUND;
      case 20203: return ST_QFII_FUND;
      case 20204: return ST_FOF;
      case 20205: return ST_MONEY_FUND;
      case 20206: return ST_OUT_INNO_FUND;
      case 20207: return ST_OUT_STOCK_FUND;
      case 20208: return ST_OUT_BOND_FUND;
      case 20209: return ST_OUT_MIX_FUND;
      case 20210: return ST_OUT_INDEX_FUND;
      case 30101: return ST_AS_FUT;
      case 30102: return ST_METAL_FUT;
      case 30103: return ST_CHEM_FUT;
      case 30104: return ST_FOREST_FUT;
      case 30201: return ST_MONEY_FUT;
      case 30202: return ST_RATE_FUT;
      case 30203: return ST_IDX_FUT;
      case 40100: return ST_HK_COM_BD;
      case 40101: return ST_HK_EFN;
      case 40200: return ST_US_ETN;
      case 40201: return ST_US_OBD_BD;
      case 40300: return ST_HS_GBF_BD;
      case 40301: return ST_HS_CBF_BD;
      case 40302: return ST_HS_CPF_BD;
      case 40303: return ST_HS_CBD_BD;
      case 40304: return ST_HS_OBD_BD;
      case 50101: return ST_HK_OPT_STOCK;
      case 50102: return ST_WARRANT;
      case 50103: return ST_CBBC;
      case 50104: return ST_INLINE_WARRANT;
      case 50105: return ST_HK_SPAC_OPT;
      case 50201: return ST_US_RIGHTS;
      case 50202: return ST_US_WARRANT;
      case 50401: return ST_US_OPT_STOCK;
      case 50402: return ST_US_OPT_INDEX;
      case 50501: return ST_SG_WARRANT;
      case 50502: return ST_SG__DLC;
      case 60101: return ST_CHINA_IDX;
      case 60102: return ST_HK_IDX;
      case 60103: return ST_US_IDX;
      case 70101: return ST_CFD_FOREX;
      case 80100: return ST_CRYPTOS_COM_BIANANCE;
      case 80101: return ST_CRYPTOS_COM_HUOBI;
      case 80102: return ST_CRYPTOS_COM_OKEX;
      case 80103: return ST_CRYPTOS_COM_GATE;
      case 80104: return ST_CRYPTOS_COM_BITHUMB;
      case 80105: return ST_CRYPTOS_COM_BITFINEX;
      case 80106: return ST_CRYPTOS_COM_BITTREX;
      case 80107: return ST_CRYPTOS_COM_BITSTAMP;
      case 90101: return ST_HS_INDUSTRY;
      case 90102: return ST_HK_INDUSTRY;
      case 90103: return ST_US_INDUSTRY;
      case 90104: return ST_SG_INDUSTRY;
      case 90201: return ST_HS_REGION;
      case 90202: return ST_HK_REGION;
      case 90203: return ST_US_REGION;
      case 90301: return ST_HS_CONCEPT;
      case 90302: return ST_HK_CONCEPT;
      case 90401: return ST_HS_RANK;
      case 100101: return ST_CFD_FUT_OTHER;
      case 100201: return ST_CFD_CRYPTO_OTHER;
      // Null here tells the caller the number names no constant; the adapter reports that as an
      // unknown enum value instead of picking a fallback.
      default: return null;
    }
  }

  /**
   * Wire's enum adapter writes this number when encoding, so changing a constant's value changes
   * its encoded form and stops older encoded data from decoding to it.
   */
  @Override
  public int getValue() {
    return value;
  }

  /**
   * Bridges Wire's generic EnumAdapter to this enum; its fromValue simply delegates, so adding a
   * constant means updating only the static switch.
   */
  private static final class StockTypeCodec extends com.squareup.wire.EnumAdapter<StockType> {
    StockTypeCodec() {
      super(StockType.class);
    }

    @Override
    protected StockType fromValue(int value) {
      return StockType.fromValue(value);
    }
  }
}
