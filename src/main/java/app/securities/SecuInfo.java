/*
 * Immutable Wire protobuf message describing one security: its name, exchange, several
 * classification enums, listing status, a repeated list of names, trading and margin flags and
 * numbers, a set of optional detail sub-messages, and a trailing string. A Builder gathers field
 * values, and build() hands them, together with any accumulated unknown fields, to the
 * constructor, which copies them into final fields. The nested adapter converts a message to bytes
 * and back using field tags 1 to 28. It writes absent (null) fields as nothing and keeps
 * unrecognized tags and enum values as unknown fields, so decoding and re-encoding preserves them.
 * equals and hashCode cover all 28 fields plus the unknown fields, while toString covers only the
 * 28 known fields.
 */
package app.securities;

import com.squareup.wire.internal.Internal;
import okio.ByteString;
import app.market.Exchange;
import app.market.ListingSegment;
import securities.ListStatus;
import securities.Type1;
import securities.Type2;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import java.io.IOException;
import java.util.List;

/**
 * Fields are final and the name list is an immutable copy; to change a value, call newBuilder(),
 * edit the builder and build() a new instance.
 */
public final class SecuInfo extends Message<SecuInfo, SecuInfo.Builder> {
  /**
   * Declared before the constants so it is ready before any instance exists; the constructor
   * passes it to the base message, which ties each instance to this codec.
   */
  public static final ProtoAdapter<SecuInfo> ADAPTER = new SecuInfoAdapter();

  /**
   * Fields left unset stay null on the built message, so code wanting a concrete value falls back
   * to constants like this one.
   */
  public static final Exchange DEFAULT_EXCHANGE = Exchange.EXCHANGE_NONE;

  public static final Type1 DEFAULT_TYPE1 = Type1.ST1_NONE;

  public static final Type2 DEFAULT_TYPE2 = Type2.ST2_NONE;

  public static final StockType DEFAULT_TYPE3 = StockType.ST3_NONE;

  public static final ListStatus DEFAULT_LIST_STATUS = ListStatus.LS_NONE;

  public static final Integer DEFAULT_ZERO = 0;

  public static final Boolean DEFAULT_FALSE = false;

  /**
   * Static fields initialize in declaration order, so each alias must stay below the constant it
   * reads. DEFAULT_CAS_FLAG, DEFAULT_DAILY_MARGIN and DEFAULT_VCM_FLAG all resolve to
   * DEFAULT_FALSE and share that one Boolean instance.
   */
  public static final Boolean DEFAULT_CAS_FLAG = DEFAULT_FALSE;

  public static final Boolean DEFAULT_DAILY_MARGIN = DEFAULT_CAS_FLAG;

  public static final GreyFlag DEFAULT_GREY_FLAG = GreyFlag.GREY_NONE;

  public static final StcStatus DEFAULT_STC = StcStatus.STC_NONE;

  public static final ListingSegment DEFAULT_LIST_SECTOR = ListingSegment.LS_NONE;

  /**
   * DEFAULT_MARGIN, DEFAULT_SCM_TYPE and DEFAULT_HK_SECU_FLAG all resolve through this chain to
   * DEFAULT_ZERO, the Integer 0.
   */
  public static final Integer DEFAULT_MARGIN = DEFAULT_ZERO;

  public static final Double DEFAULT_MARGIN_RATIO = 0.0;

  public static final Boolean DEFAULT_VCM_FLAG = DEFAULT_DAILY_MARGIN;

  /**
   * Resolves through DEFAULT_MARGIN_RATIO, so it is 0.0.
   */
  public static final Double DEFAULT_RATIO_VALUE = DEFAULT_MARGIN_RATIO;

  public static final Integer DEFAULT_SCM_TYPE = DEFAULT_MARGIN;

  public static final Integer DEFAULT_HK_SECU_FLAG = DEFAULT_SCM_TYPE;

  /**
   * Every scalar and sub-message field is nullable; null means absent, and the adapter then writes
   * nothing for that field.
   */
  public final String name;

  public final Exchange exchange;

  public final Type1 type1;

  public final Type2 type2;

  public final StockType type3;

  public final ListStatus listStatus;

  /**
   * Built as an immutable copy in the constructor; equals, hashCode and toString call it without a
   * null check.
   */
  public final List<SecuName> secuNames;

