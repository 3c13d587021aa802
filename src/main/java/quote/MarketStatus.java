/*
 * Immutable protobuf message holding a market's time, market, session state, a text and a list of
 * SecuName entries, with a Wire adapter that writes and reads them as tags 1 to 5 and a builder
 * used by both decoding and callers. Decoding runs reader, builder setters, build(), then the
 * constructor, which freezes the list; newBuilder reverses this so a message can be edited into a
 * new one. Unrecognised tags and enum numbers missing from Market or MarketSession are kept as
 * unknown fields, so encoding the decoded message writes them back. hashCode stores its result in
 * the inherited hashCode field.
 */
package quote;

import okio.ByteString;
import com.squareup.wire.internal.Internal;
import java.io.IOException;
import java.util.List;
import app.market.Market;
import app.market.MarketSession;
import app.securities.SecuName;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoWriter;

public final class MarketStatus extends Message<MarketStatus, MarketStatus.MarketStatusBuilder> {

  public static final ProtoAdapter<MarketStatus> ADAPTER = new MarketStatusAdapter();

  /**
   * These defaults are not applied in this class: build() leaves an unset field null, and Wire's
   * encodeWithTag writes nothing for a null value.
   */
  public static final Long DEFAULT_MKT_TIME = 0L;

  public static final Market DEFAULT_MARKET = Market.none;

  public static final MarketSession DEFAULT_STATUS = MarketSession.MS_UNKNOWN;

  public final Long mktTime;

  public final Market market;

  public final MarketSession status;

  public final String desc;

  public final List<SecuName> statusDesc;

  public MarketStatus(Long mktTime, Market market, MarketSession status, String desc,
      List<SecuName> statusDesc, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.mktTime = mktTime;
    this.market = market;
    this.status = status;
    this.desc = desc;
    // Freezes the list so the message cannot change after construction; a null list is rejected
    // with the field name in the error.
    this.statusDesc = Internal.immutableCopyOf("statusDesc", statusDesc);
  }

