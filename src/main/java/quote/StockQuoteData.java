/*
 * Holds one immutable protobuf message of stock quote figures on the Wire runtime: thirteen
 * nullable fields on tags 1 to 13, four of them nested messages, plus raw bytes from unrecognised
 * tags. Decoding reads tag after tag into a Builder and finishes with build, and newBuilder copies
 * an instance back into a Builder for editing. The size and encode methods must list the same tags
 * and adapters in step so the length an enclosing message writes matches the bytes that follow.
 * equals and hashCode include the unknown bytes, and toString shows only the fields that are set.
 */
package quote;

import com.squareup.wire.internal.Internal;
import okio.ByteString;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import java.io.IOException;

public final class StockQuoteData extends Message<StockQuoteData, StockQuoteData.Builder> {
  /**
   * The constructor hands this single adapter to the superclass, linking every instance to
   * StockQuoteAdapter for encoding.
   */
  public static final ProtoAdapter<StockQuoteData> ADAPTER = new StockQuoteAdapter();

  /**
   * These defaults chain back to two roots, so every Long default is 0L and every Integer default
   * is 0. For example, DEFAULT_PS follows DEFAULT_DIVYIELD, DEFAULT_PB and DEFAULT_PETTM to
   * DEFAULT_PE, which is 0; unset fields still build as null.
   */
  public static final Long DEFAULT_IN = 0L;

  public static final Long DEFAULT_OUT = DEFAULT_IN;

  public static final Integer DEFAULT_PE = 0;

  public static final Integer DEFAULT_PETTM = DEFAULT_PE;

  public static final Integer DEFAULT_PB = DEFAULT_PETTM;

  public static final Integer DEFAULT_DIVYIELD = DEFAULT_PB;

  public static final Long DEFAULT_MKTCAP = DEFAULT_OUT;

  public static final Long DEFAULT_FLOATCAP = DEFAULT_MKTCAP;

  public static final Integer DEFAULT_PS = DEFAULT_DIVYIELD;

  /**
   * A null field means the value was not set or not present on the wire; build applies no
   * defaults.
   */
  public final Long inflow;

  public final Long outflow;

  public final Integer pe;

  public final Integer peTTM;

  public final Integer pb;

  public final Integer divYield;

  public final Long mktCap;

  public final Long floatCap;

  /**
   * The four nested message fields are afterHoursQuote, casSummary, valueCapMetric and adrHolding,
   * each encoded as its own length-delimited submessage.
   */
  public final AfterHoursQuote afterHoursQuote;

  public final CasSummary casSummary;

  public final VcmQuote valueCapMetric;

  public final AdrHolding adrHolding;

  public final Integer priceToSales;

  public StockQuoteData(Long inflow, Long outflow, Integer pe, Integer peTTM, Integer pb,
      Integer divYield, Long mktCap, Long floatCap, AfterHoursQuote afterHoursQuote,
      CasSummary casSummary, VcmQuote valueCapMetric, AdrHolding adrHolding, Integer priceToSales,
      ByteString unknownFields) {
    // Unknown bytes passed here are kept as they are and written back after the known fields.
    super(ADAPTER, unknownFields);
    this.inflow = inflow;
    this.outflow = outflow;
    this.pe = pe;
    this.peTTM = peTTM;
    this.pb = pb;
    this.divYield = divYield;
    this.mktCap = mktCap;
    this.floatCap = floatCap;
    this.afterHoursQuote = afterHoursQuote;
    this.casSummary = casSummary;
    this.valueCapMetric = valueCapMetric;
    this.adrHolding = adrHolding;
    this.priceToSales = priceToSales;
  }