  /**
   * Integer fields travel as protobuf uint32, so a wire value at or above 2^31 reads back as a
   * negative int; for example, 4294967295 shows as -1.
   */
  public final Integer scmType;

  public final Boolean vcmFlag;

  public final Boolean casFlag;

  public final Boolean shortSellFlag;

  public final GreyFlag greyFlag;

  public final StcStatus stc;

  public final ListingSegment listSector;

  public final Integer margin;

  /**
   * Double fields use the fixed 64-bit encoding. For example, a present marginRatio of 0.5 costs 2
   * tag bytes (tag 16 needs a two-byte varint key) plus 8 value bytes, so 10 bytes in all.
   */
  public final Double marginRatio;

  public final Boolean dailyMargin;

  public final Double dailyMarginGearing;

  public final Integer aStockFlag;

  public final Integer hkSecuFlag;

  /**
   * Each detail sub-message is encoded length-delimited inside this message through its own
   * adapter, which bond and index expose as SERIALIZER instead of ADAPTER.
   */
  public final StockDetail stock;

  public final FundDetail fund;

  public final BondInfo bond;

  public final Unit warrant;

  public final IndexInfo index;

  public final SectorDetail sector;

  public final OptionDetail option;

  public final String spreadTab;

  /**
   * Normally reached through Builder.build(). Each builder field is read once, so later builder
   * edits do not reach this instance, though referenced sub-message objects are shared rather than
   * copied.
   */
  public SecuInfo(Builder builder, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.name = builder.name;
    this.exchange = builder.exchange;
    this.type1 = builder.type1;
    this.type2 = builder.type2;
    this.type3 = builder.type3;
    this.listStatus = builder.listStatus;
    // The copy detaches the list from the builder, so adding to builder.secuNames after build()
    // leaves this message unchanged.
    this.secuNames = Internal.immutableCopyOf("secuNames", builder.secuNames);
    this.scmType = builder.scmType;
    this.vcmFlag = builder.vcmFlag;
    this.casFlag = builder.casFlag;
    this.shortSellFlag = builder.shortSellFlag;
    this.greyFlag = builder.greyFlag;
    this.stc = builder.stc;
    this.listSector = builder.listSector;
    this.margin = builder.margin;
    this.marginRatio = builder.marginRatio;
    this.dailyMargin = builder.dailyMargin;
    this.dailyMarginGearing = builder.dailyMarginGearing;
    this.aStockFlag = builder.aStockFlag;
    this.hkSecuFlag = builder.hkSecuFlag;
    this.stock = builder.stock;
    this.fund = builder.fund;
    this.bond = builder.bond;
    this.warrant = builder.warrant;
    this.index = builder.index;
    this.sector = builder.sector;
    this.option = builder.option;
    this.spreadTab = builder.spreadTab;
  }

