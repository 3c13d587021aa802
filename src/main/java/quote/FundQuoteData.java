/*
 * Holds one immutable protobuf message of fund quote figures on the Wire runtime: eleven nullable
 * fields, two of them nested messages, plus raw bytes kept from tags the decoder did not
 * recognise. The private adapter turns wire bytes into an instance by filling a Builder and
 * calling build, and newBuilder goes the other way so an instance can be copied and altered.
 * encodedSize and encode walk the same tags with the same adapters, so the size reported matches
 * the bytes written. equals and hashCode cover all eleven fields plus the unknown bytes, while
 * toString prints only the non-null fields.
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

public final class FundQuoteData extends Message<FundQuoteData, FundQuoteData.Builder> {
  /**
   * The constructor passes this adapter to its superclass, so every instance encodes and decodes
   * through FundQuoteAdapter.
   */
  public static final ProtoAdapter<FundQuoteData> ADAPTER = new FundQuoteAdapter();

  /**
   * The defaults are chained, so each Long default resolves to 0L and each Integer default to 0.
   * For example, DEFAULT_DIVYIELD follows DEFAULT_PB, DEFAULT_PETTM and DEFAULT_PE back to
   * DEFAULT_PREMIUM, which is 0; build never substitutes them for null fields.
   */
  public static final Long DEFAULT_IN = 0L;

  public static final Long DEFAULT_OUT = DEFAULT_IN;

  public static final Integer DEFAULT_PREMIUM = 0;

  public static final Long DEFAULT_MKTCAP = DEFAULT_OUT;

  public static final Long DEFAULT_FLOATCAP = DEFAULT_MKTCAP;

  public static final Integer DEFAULT_PE = DEFAULT_PREMIUM;

  public static final Integer DEFAULT_PETTM = DEFAULT_PE;

  public static final Integer DEFAULT_PB = DEFAULT_PETTM;

  public static final Integer DEFAULT_DIVYIELD = DEFAULT_PB;

  /**
   * Each field is null when it was never set on the builder or was absent from the decoded bytes.
   */
  public final Long inflow;

  public final Long outflow;

  public final Integer premium;

  public final Long mktCap;

  public final Long floatCap;

  public final CasSummary casSummary;

  public final VcmQuote valueCapMetric;

  public final Integer pe;

  public final Integer peTTM;

  public final Integer pb;

  public final Integer divYield;

  public FundQuoteData(Long inflow, Long outflow, Integer premium, Long mktCap, Long floatCap,
      CasSummary casSummary, VcmQuote valueCapMetric, Integer pe, Integer peTTM, Integer pb,
      Integer divYield, ByteString unknownFields) {
    // unknownFields holds the raw bytes of unrecognised tags so they survive a decode and
    // re-encode.
    super(ADAPTER, unknownFields);
    this.inflow = inflow;
    this.outflow = outflow;
    this.premium = premium;
    this.mktCap = mktCap;
    this.floatCap = floatCap;
    this.casSummary = casSummary;
    this.valueCapMetric = valueCapMetric;
    this.pe = pe;
    this.peTTM = peTTM;
    this.pb = pb;
    this.divYield = divYield;
  }

    @Override
    public Builder newBuilder() {
        // casSummary and valueCapMetric map to the builder's cas and vcm fields, so renaming a
        // field means changing both sides.
        Builder builder = new Builder();
        builder.inflow = inflow;
        builder.outflow = outflow;
        builder.premium = premium;
        builder.mktCap = mktCap;
        builder.floatCap = floatCap;
        builder.cas = casSummary;
        builder.vcm = valueCapMetric;
        builder.pe = pe;
        builder.peTTM = peTTM;
        builder.pb = pb;
        builder.divYield = divYield;
        // Carrying the unknown bytes over lets a modify-and-rebuild round trip keep fields this
        // class cannot read.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof FundQuoteData)) return false;
    FundQuoteData o = (FundQuoteData) other;
    // Unknown bytes are compared first, so two messages with equal known fields but different
    // unrecognised data are unequal. Internal.equals treats two nulls as equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(inflow, o.inflow)
        && Internal.equals(outflow, o.outflow)
        && Internal.equals(premium, o.premium)
        && Internal.equals(mktCap, o.mktCap)
        && Internal.equals(floatCap, o.floatCap)
        && Internal.equals(casSummary, o.casSummary)
        && Internal.equals(valueCapMetric, o.valueCapMetric)
        && Internal.equals(pe, o.pe)
        && Internal.equals(peTTM, o.peTTM)
        && Internal.equals(pb, o.pb)
        && Internal.equals(divYield, o.divYield);
  }

  @Override
  public int hashCode() {
    // Cached in the inherited hashCode field; 0 means not yet computed
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies by 37 and adds the field's hash, or 0 for null, wrapping on int
      // overflow; a running value r with inflow 5L becomes r*37+5. A final result of 0 is
      // recomputed on every call.
      result = result * 37 + (inflow != null ? inflow.hashCode() : 0);
      result = result * 37 + (outflow != null ? outflow.hashCode() : 0);
      result = result * 37 + (premium != null ? premium.hashCode() : 0);
      result = result * 37 + (mktCap != null ? mktCap.hashCode() : 0);
      result = result * 37 + (floatCap != null ? floatCap.hashCode() : 0);
      result = result * 37 + (casSummary != null ? casSummary.hashCode() : 0);
      result = result * 37 + (valueCapMetric != null ? valueCapMetric.hashCode() : 0);
      result = result * 37 + (pe != null ? pe.hashCode() : 0);
      result = result * 37 + (peTTM != null ? peTTM.hashCode() : 0);
      result = result * 37 + (pb != null ? pb.hashCode() : 0);
      result = result * 37 + (divYield != null ? divYield.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Every non-null field adds a ", name=" prefix, and null fields are left out entirely.
    if (inflow != null) builder.append(", in=").append(inflow);
    if (outflow != null) builder.append(", out=").append(outflow);
    if (premium != null) builder.append(", premium=").append(premium);
    if (mktCap != null) builder.append(", mktCap=").append(mktCap);
    if (floatCap != null) builder.append(", floatCap=").append(floatCap);
    if (casSummary != null) builder.append(", cas=").append(casSummary);
    if (valueCapMetric != null) builder.append(", vcm=").append(valueCapMetric);
    if (pe != null) builder.append(", pe=").append(pe);
    if (peTTM != null) builder.append(", peTTM=").append(peTTM);
    if (pb != null) builder.append(", pb=").append(pb);
    if (divYield != null) builder.append(", divYield=").append(divYield);
    // Replacing the first two characters swaps the leading ", " for the class name, so in=5 and
    // pe=12 give "FundQuoteData{in=5, pe=12}". With every field null the buffer is empty, replace
    // clamps its end to the length, and the result is "FundQuoteData{}".
    return builder.replace(0, 2, "FundQuoteData{").append('}').toString();
  }

  private static final class FundQuoteAdapter extends ProtoAdapter<FundQuoteData> {
    public FundQuoteAdapter() {
      // LENGTH_DELIMITED because an enclosing message writes this one as a length prefix followed
      // by its bytes.
      super(FieldEncoding.LENGTH_DELIMITED, FundQuoteData.class);
    }

    @Override
    public FundQuoteData redact(FundQuoteData value) {
        // Only the unknown bytes are dropped; casSummary and valueCapMetric pass through unchanged
        // rather than being redacted by their own adapters.
        Builder builder = value.newBuilder();
        builder.clearUnknownFields();
        return builder.build();
    }

    @Override
    public int encodedSize(FundQuoteData value) {
      // Null fields add 0 bytes because encodedSizeWithTag skips nulls. Tags and adapters here
      // must match encode exactly, or a length prefix written from this size would not fit the
      // bytes. Tags 6 and 7 have no field.
      return ProtoAdapter.INT64.encodedSizeWithTag(1, value.inflow)
          + ProtoAdapter.INT64.encodedSizeWithTag(2, value.outflow)
          + ProtoAdapter.INT32.encodedSizeWithTag(3, value.premium)
          + ProtoAdapter.UINT64.encodedSizeWithTag(4, value.mktCap)
          + ProtoAdapter.UINT64.encodedSizeWithTag(5, value.floatCap)
          + CasSummary.SERIALIZER.encodedSizeWithTag(8, value.casSummary)
          + VcmQuote.ADAPTER.encodedSizeWithTag(9, value.valueCapMetric)
          + ProtoAdapter.INT32.encodedSizeWithTag(10, value.pe)
          + ProtoAdapter.INT32.encodedSizeWithTag(11, value.peTTM)
          + ProtoAdapter.INT32.encodedSizeWithTag(12, value.pb)
          + ProtoAdapter.INT32.encodedSizeWithTag(13, value.divYield)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, FundQuoteData value) throws IOException {
      ProtoAdapter.INT64.encodeWithTag(writer, 1, value.inflow);
      ProtoAdapter.INT64.encodeWithTag(writer, 2, value.outflow);
      ProtoAdapter.INT32.encodeWithTag(writer, 3, value.premium);
      ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.mktCap);
      ProtoAdapter.UINT64.encodeWithTag(writer, 5, value.floatCap);
      CasSummary.SERIALIZER.encodeWithTag(writer, 8, value.casSummary);
      VcmQuote.ADAPTER.encodeWithTag(writer, 9, value.valueCapMetric);
      ProtoAdapter.INT32.encodeWithTag(writer, 10, value.pe);
      ProtoAdapter.INT32.encodeWithTag(writer, 11, value.peTTM);
      ProtoAdapter.INT32.encodeWithTag(writer, 12, value.pb);
      ProtoAdapter.INT32.encodeWithTag(writer, 13, value.divYield);
      // Unknown bytes are appended verbatim after the known fields, so they are written back
      // exactly as they were read.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public FundQuoteData decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token must go to endMessageAndGetUnknownFields so the reader stops at this message's
      // end and hands back the bytes it kept.
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message. A repeated tag calls its setter again, so
      // the later value wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.setIn(ProtoAdapter.INT64.decode(reader)); break;
          case 2: builder.setOut(ProtoAdapter.INT64.decode(reader)); break;
          case 3: builder.setPremium(ProtoAdapter.INT32.decode(reader)); break;
          case 4: builder.setMktCap(ProtoAdapter.UINT64.decode(reader)); break;
          case 5: builder.setFloatCap(ProtoAdapter.UINT64.decode(reader)); break;
          case 8: builder.setCas(CasSummary.SERIALIZER.decode(reader)); break;
          case 9: builder.setVcm(VcmQuote.ADAPTER.decode(reader)); break;
          case 10: builder.setPe(ProtoAdapter.INT32.decode(reader)); break;
          case 11: builder.setPeTTM(ProtoAdapter.INT32.decode(reader)); break;
          case 12: builder.setPb(ProtoAdapter.INT32.decode(reader)); break;
          case 13: builder.setDivYield(ProtoAdapter.INT32.decode(reader)); break;
          // Tags 6, 7 and any other tag not listed land here, and readUnknownField keeps their
          // bytes for the buffer collected below.
          default: reader.readUnknownField(tag);
        }
      }
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }
  }

  /**
   * A mutable staging object whose setters store values without checks, accept null and return
   * this for chaining.
   */
  public static final class Builder extends Message.Builder<FundQuoteData, Builder> {
    public Long inflow;

    public Long outflow;

    public Integer premium;

    public Long mktCap;

    public Long floatCap;

    public CasSummary cas;

    public VcmQuote vcm;

    public Integer pe;

    public Integer peTTM;

    public Integer pb;

    public Integer divYield;

    public Builder setIn(Long inflow) {
      this.inflow = inflow;
      return this;
    }

    public Builder setOut(Long outflow) {
      this.outflow = outflow;
      return this;
    }

    public Builder setPremium(Integer premium) {
      this.premium = premium;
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

    public Builder setCas(CasSummary cas) {
      this.cas = cas;
      return this;
    }

    public Builder setVcm(VcmQuote vcm) {
      this.vcm = vcm;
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

    public FundQuoteData build() {
      // buildUnknownFields supplies the bytes gathered through addUnknownFields, so a decoded
      // message keeps its unrecognised tags.
      return new FundQuoteData(inflow, outflow, premium, mktCap, floatCap, cas, vcm, pe, peTTM, pb, divYield, super.buildUnknownFields());
    }
  }
}
