/*
 * Immutable protobuf message of nine numeric fields for a single point in time, with a Wire
 * adapter for tags 1 to 9 and a builder. The wire types differ by field: tags 1 and 5 use UINT64,
 * tag 8 uses INT32 and the rest INT64, and encode, decode and encodedSize must agree on each.
 * Decoding runs reader, setters, build(), then the constructor; newBuilder copies the values and
 * unknown fields back into a builder for edits. Tags not listed are kept as unknown fields and
 * written again after the known ones.
 */
package quote;

import okio.ByteString;
import com.squareup.wire.internal.Internal;
import java.io.IOException;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoWriter;

public final class TsData extends Message<TsData, TsData.TsDataBuilder> {

  public static final ProtoAdapter<TsData> ADAPTER = new TsDataAdapter();

  /**
   * None of these defaults is applied in this class; build() leaves every unset field null.
   */
  public static final Long DEFAULT_LATEST_TIME = 0L;

  public static final Long DEFAULT_PRE_CLOSE = 0L;

  public static final Long DEFAULT_PRICE = 0L;

  public static final Long DEFAULT_AVG = 0L;

  public static final Long DEFAULT_VOLUME = 0L;

  public static final Long DEFAULT_AMOUNT = 0L;

  public static final Long DEFAULT_NETCHNG = 0L;

  /**
   * Held as Integer and read and written as INT32 on tag 8, unlike the Long fields beside it.
   */
  public static final Integer DEFAULT_PCTCHNG = 0;

  public static final Long DEFAULT_AVG_INDEX = 0L;

  /**
   * 最新时间
   */
  public final Long latestTime;

  /**
   * 前收盘
   */
  public final Long preClose;

  /**
   * 最新价
   */
  public final Long price;

  /**
   * Carried on tag 4 as signed INT64.
   */
  public final Long avg;

  /**
   * 成交量
   */
  public final Long volume;

  /**
   * 成交金额
   */
  public final Long amount;

  /**
   * 涨跌额
   */
  public final Long netchng;

  /**
   * 涨跌幅
   */
  public final Integer pctchng;

  /**
   * Carried on tag 9 as signed INT64.
   */
  public final Long avgIndex;

  public TsData(Long latestTime, Long preClose, Long price, Long avg, Long volume, Long amount,
      Long netchng, Integer pctchng, Long avgIndex, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.latestTime = latestTime;
    this.preClose = preClose;
    this.price = price;
    this.avg = avg;
    this.volume = volume;
    this.amount = amount;
    this.netchng = netchng;
    this.pctchng = pctchng;
    this.avgIndex = avgIndex;
  }

    @Override
    public TsDataBuilder newBuilder() {
        TsDataBuilder builder = new TsDataBuilder();
        builder.latestTime = latestTime;
        builder.preClose = preClose;
        builder.price = price;
        builder.avg = avg;
        builder.volume = volume;
        builder.amount = amount;
        builder.netchng = netchng;
        builder.pctchng = pctchng;
        builder.avgIndex = avgIndex;
        // Copying the unknown fields means a message rebuilt from this builder keeps any tags this
        // class does not know.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof TsData)) return false;
    TsData o = (TsData) other;
    // Internal.equals treats two nulls as equal but null and 0 as different, so an unset price
    // does not equal a price of 0.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(latestTime, o.latestTime)
        && Internal.equals(preClose, o.preClose)
        && Internal.equals(price, o.price)
        && Internal.equals(avg, o.avg)
        && Internal.equals(volume, o.volume)
        && Internal.equals(amount, o.amount)
        && Internal.equals(netchng, o.netchng)
        && Internal.equals(pctchng, o.pctchng)
        && Internal.equals(avgIndex, o.avgIndex);
  }

  @Override
  public int hashCode() {
    // The result is cached in the inherited field; a hash that comes out as exactly 0 is
    // recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (latestTime != null ? latestTime.hashCode() : 0);
      result = result * 37 + (preClose != null ? preClose.hashCode() : 0);
      result = result * 37 + (price != null ? price.hashCode() : 0);
      result = result * 37 + (avg != null ? avg.hashCode() : 0);
      result = result * 37 + (volume != null ? volume.hashCode() : 0);
      result = result * 37 + (amount != null ? amount.hashCode() : 0);
      result = result * 37 + (netchng != null ? netchng.hashCode() : 0);
      result = result * 37 + (pctchng != null ? pctchng.hashCode() : 0);
      result = result * 37 + (avgIndex != null ? avgIndex.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (latestTime != null) builder.append(", latestTime=").append(latestTime);
    if (preClose != null) builder.append(", preClose=").append(preClose);
    if (price != null) builder.append(", price=").append(price);
    if (avg != null) builder.append(", avg=").append(avg);
    if (volume != null) builder.append(", volume=").append(volume);
    if (amount != null) builder.append(", amount=").append(amount);
    if (netchng != null) builder.append(", netchng=").append(netchng);
    if (pctchng != null) builder.append(", pctchng=").append(pctchng);
    if (avgIndex != null) builder.append(", avgIndex=").append(avgIndex);
    // Only present fields are listed; with volume 100 alone the result is "TSData{volume=100}",
    // and with none "TSData{}".
    return builder.replace(0, 2, "TSData{").append('}').toString();
  }

  private static final class TsDataAdapter extends ProtoAdapter<TsData> {
    public TsDataAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, TsData.class);
    }