  /**
   * Unknown fields are compared first, so two messages with identical known fields differ if only
   * one carries unrecognized bytes. Internal.equals treats two nulls as equal, and secuNames is
   * compared element by element in order.
   */
  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SecuInfo)) return false;
    SecuInfo o = (SecuInfo) other;
    return unknownFields().equals(o.unknownFields()) && Internal.equals(name, o.name) && Internal.equals(exchange, o.exchange) && Internal.equals(type1, o.type1) && Internal.equals(type2, o.type2) && Internal.equals(type3, o.type3) && Internal.equals(listStatus, o.listStatus) && secuNames.equals(o.secuNames) && Internal.equals(scmType, o.scmType) && Internal.equals(vcmFlag, o.vcmFlag) && Internal.equals(casFlag, o.casFlag) && Internal.equals(shortSellFlag, o.shortSellFlag) && Internal.equals(greyFlag, o.greyFlag) && Internal.equals(stc, o.stc) && Internal.equals(listSector, o.listSector) && Internal.equals(margin, o.margin) && Internal.equals(marginRatio, o.marginRatio) && Internal.equals(dailyMargin, o.dailyMargin) && Internal.equals(dailyMarginGearing, o.dailyMarginGearing) && Internal.equals(aStockFlag, o.aStockFlag) && Internal.equals(hkSecuFlag, o.hkSecuFlag) && Internal.equals(stock, o.stock) && Internal.equals(fund, o.fund) && Internal.equals(bond, o.bond) && Internal.equals(warrant, o.warrant) && Internal.equals(index, o.index) && Internal.equals(sector, o.sector) && Internal.equals(option, o.option) && Internal.equals(spreadTab, o.spreadTab);
  }

  /**
   * Folds each field in declaration order as result*37 + fieldHash, with null contributing 0; for
   * example, a running value of 5 and a name hash of 3 give 5*37+3 = 188. Swapping the values of
   * two same-typed fields therefore usually changes the hash. If the final value happens to be 0,
   * it is recomputed on every call, because 0 reads as not cached.
   */
  @Override
  public int hashCode() {
    // Cached in the base message; 0 means not yet computed
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (name != null ? name.hashCode() : 0);
      result = result * 37 + (exchange != null ? exchange.hashCode() : 0);
      result = result * 37 + (type1 != null ? type1.hashCode() : 0);
      result = result * 37 + (type2 != null ? type2.hashCode() : 0);
      result = result * 37 + (type3 != null ? type3.hashCode() : 0);
      result = result * 37 + (listStatus != null ? listStatus.hashCode() : 0);
      // secuNames is non-null after construction, so its list hash is folded in directly, and an
      // empty list still contributes its own hash.
      result = result * 37 + secuNames.hashCode();
      result = result * 37 + (scmType != null ? scmType.hashCode() : 0);
      result = result * 37 + (vcmFlag != null ? vcmFlag.hashCode() : 0);
      result = result * 37 + (casFlag != null ? casFlag.hashCode() : 0);
      result = result * 37 + (shortSellFlag != null ? shortSellFlag.hashCode() : 0);
      result = result * 37 + (greyFlag != null ? greyFlag.hashCode() : 0);
      result = result * 37 + (stc != null ? stc.hashCode() : 0);
      result = result * 37 + (listSector != null ? listSector.hashCode() : 0);
      result = result * 37 + (margin != null ? margin.hashCode() : 0);
      result = result * 37 + (marginRatio != null ? marginRatio.hashCode() : 0);
      result = result * 37 + (dailyMargin != null ? dailyMargin.hashCode() : 0);
      result = result * 37 + (dailyMarginGearing != null ? dailyMarginGearing.hashCode() : 0);
      result = result * 37 + (aStockFlag != null ? aStockFlag.hashCode() : 0);
      result = result * 37 + (hkSecuFlag != null ? hkSecuFlag.hashCode() : 0);
      result = result * 37 + (stock != null ? stock.hashCode() : 0);
      result = result * 37 + (fund != null ? fund.hashCode() : 0);
      result = result * 37 + (bond != null ? bond.hashCode() : 0);
      result = result * 37 + (warrant != null ? warrant.hashCode() : 0);
      result = result * 37 + (index != null ? index.hashCode() : 0);
      result = result * 37 + (sector != null ? sector.hashCode() : 0);
      result = result * 37 + (option != null ? option.hashCode() : 0);
      result = result * 37 + (spreadTab != null ? spreadTab.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  /**
   * Each present field is appended with a leading ", ", and the final replace swaps the first ", "
   * for "Info{". For example, with only name "A" set, ", name=A" becomes "Info{name=A}". With
   * nothing set, replace clamps to the empty buffer and the result is "Info{}". Unknown fields are
   * not shown.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (name != null) builder.append(", name=").append(name);
    if (exchange != null) builder.append(", exchange=").append(exchange);
    if (type1 != null) builder.append(", type1=").append(type1);
    if (type2 != null) builder.append(", type2=").append(type2);
    if (type3 != null) builder.append(", type3=").append(type3);
    if (listStatus != null) builder.append(", listStatus=").append(listStatus);
    if (!secuNames.isEmpty()) builder.append(", secuNames=").append(secuNames);
    if (scmType != null) builder.append(", scmType=").append(scmType);
    if (vcmFlag != null) builder.append(", vcmFlag=").append(vcmFlag);
    if (casFlag != null) builder.append(", casFlag=").append(casFlag);
    if (shortSellFlag != null) builder.append(", shortSellFlag=").append(shortSellFlag);
    if (greyFlag != null) builder.append(", greyFlag=").append(greyFlag);
    if (stc != null) builder.append(", stc=").append(stc);
    if (listSector != null) builder.append(", listSector=").append(listSector);
    if (margin != null) builder.append(", margin=").append(margin);
    if (marginRatio != null) builder.append(", marginRatio=").append(marginRatio);
    if (dailyMargin != null) builder.append(", dailyMargin=").append(dailyMargin);
    if (dailyMarginGearing != null) builder.append(", dailyMarginGearing=").append(dailyMarginGearing);
    if (aStockFlag != null) builder.append(", aStockFlag=").append(aStockFlag);
    if (hkSecuFlag != null) builder.append(", hkSecuFlag=").append(hkSecuFlag);
    if (stock != null) builder.append(", stock=").append(stock);
    if (fund != null) builder.append(", fund=").append(fund);
    if (bond != null) builder.append(", bond=").append(bond);
    if (warrant != null) builder.append(", warrant=").append(warrant);
    if (index != null) builder.append(", index=").append(index);
    if (sector != null) builder.append(", sector=").append(sector);
    if (option != null) builder.append(", option=").append(option);
    if (spreadTab != null) builder.append(", spreadTab=").append(spreadTab);
    return builder.replace(0, 2, "Info{").append('}').toString();
  }
    /**
     * Copies each field into a fresh Builder; secuNames gets a mutable copy so the builder can add
     * to it without touching this message's immutable list. Unknown fields are carried over, so
     * newBuilder().build() yields a message equal to this one.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.name = name;
        builder.exchange = exchange;
        builder.type1 = type1;
        builder.type2 = type2;
        builder.type3 = type3;
        builder.listStatus = listStatus;
        builder.secuNames = com.squareup.wire.internal.Internal.copyOf("secuNames", secuNames);
        builder.scmType = scmType;
        builder.vcmFlag = vcmFlag;
        builder.casFlag = casFlag;
        builder.shortSellFlag = shortSellFlag;
        builder.greyFlag = greyFlag;
        builder.stc = stc;
        builder.listSector = listSector;
        builder.margin = margin;
        builder.marginRatio = marginRatio;
        builder.dailyMargin = dailyMargin;
        builder.dailyMarginGearing = dailyMarginGearing;
        builder.aStockFlag = aStockFlag;
        builder.hkSecuFlag = hkSecuFlag;
        builder.stock = stock;
        builder.fund = fund;
        builder.bond = bond;
        builder.warrant = warrant;
        builder.index = index;
        builder.sector = sector;
        builder.option = option;
        builder.spreadTab = spreadTab;
        builder.addUnknownFields(unknownFields());
        return builder;
    }


  /**
   * Stateless codec shared through ADAPTER. encodedSize, encode and decode must agree on every tag
   * number and wire type, or bytes written by one will not read back through the others.
   */
  private static final class SecuInfoAdapter extends ProtoAdapter<SecuInfo> {

      /**
       * Removes only the unknown fields; every known field, including the nested sub-messages, is
       * kept as it is.
       */
      @Override

      public SecuInfo redact(SecuInfo value) {

          Builder builder = value.newBuilder();

          // The clear acts on the builder copy, so the message passed in keeps its unknown fields.
          builder.clearUnknownFields();

          return builder.build();

      }

    /**
     * LENGTH_DELIMITED because an embedded SecuInfo is written as a length prefix followed by its
     * bytes.
     */
    public SecuInfoAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, SecuInfo.class);
    }

    /**
     * Sums the tag-plus-value size of each present field, adds 0 for a null field, then adds the
     * raw unknown bytes. When this message is nested, this figure becomes the length prefix, so it
     * must count exactly what encode writes. Example: with only name "AB" set, 1 key byte, 1
     * length byte and 2 text bytes give 4.
     */
    @Override
    public int encodedSize(SecuInfo value) {
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.name)
          + Exchange.ADAPTER.encodedSizeWithTag(2, value.exchange)
          + Type1.ADAPTER.encodedSizeWithTag(3, value.type1)
          + Type2.ADAPTER.encodedSizeWithTag(4, value.type2)
          + StockType.ADAPTER.encodedSizeWithTag(5, value.type3)
          + ListStatus.ADAPTER.encodedSizeWithTag(6, value.listStatus)
          + SecuName.ADAPTER.asRepeated().encodedSizeWithTag(7, value.secuNames)
          + ProtoAdapter.UINT32.encodedSizeWithTag(8, value.scmType)
          + ProtoAdapter.BOOL.encodedSizeWithTag(9, value.vcmFlag)
          + ProtoAdapter.BOOL.encodedSizeWithTag(10, value.casFlag)
          + ProtoAdapter.BOOL.encodedSizeWithTag(11, value.shortSellFlag)
          + GreyFlag.ADAPTER.encodedSizeWithTag(12, value.greyFlag)
          + StcStatus.ADAPTER.encodedSizeWithTag(13, value.stc)
          + ListingSegment.ADAPTER.encodedSizeWithTag(14, value.listSector)
          + ProtoAdapter.UINT32.encodedSizeWithTag(15, value.margin)
          + ProtoAdapter.DOUBLE.encodedSizeWithTag(16, value.marginRatio)
          + ProtoAdapter.BOOL.encodedSizeWithTag(17, value.dailyMargin)
          + ProtoAdapter.DOUBLE.encodedSizeWithTag(18, value.dailyMarginGearing)
          + ProtoAdapter.UINT32.encodedSizeWithTag(19, value.aStockFlag)
          + ProtoAdapter.UINT32.encodedSizeWithTag(20, value.hkSecuFlag)
          + StockDetail.ADAPTER.encodedSizeWithTag(21, value.stock)
          + FundDetail.ADAPTER.encodedSizeWithTag(22, value.fund)
          + BondInfo.SERIALIZER.encodedSizeWithTag(23, value.bond)
          + Unit.ADAPTER.encodedSizeWithTag(24, value.warrant)
          + IndexInfo.SERIALIZER.encodedSizeWithTag(25, value.index)
          + SectorDetail.ADAPTER.encodedSizeWithTag(26, value.sector)
          + OptionDetail.ADAPTER.encodedSizeWithTag(27, value.option)
          + ProtoAdapter.STRING.encodedSizeWithTag(28, value.spreadTab)
          + value.unknownFields().size();
    }

    /**
     * Writes fields in ascending tag order and then appends the unknown bytes verbatim, so data
     * that decode could not interpret is emitted again after the known fields. Each secuNames
     * element becomes its own tag-7 record.
     */
    @Override
    public void encode(ProtoWriter writer, SecuInfo value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name);
      Exchange.ADAPTER.encodeWithTag(writer, 2, value.exchange);
      Type1.ADAPTER.encodeWithTag(writer, 3, value.type1);
      Type2.ADAPTER.encodeWithTag(writer, 4, value.type2);
      StockType.ADAPTER.encodeWithTag(writer, 5, value.type3);
      ListStatus.ADAPTER.encodeWithTag(writer, 6, value.listStatus);
      SecuName.ADAPTER.asRepeated().encodeWithTag(writer, 7, value.secuNames);
      ProtoAdapter.UINT32.encodeWithTag(writer, 8, value.scmType);
      ProtoAdapter.BOOL.encodeWithTag(writer, 9, value.vcmFlag);
      ProtoAdapter.BOOL.encodeWithTag(writer, 10, value.casFlag);
      ProtoAdapter.BOOL.encodeWithTag(writer, 11, value.shortSellFlag);
      GreyFlag.ADAPTER.encodeWithTag(writer, 12, value.greyFlag);
      StcStatus.ADAPTER.encodeWithTag(writer, 13, value.stc);
      ListingSegment.ADAPTER.encodeWithTag(writer, 14, value.listSector);
      ProtoAdapter.UINT32.encodeWithTag(writer, 15, value.margin);
      ProtoAdapter.DOUBLE.encodeWithTag(writer, 16, value.marginRatio);
      ProtoAdapter.BOOL.encodeWithTag(writer, 17, value.dailyMargin);
      ProtoAdapter.DOUBLE.encodeWithTag(writer, 18, value.dailyMarginGearing);
      ProtoAdapter.UINT32.encodeWithTag(writer, 19, value.aStockFlag);
      ProtoAdapter.UINT32.encodeWithTag(writer, 20, value.hkSecuFlag);
      StockDetail.ADAPTER.encodeWithTag(writer, 21, value.stock);
      FundDetail.ADAPTER.encodeWithTag(writer, 22, value.fund);
      BondInfo.SERIALIZER.encodeWithTag(writer, 23, value.bond);
      Unit.ADAPTER.encodeWithTag(writer, 24, value.warrant);
      IndexInfo.SERIALIZER.encodeWithTag(writer, 25, value.index);
      SectorDetail.ADAPTER.encodeWithTag(writer, 26, value.sector);
      OptionDetail.ADAPTER.encodeWithTag(writer, 27, value.option);
      ProtoAdapter.STRING.encodeWithTag(writer, 28, value.spreadTab);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SecuInfo decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token marks this message's bounds; it must be passed to endMessageAndGetUnknownFields
      // below to finish reading and collect skipped data.
      long token = reader.beginMessage();
      // nextTag returns -1 once this message's bytes are exhausted; fields may arrive in any
      // order.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.setName(ProtoAdapter.STRING.decode(reader)); break;
          case 2: {
            try {
              // Example: a tag-2 value of 99 that Exchange does not define leaves exchange as it
              // was. The 99 is recorded as a varint unknown field under tag 2, which encode later
              // writes back.
              builder.setExchange(Exchange.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              // Unrecognized enum values are kept as unknown fields
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 3: {
            try {
              builder.setType1(Type1.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 4: {
            try {
              builder.setType2(Type2.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 5: {
            try {
              builder.setType3(StockType.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 6: {
            try {
              builder.setListStatus(ListStatus.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          // Each tag-7 record appends one element, so three records give a three-element list in
          // arrival order.
          case 7: builder.secuNames.add(SecuName.ADAPTER.decode(reader)); break;
          // For singular fields, a later occurrence of the same tag overwrites the earlier value.
          case 8: builder.setScmType(ProtoAdapter.UINT32.decode(reader)); break;
          case 9: builder.setVcmFlag(ProtoAdapter.BOOL.decode(reader)); break;
          case 10: builder.setCasFlag(ProtoAdapter.BOOL.decode(reader)); break;
          case 11: builder.setShortSellFlag(ProtoAdapter.BOOL.decode(reader)); break;
          case 12: {
            try {
              builder.setGreyFlag(GreyFlag.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 13: {
            try {
              builder.setStc(StcStatus.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 14: {
            try {
              builder.setListSector(ListingSegment.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 15: builder.setMargin(ProtoAdapter.UINT32.decode(reader)); break;
          case 16: builder.setMarginRatio(ProtoAdapter.DOUBLE.decode(reader)); break;
          case 17: builder.setDailyMargin(ProtoAdapter.BOOL.decode(reader)); break;
          case 18: builder.setDailyMarginGearing(ProtoAdapter.DOUBLE.decode(reader)); break;
          case 19: builder.setAStockFlag(ProtoAdapter.UINT32.decode(reader)); break;
          case 20: builder.setHkSecuFlag(ProtoAdapter.UINT32.decode(reader)); break;
          // A repeated sub-message tag replaces the earlier sub-message outright; their fields are
          // not merged.
          case 21: builder.setStock(StockDetail.ADAPTER.decode(reader)); break;
          case 22: builder.setFund(FundDetail.ADAPTER.decode(reader)); break;
          case 23: builder.setBond(BondInfo.SERIALIZER.decode(reader)); break;
          case 24: builder.setWarrant(Unit.ADAPTER.decode(reader)); break;
          case 25: builder.setIndex(IndexInfo.SERIALIZER.decode(reader)); break;
          case 26: builder.setSector(SectorDetail.ADAPTER.decode(reader)); break;
          case 27: builder.setOption(OptionDetail.ADAPTER.decode(reader)); break;
          case 28: builder.setSpreadTab(ProtoAdapter.STRING.decode(reader)); break;
          // Tags outside 1 to 28 are read and retained by the reader rather than dropped, which
          // keeps newer senders' fields intact through a round trip.
          default: {
            reader.readUnknownField(tag);
          }
        }
      }
      // Appends the data the reader retained after any unknown enum values that the catch blocks
      // already added, so re-encoding emits those enum values first.
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }
  }

  /**
   * Mutable collector with public fields and chaining setters. It does no validation: any value,
   * including null for absent, is stored as given, and nothing here checks how many detail
   * sub-messages are set.
   */
  public static final class Builder extends Message.Builder<SecuInfo, Builder> {
    public String name;

    public Exchange exchange;

    public Type1 type1;

    public Type2 type2;

    public StockType type3;

    public ListStatus listStatus;

    /**
     * Has no setter; callers add to this list directly, as decode does for tag 7.
     */
    public List<SecuName> secuNames;

    public Integer scmType;

    public Boolean vcmFlag;

    public Boolean casFlag;

    public Boolean shortSellFlag;

    public GreyFlag greyFlag;

    public StcStatus stc;

    public ListingSegment listSector;

    public Integer margin;

    public Double marginRatio;

    public Boolean dailyMargin;

    public Double dailyMarginGearing;

    public Integer aStockFlag;

    public Integer hkSecuFlag;

    public StockDetail stock;

    public FundDetail fund;

    public BondInfo bond;

    public Unit warrant;

    public IndexInfo index;

    public SectorDetail sector;

    public OptionDetail option;

    public String spreadTab;

    /**
     * Starts the list empty and mutable so decode and callers can append at once.
     */
    public Builder() {
      secuNames = Internal.newMutableList();
    }

    /**
     * Each setter stores its argument and returns this, so calls chain, for example new
     * Builder().setName("X").setMargin(5).build().
     */
    public Builder setName(String name) {
      this.name = name;
      return this;
    }

    public Builder setExchange(Exchange exchange) {
      this.exchange = exchange;
      return this;
    }

    public Builder setType1(Type1 type1) {
      this.type1 = type1;
      return this;
    }

    public Builder setType2(Type2 type2) {
      this.type2 = type2;
      return this;
    }

    public Builder setType3(StockType type3) {
      this.type3 = type3;
      return this;
    }

    public Builder setListStatus(ListStatus listStatus) {
      this.listStatus = listStatus;
      return this;
    }

    public Builder setScmType(Integer scmType) {
      this.scmType = scmType;
      return this;
    }

    public Builder setVcmFlag(Boolean vcmFlag) {
      this.vcmFlag = vcmFlag;
      return this;
    }

    public Builder setCasFlag(Boolean casFlag) {
      this.casFlag = casFlag;
      return this;
    }

    public Builder setShortSellFlag(Boolean shortSellFlag) {
      this.shortSellFlag = shortSellFlag;
      return this;
    }

    public Builder setGreyFlag(GreyFlag greyFlag) {
      this.greyFlag = greyFlag;
      return this;
    }

    public Builder setStc(StcStatus stc) {
      this.stc = stc;
      return this;
    }

    public Builder setListSector(ListingSegment listSector) {
      this.listSector = listSector;
      return this;
    }

    public Builder setMargin(Integer margin) {
      this.margin = margin;
      return this;
    }

    public Builder setMarginRatio(Double marginRatio) {
      this.marginRatio = marginRatio;
      return this;
    }

    public Builder setDailyMargin(Boolean dailyMargin) {
      this.dailyMargin = dailyMargin;
      return this;
    }

    public Builder setDailyMarginGearing(Double dailyMarginGearing) {
      this.dailyMarginGearing = dailyMarginGearing;
      return this;
    }

    public Builder setAStockFlag(Integer aStockFlag) {
      this.aStockFlag = aStockFlag;
      return this;
    }

    public Builder setHkSecuFlag(Integer hkSecuFlag) {
      this.hkSecuFlag = hkSecuFlag;
      return this;
    }

    public Builder setStock(StockDetail stock) {
      this.stock = stock;
      return this;
    }

    public Builder setFund(FundDetail fund) {
      this.fund = fund;
      return this;
    }

    public Builder setBond(BondInfo bond) {
      this.bond = bond;
      return this;
    }

    public Builder setWarrant(Unit warrant) {
      this.warrant = warrant;
      return this;
    }

    public Builder setIndex(IndexInfo index) {
      this.index = index;
      return this;
    }

    public Builder setSector(SectorDetail sector) {
      this.sector = sector;
      return this;
    }

    public Builder setOption(OptionDetail option) {
      this.option = option;
      return this;
    }

    public Builder setSpreadTab(String spreadTab) {
      this.spreadTab = spreadTab;
      return this;
    }

    /**
     * Pairs the current field values with the unknown fields gathered through addUnknownField and
     * addUnknownFields; each call makes a new message, so one builder can yield several.
     */
    @Override
    public SecuInfo build() {
      return new SecuInfo(this, super.buildUnknownFields());
    }
  }
}