    @Override
    public MarketStatusBuilder newBuilder() {
        MarketStatusBuilder builder = new MarketStatusBuilder();
        builder.mktTime = mktTime;
        builder.market = market;
        builder.status = status;
        builder.desc = desc;
        // A mutable copy, so adding entries on the builder never reaches this message's frozen
        // list.
        builder.statusDesc = Internal.copyOf("statusDesc", statusDesc);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof MarketStatus)) return false;
    MarketStatus o = (MarketStatus) other;
    // statusDesc is compared without a null check because the constructor never leaves it null.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(mktTime, o.mktTime)
        && Internal.equals(market, o.market)
        && Internal.equals(status, o.status)
        && Internal.equals(desc, o.desc)
        && statusDesc.equals(o.statusDesc);
  }

  @Override
  public int hashCode() {
    // Zero means not yet computed, so a result that happens to be exactly 0 is recomputed on every
    // call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (mktTime != null ? mktTime.hashCode() : 0);
      result = result * 37 + (market != null ? market.hashCode() : 0);
      result = result * 37 + (status != null ? status.hashCode() : 0);
      result = result * 37 + (desc != null ? desc.hashCode() : 0);
      result = result * 37 + statusDesc.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (mktTime != null) builder.append(", mktTime=").append(mktTime);
    if (market != null) builder.append(", market=").append(market);
    if (status != null) builder.append(", status=").append(status);
    if (desc != null) builder.append(", desc=").append(desc);
    if (!statusDesc.isEmpty()) builder.append(", statusDesc=").append(statusDesc);
    // Each present field adds a leading ", "; replace(0, 2, ...) swaps the first one for the
    // prefix, e.g. ", market=X" becomes "MarketStatusInfo{market=X}". With nothing present the
    // buffer is empty, the end index is clamped, and the result is "MarketStatusInfo{}".
    return builder.replace(0, 2, "MarketStatusInfo{").append('}').toString();
  }

  private static final class MarketStatusAdapter extends ProtoAdapter<MarketStatus> {
    public MarketStatusAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, MarketStatus.class);
    }

    @Override
    public void encode(ProtoWriter writer, MarketStatus value) throws IOException {
      // UINT64 writes the long's raw 64 bits, so a value read above Long.MAX_VALUE comes back
      // negative in Java, and a negative long takes ten varint bytes.
      ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.mktTime);
      Market.ADAPTER.encodeWithTag(writer, 2, value.market);
      MarketSession.ADAPTER.encodeWithTag(writer, 3, value.status);
      ProtoAdapter.STRING.encodeWithTag(writer, 4, value.desc);
      // Each element is written as its own tag-5 record in list order; an empty list writes
      // nothing.
      SecuName.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.statusDesc);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public MarketStatus decode(ProtoReader reader) throws IOException {
      MarketStatusBuilder builder = new MarketStatusBuilder();
      // The token must be passed back to endMessageAndGetUnknownFields to close this message and
      // collect what readUnknownField skipped.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A tag seen twice keeps its last value, since the setter overwrites.
          case 1: builder.setMktTime(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: {
            try {
              builder.setMarket(Market.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              // Stores the enum number the adapter could not map as a raw varint under the same
              // tag, so it is not lost and encode writes it back through unknownFields; e.g. a
              // status number unknown to MarketSession leaves status null and becomes a tag-3
              // unknown field.
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 3: {
            try {
              builder.setStatus(MarketSession.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 4: builder.setDesc(ProtoAdapter.STRING.decode(reader)); break;
          // Appends, so repeated tag-5 records gather in arrival order; this relies on the builder
          // constructor having already created the list.
          case 5: builder.statusDesc.add(SecuName.ADAPTER.decode(reader)); break;
          default: reader.readUnknownField(tag); break;
        }
      }
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public MarketStatus redact(MarketStatus value) {
        // Only unknown fields are dropped; the statusDesc entries are kept as they are, not passed
        // through SecuName's own redact.
        MarketStatusBuilder builder = value.newBuilder();
        builder.clearUnknownFields();
        return builder.build();
    }

    @Override
    public int encodedSize(MarketStatus value) {
      // Must match encode tag for tag, since this size becomes the length prefix when the message
      // is nested; null fields and an empty list count zero.
      return ProtoAdapter.UINT64.encodedSizeWithTag(1, value.mktTime)
          + Market.ADAPTER.encodedSizeWithTag(2, value.market)
          + MarketSession.ADAPTER.encodedSizeWithTag(3, value.status)
          + ProtoAdapter.STRING.encodedSizeWithTag(4, value.desc)
          + SecuName.ADAPTER.asRepeated().encodedSizeWithTag(5, value.statusDesc)
          + value.unknownFields().size();
    }
  }

  public static final class MarketStatusBuilder extends Message.Builder<MarketStatus, MarketStatusBuilder> {
    public Long mktTime;

    public Market market;

    public MarketSession status;

    public String desc;

    public List<SecuName> statusDesc;

    public MarketStatusBuilder() {
      // decode's tag-5 case adds to this list directly, so it has to exist before any tag is read.
      statusDesc = Internal.newMutableList();
    }

    public MarketStatusBuilder setMktTime(Long mktTime) {
      this.mktTime = mktTime;
      return this;
    }

    public MarketStatusBuilder setMarket(Market market) {
      this.market = market;
      return this;
    }

    public MarketStatusBuilder setStatus(MarketSession status) {
      this.status = status;
      return this;
    }

    public MarketStatusBuilder setDesc(String desc) {
      this.desc = desc;
      return this;
    }

    public MarketStatus build() {
      // Unset fields go through as null; the list is frozen by the constructor, so the builder can
      // keep being used without changing the result.
      return new MarketStatus(mktTime, market, status, desc, statusDesc, super.buildUnknownFields());
    }
  }
}