    @Override
    public Builder newBuilder() {
        // The builder uses shorter names for four fields: cas, vcm, adrh and ps stand in for
        // casSummary, valueCapMetric, adrHolding and priceToSales. A rename must update this
        // mapping and build together.
        Builder builder = new Builder();
        builder.inflow = inflow;
        builder.outflow = outflow;
        builder.pe = pe;
        builder.peTTM = peTTM;
        builder.pb = pb;
        builder.divYield = divYield;
        builder.mktCap = mktCap;
        builder.floatCap = floatCap;
        builder.afterHoursQuote = afterHoursQuote;
        builder.cas = casSummary;
        builder.vcm = valueCapMetric;
        builder.adrh = adrHolding;
        builder.ps = priceToSales;
        // Without this copy, rebuilding from newBuilder would silently drop tags this class does
        // not model.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof StockQuoteData)) return false;
    StockQuoteData o = (StockQuoteData) other;
    // Comparing unknown bytes first means messages that differ only in unrecognised data are
    // unequal. Internal.equals treats two nulls as equal and otherwise calls equals.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(inflow, o.inflow)
        && Internal.equals(outflow, o.outflow)
        && Internal.equals(pe, o.pe)
        && Internal.equals(peTTM, o.peTTM)
        && Internal.equals(pb, o.pb)
        && Internal.equals(divYield, o.divYield)
        && Internal.equals(mktCap, o.mktCap)
        && Internal.equals(floatCap, o.floatCap)
        && Internal.equals(afterHoursQuote, o.afterHoursQuote)
        && Internal.equals(casSummary, o.casSummary)
        && Internal.equals(valueCapMetric, o.valueCapMetric)
        && Internal.equals(adrHolding, o.adrHolding)
        && Internal.equals(priceToSales, o.priceToSales);
  }