    @Override
    public void encode(ProtoWriter writer, TsData value) throws IOException {
      // UINT64 writes the raw 64 bits of latestTime and volume, so values above Long.MAX_VALUE
      // come back negative in Java.
      ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.latestTime);
      ProtoAdapter.INT64.encodeWithTag(writer, 2, value.preClose);
      ProtoAdapter.INT64.encodeWithTag(writer, 3, value.price);
      ProtoAdapter.INT64.encodeWithTag(writer, 4, value.avg);
      ProtoAdapter.UINT64.encodeWithTag(writer, 5, value.volume);
      ProtoAdapter.INT64.encodeWithTag(writer, 6, value.amount);
      ProtoAdapter.INT64.encodeWithTag(writer, 7, value.netchng);
      // INT32 also sign-extends negatives, so a pctchng of -1 takes ten varint bytes plus the tag
      // byte.
      ProtoAdapter.INT32.encodeWithTag(writer, 8, value.pctchng);
      ProtoAdapter.INT64.encodeWithTag(writer, 9, value.avgIndex);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public TsData decode(ProtoReader reader) throws IOException {
      TsDataBuilder builder = new TsDataBuilder();
      long token = reader.beginMessage();
      // nextTag returns -1 once this message's bytes are used up, which ends the loop.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each case reads with the same adapter encode uses for that tag; a repeated tag
          // overwrites the earlier value.
          case 1: builder.setLatestTime(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.setPreClose(ProtoAdapter.INT64.decode(reader)); break;
          case 3: builder.setPrice(ProtoAdapter.INT64.decode(reader)); break;
          case 4: builder.setAvg(ProtoAdapter.INT64.decode(reader)); break;
          case 5: builder.setVolume(ProtoAdapter.UINT64.decode(reader)); break;
          case 6: builder.setAmount(ProtoAdapter.INT64.decode(reader)); break;
          case 7: builder.setNetchng(ProtoAdapter.INT64.decode(reader)); break;
          case 8: builder.setPctchng(ProtoAdapter.INT32.decode(reader)); break;
          case 9: builder.setAvgIndex(ProtoAdapter.INT64.decode(reader)); break;
          // A tag outside 1 to 9 is skipped here but saved by the reader and attached below, so
          // encode can write it again.
          default: reader.readUnknownField(tag); break;
        }
      }
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public TsData redact(TsData value) {
        // Only the unknown fields are dropped; all nine known values are kept.
        TsDataBuilder builder = value.newBuilder();
        builder.clearUnknownFields();
        return builder.build();
    }

    @Override
    public int encodedSize(TsData value) {
      // Must match encode field for field, since this size becomes the length prefix when the
      // message is nested; each null field adds zero.
      return ProtoAdapter.UINT64.encodedSizeWithTag(1, value.latestTime)
          + ProtoAdapter.INT64.encodedSizeWithTag(2, value.preClose)
          + ProtoAdapter.INT64.encodedSizeWithTag(3, value.price)
          + ProtoAdapter.INT64.encodedSizeWithTag(4, value.avg)
          + ProtoAdapter.UINT64.encodedSizeWithTag(5, value.volume)
          + ProtoAdapter.INT64.encodedSizeWithTag(6, value.amount)
          + ProtoAdapter.INT64.encodedSizeWithTag(7, value.netchng)
          + ProtoAdapter.INT32.encodedSizeWithTag(8, value.pctchng)
          + ProtoAdapter.INT64.encodedSizeWithTag(9, value.avgIndex)
          + value.unknownFields().size();
    }
  }

  public static final class TsDataBuilder extends Message.Builder<TsData, TsDataBuilder> {
    public Long latestTime;

    public Long preClose;

    public Long price;

    public Long avg;

    public Long volume;

    public Long amount;

    public Long netchng;

    public Integer pctchng;

    public Long avgIndex;

    /**
     * No list fields, so nothing needs setting up; every field starts null.
     */
    public TsDataBuilder() {
    }

    /**
     * 最新时间
     */
    public TsDataBuilder setLatestTime(Long latestTime) {
      this.latestTime = latestTime;
      return this;
    }

    /**
     * 前收盘
     */
    public TsDataBuilder setPreClose(Long preClose) {
      this.preClose = preClose;
      return this;
    }

    /**
     * 最新价
     */
    public TsDataBuilder setPrice(Long price) {
      this.price = price;
      return this;
    }

    /**
     * Like the other setters it returns this so calls chain, e.g. new
     * TsDataBuilder().setPrice(p).setVolume(v).build().
     */
    public TsDataBuilder setAvg(Long avg) {
      this.avg = avg;
      return this;
    }

    /**
     * 成交量
     */
    public TsDataBuilder setVolume(Long volume) {
      this.volume = volume;
      return this;
    }

    /**
     * 成交金额
     */
    public TsDataBuilder setAmount(Long amount) {
      this.amount = amount;
      return this;
    }

    /**
     * 涨跌额
     */
    public TsDataBuilder setNetchng(Long netchng) {
      this.netchng = netchng;
      return this;
    }

    /**
     * 涨跌幅
     */
    public TsDataBuilder setPctchng(Integer pctchng) {
      this.pctchng = pctchng;
      return this;
    }

    /**
     * Passing null clears the value, so it is left out when encoded.
     */
    public TsDataBuilder setAvgIndex(Long avgIndex) {
      this.avgIndex = avgIndex;
      return this;
    }

    public TsData build() {
      // Fields never set are passed as null, and the unknown fields gathered by decode or
      // newBuilder are attached.
      return new TsData(latestTime, preClose, price, avg, volume, amount, netchng, pctchng, avgIndex, super.buildUnknownFields());
    }
  }
}