  @Override
  public int hashCode() {
    // Cached in the inherited hashCode field; 0 means not yet computed
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Fields fold in declaration order as result*37 plus each hash, with 0 for null. Swapping
      // the order of two lines changes every hash but not equality.
      result = result * 37 + (inflow != null ? inflow.hashCode() : 0);
      result = result * 37 + (outflow != null ? outflow.hashCode() : 0);
      result = result * 37 + (pe != null ? pe.hashCode() : 0);
      result = result * 37 + (peTTM != null ? peTTM.hashCode() : 0);
      result = result * 37 + (pb != null ? pb.hashCode() : 0);
      result = result * 37 + (divYield != null ? divYield.hashCode() : 0);
      result = result * 37 + (mktCap != null ? mktCap.hashCode() : 0);
      result = result * 37 + (floatCap != null ? floatCap.hashCode() : 0);
      result = result * 37 + (afterHoursQuote != null ? afterHoursQuote.hashCode() : 0);
      result = result * 37 + (casSummary != null ? casSummary.hashCode() : 0);
      result = result * 37 + (valueCapMetric != null ? valueCapMetric.hashCode() : 0);
      result = result * 37 + (adrHolding != null ? adrHolding.hashCode() : 0);
      result = result * 37 + (priceToSales != null ? priceToSales.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Each set field appends ", name=value", using the short labels in, out, ahQt, adrh and ps
    // rather than the Java field names.
    if (inflow != null) builder.append(", in=").append(inflow);
    if (outflow != null) builder.append(", out=").append(outflow);
    if (pe != null) builder.append(", pe=").append(pe);
    if (peTTM != null) builder.append(", peTTM=").append(peTTM);
    if (pb != null) builder.append(", pb=").append(pb);
    if (divYield != null) builder.append(", divYield=").append(divYield);
    if (mktCap != null) builder.append(", mktCap=").append(mktCap);
    if (floatCap != null) builder.append(", floatCap=").append(floatCap);
    if (afterHoursQuote != null) builder.append(", ahQt=").append(afterHoursQuote);
    if (casSummary != null) builder.append(", cas=").append(casSummary);
    if (valueCapMetric != null) builder.append(", vcm=").append(valueCapMetric);
    if (adrHolding != null) builder.append(", adrh=").append(adrHolding);
    if (priceToSales != null) builder.append(", ps=").append(priceToSales);
    // The replace swaps the first ", " for "StockQuoteData{": pe=8 and ps=3 give
    // "StockQuoteData{pe=8, ps=3}". When nothing is set, the buffer is empty, replace clamps its
    // range, and the output is "StockQuoteData{}".
    return builder.replace(0, 2, "StockQuoteData{").append('}').toString();
  }

  private static final class StockQuoteAdapter extends ProtoAdapter<StockQuoteData> {
    public StockQuoteAdapter() {
      // LENGTH_DELIMITED is the wire type used when this message is nested inside another one.
      super(FieldEncoding.LENGTH_DELIMITED, StockQuoteData.class);
    }

    @Override
    public StockQuoteData redact(StockQuoteData value) {
        // Clearing unknown bytes is the whole redaction; the four nested messages are copied
        // unchanged rather than passed through their own redact.
        Builder builder = value.newBuilder();
        builder.clearUnknownFields();
        return builder.build();
    }

    @Override
    public int encodedSize(StockQuoteData value) {
      // Each term returns 0 for a null value, so an empty message sizes as just its unknown bytes.
      // The tag numbers here are this message's own: casSummary is tag 10 here but tag 8 in
      // FundQuoteData.
      return ProtoAdapter.INT64.encodedSizeWithTag(1, value.inflow)
          + ProtoAdapter.INT64.encodedSizeWithTag(2, value.outflow)
          + ProtoAdapter.INT32.encodedSizeWithTag(3, value.pe)
          + ProtoAdapter.INT32.encodedSizeWithTag(4, value.peTTM)
          + ProtoAdapter.INT32.encodedSizeWithTag(5, value.pb)
          + ProtoAdapter.INT32.encodedSizeWithTag(6, value.divYield)
          + ProtoAdapter.UINT64.encodedSizeWithTag(7, value.mktCap)
          + ProtoAdapter.UINT64.encodedSizeWithTag(8, value.floatCap)
          + AfterHoursQuote.SERIALIZER.encodedSizeWithTag(9, value.afterHoursQuote)
          + CasSummary.SERIALIZER.encodedSizeWithTag(10, value.casSummary)
          + VcmQuote.ADAPTER.encodedSizeWithTag(11, value.valueCapMetric)
          + AdrHolding.ADAPTER.encodedSizeWithTag(12, value.adrHolding)
          + ProtoAdapter.INT32.encodedSizeWithTag(13, value.priceToSales)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, StockQuoteData value) throws IOException {
      ProtoAdapter.INT64.encodeWithTag(writer, 1, value.inflow);
      ProtoAdapter.INT64.encodeWithTag(writer, 2, value.outflow);
      ProtoAdapter.INT32.encodeWithTag(writer, 3, value.pe);
      ProtoAdapter.INT32.encodeWithTag(writer, 4, value.peTTM);
      ProtoAdapter.INT32.encodeWithTag(writer, 5, value.pb);
      ProtoAdapter.INT32.encodeWithTag(writer, 6, value.divYield);
      ProtoAdapter.UINT64.encodeWithTag(writer, 7, value.mktCap);
      ProtoAdapter.UINT64.encodeWithTag(writer, 8, value.floatCap);
      AfterHoursQuote.SERIALIZER.encodeWithTag(writer, 9, value.afterHoursQuote);
      CasSummary.SERIALIZER.encodeWithTag(writer, 10, value.casSummary);
      VcmQuote.ADAPTER.encodeWithTag(writer, 11, value.valueCapMetric);
      AdrHolding.ADAPTER.encodeWithTag(writer, 12, value.adrHolding);
      ProtoAdapter.INT32.encodeWithTag(writer, 13, value.priceToSales);
      // Unknown bytes follow the known fields verbatim, keeping their original encoding.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public StockQuoteData decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token marks where this message began; endMessageAndGetUnknownFields below needs it to
      // close the message and return the skipped bytes.
      long token = reader.beginMessage();
      // The loop ends when nextTag reports -1 at the message boundary. Setters overwrite, so a tag
      // seen twice keeps its last value.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.setIn(ProtoAdapter.INT64.decode(reader)); break;
          case 2: builder.setOut(ProtoAdapter.INT64.decode(reader)); break;
          case 3: builder.setPe(ProtoAdapter.INT32.decode(reader)); break;
          case 4: builder.setPeTTM(ProtoAdapter.INT32.decode(reader)); break;
          case 5: builder.setPb(ProtoAdapter.INT32.decode(reader)); break;
          case 6: builder.setDivYield(ProtoAdapter.INT32.decode(reader)); break;
          case 7: builder.setMktCap(ProtoAdapter.UINT64.decode(reader)); break;
          case 8: builder.setFloatCap(ProtoAdapter.UINT64.decode(reader)); break;
          // Each nested decode consumes one length-delimited submessage and returns a complete
          // instance from that type's adapter.
          case 9: builder.setAfterHoursQuote(AfterHoursQuote.SERIALIZER.decode(reader)); break;
          case 10: builder.setCas(CasSummary.SERIALIZER.decode(reader)); break;
          case 11: builder.setVcm(VcmQuote.ADAPTER.decode(reader)); break;
          case 12: builder.setAdrh(AdrHolding.ADAPTER.decode(reader)); break;
          case 13: builder.setPs(ProtoAdapter.INT32.decode(reader)); break;
          // Tags outside 1 to 13 are passed to reader.readUnknownField so reading continues past them.
          default: reader.readUnknownField(tag);
        }
      }
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }
  }

  /**
   * Setters store whatever they are given, including null, and return this so calls can be
   * chained; the public fields can also be assigned directly.
   */
  public static final class Builder extends Message.Builder<StockQuoteData, Builder> {
    public Long inflow;

    public Long outflow;

    public Integer pe;

    public Integer peTTM;

    public Integer pb;

    public Integer divYield;

    public Long mktCap;

    public Long floatCap;

    public AfterHoursQuote afterHoursQuote;

    public CasSummary cas;

    public VcmQuote vcm;

    public AdrHolding adrh;

    public Integer ps;

    public Builder setIn(Long inflow) {
      this.inflow = inflow;
      return this;
    }

    public Builder setOut(Long outflow) {
      this.outflow = outflow;
      return this;
    }

    public Builder setPe(Integer pe) {
      this.pe = pe;
      return this;
    }

    public Builder setPeTTM(Integer peTTM) {
      this.peTTM = peTTM;
      return this;
    }

    public Builder setPb(Integer pb) {
      this.pb = pb;
      return this;
    }

    public Builder setDivYield(Integer divYield) {
      this.divYield = divYield;
      return this;
    }

    public Builder setMktCap(Long mktCap) {
      this.mktCap = mktCap;
      return this;
    }

    public Builder setFloatCap(Long floatCap) {
      this.floatCap = floatCap;
      return this;
    }

    public Builder setAfterHoursQuote(AfterHoursQuote afterHoursQuote) {
      this.afterHoursQuote = afterHoursQuote;
      return this;
    }

    public Builder setCas(CasSummary cas) {
      this.cas = cas;
      return this;
    }

    public Builder setVcm(VcmQuote vcm) {
      this.vcm = vcm;
      return this;
    }

    public Builder setAdrh(AdrHolding adrh) {
      this.adrh = adrh;
      return this;
    }

    public Builder setPs(Integer ps) {
      this.ps = ps;
      return this;
    }

    public StockQuoteData build() {
      // The argument order must match the constructor's parameter order exactly; a swapped pair of
      // Integer or Long fields would still compile.
      return new StockQuoteData(inflow, outflow, pe, peTTM, pb, divYield, mktCap, floatCap, afterHoursQuote, cas, vcm, adrh, ps, super.buildUnknownFields());
    }
  }
}
