/*
 * Holds one immutable quote snapshot of eighteen optional numeric and status fields and converts
 * it to and from protobuf bytes with the Wire library. Values enter through CfdQuoteDataBuilder,
 * either set by callers or filled tag by tag by CfdQuoteDataAdapter.decode, and build() passes the
 * builder and its collected unknown fields to the constructor. The adapter's encode and
 * encodedSize walk the same tags in ascending order and append unknown bytes last. equals,
 * hashCode and toString all treat a null field as absent. The hash is computed once and cached in
 * the hashCode field inherited from Message.
 */
package quote;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;
import okio.ByteString;

import java.io.IOException;

public final class CfdQuoteData extends Message<CfdQuoteData, CfdQuoteData.CfdQuoteDataBuilder> {
   /**
    * The one shared adapter for this type. Every constructor call passes it to the Message
    * superclass, and the encode, decode and size logic below runs through it.
    */
   public static final ProtoAdapter<CfdQuoteData> ADAPTER = new CfdQuoteData.CfdQuoteDataAdapter();
   /**
    * The DEFAULT_ constants record each field's proto default. The constructor and build() do not
    * substitute them, so a field that was never set stays null rather than becoming 0 or
    * TS_UNKNOWN.
    */
   public static final Long DEFAULT_LATEST_TIME = 0L;
   public static final Long DEFAULT_PRE_CLOSE = 0L;
   public static final Long DEFAULT_OPEN = 0L;
   public static final Long DEFAULT_LATEST_PRICE = 0L;
   public static final Long DEFAULT_HIGH = 0L;
   public static final Long DEFAULT_LOW = 0L;
   public static final Long DEFAULT_CLOSE = 0L;
   public static final Long DEFAULT_VOLUME = 0L;
   public static final Long DEFAULT_AMOUNT = 0L;
   public static final TrdStatus DEFAULT_TRD_STATUS = TrdStatus.TS_UNKNOWN;
   public static final Long DEFAULT_NETCHNG = 0L;
   public static final Integer DEFAULT_PCTCHNG = 0;
   public static final Integer DEFAULT_AMP = 0;
   public static final Long DEFAULT_AVG = 0L;
   public static final Long DEFAULT_BID_PRICE = 0L;
   public static final Long DEFAULT_ASK_PRICE = 0L;
   public static final Integer DEFAULT_BID_SIZE = 0;
   public static final Integer DEFAULT_ASK_SIZE = 0;
   /**
    * Every field is a nullable boxed value, and null means the tag was absent. encodeWithTag
    * writes nothing for null but does write an explicit 0, so a null field and a 0 field encode to
    * different bytes and compare unequal.
    */
   public final Long latestTime;
   public final Long preClose;
   public final Long open;
   public final Long latestPrice;
   public final Long high;
   public final Long low;
   public final Long close;
   public final Long volume;
   public final Long amount;
   public final TrdStatus trdStatus;
   public final Long netchng;
   public final Integer pctchng;
   public final Integer amp;
   public final Long avg;
   public final Long bidPrice;
   public final Long askPrice;
   public final Integer bidSize;
   public final Integer askSize;

   /**
    * Copies the builder's current values by reference. The fields here are final and the values
    * are boxed immutables, so later changes to the builder never reach this instance.
    * unknownFields goes to Message, which returns it from unknownFields().
    */
   public CfdQuoteData(CfdQuoteData.CfdQuoteDataBuilder builder, ByteString unknownFields) {
      super(ADAPTER, unknownFields);
      this.latestTime = builder.latestTime;
      this.preClose = builder.preClose;
      this.open = builder.open;
      this.latestPrice = builder.latestPrice;
      this.high = builder.high;
      this.low = builder.low;
      this.close = builder.close;
      this.volume = builder.volume;
      this.amount = builder.amount;
      this.trdStatus = builder.trdStatus;
      this.netchng = builder.netchng;
      this.pctchng = builder.pctchng;
      this.amp = builder.amp;
      this.avg = builder.avg;
      this.bidPrice = builder.bidPrice;
      this.askPrice = builder.askPrice;
      this.bidSize = builder.bidSize;
      this.askSize = builder.askSize;
   }

    @Override
    public CfdQuoteDataBuilder newBuilder() {
        CfdQuoteDataBuilder builder = new CfdQuoteDataBuilder();
        builder.latestTime = latestTime;
        builder.preClose = preClose;
        builder.open = open;
        builder.latestPrice = latestPrice;
        builder.high = high;
        builder.low = low;
        builder.close = close;
        builder.volume = volume;
        builder.amount = amount;
        builder.trdStatus = trdStatus;
        builder.netchng = netchng;
        builder.pctchng = pctchng;
        builder.amp = amp;
        builder.avg = avg;
        builder.bidPrice = bidPrice;
        builder.askPrice = askPrice;
        builder.bidSize = bidSize;
        builder.askSize = askSize;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

   @Override
   public boolean equals(Object other) {
      if (other == this) {
         return true;
      } else if (!(other instanceof CfdQuoteData)) {
         return false;
      } else {
         CfdQuoteData that = (CfdQuoteData)other;
         // Equality requires matching unknownFields() values as well as all eighteen fields.
         if (this.unknownFields().equals(that.unknownFields()) && Internal.equals(this.latestTime, that.latestTime) && Internal.equals(this.preClose, that.preClose) && Internal.equals(this.open, that.open) && Internal.equals(this.latestPrice, that.latestPrice) && Internal.equals(this.high, that.high) && Internal.equals(this.low, that.low) && Internal.equals(this.close, that.close) && Internal.equals(this.volume, that.volume) && Internal.equals(this.amount, that.amount) && Internal.equals(this.trdStatus, that.trdStatus) && Internal.equals(this.netchng, that.netchng) && Internal.equals(this.pctchng, that.pctchng) && Internal.equals(this.amp, that.amp) && Internal.equals(this.avg, that.avg) && Internal.equals(this.bidPrice, that.bidPrice) && Internal.equals(this.askPrice, that.askPrice) && Internal.equals(this.bidSize, that.bidSize) && Internal.equals(this.askSize, that.askSize)) {
            return true;
         } else {
            return false;
         }
      }
   }

   @Override
   public int hashCode() {
      // this.hashCode is the cache field inherited from Message. It is 0 until the first
      // computation stores a value.
      int cached = this.hashCode;
      int result = cached;
      // Zero doubles as "not yet computed", so a quote whose hash really is 0 is recomputed on
      // every call. Example, with unknownFields().hashCode() == 0: only askSize=3 set gives 3, while only
      // bidSize=3 set gives 3 * 37 = 111. Int overflow wraps around silently, as Java int
      // arithmetic does.
      if (cached == 0) {
         // The fold starts from the unknown-field hash and multiplies by 37 before adding each
         // field in tag order, so reordering the terms changes the hash of every quote.
         int hash = (((((((((((((((((this.unknownFields().hashCode() * 37
               + (this.latestTime != null ? this.latestTime.hashCode() : 0)) * 37
               + (this.preClose != null ? this.preClose.hashCode() : 0)) * 37
               + (this.open != null ? this.open.hashCode() : 0)) * 37
               + (this.latestPrice != null ? this.latestPrice.hashCode() : 0)) * 37
               + (this.high != null ? this.high.hashCode() : 0)) * 37
               + (this.low != null ? this.low.hashCode() : 0)) * 37
               + (this.close != null ? this.close.hashCode() : 0)) * 37
               + (this.volume != null ? this.volume.hashCode() : 0)) * 37
               + (this.amount != null ? this.amount.hashCode() : 0)) * 37
               + (this.trdStatus != null ? this.trdStatus.hashCode() : 0)) * 37
               + (this.netchng != null ? this.netchng.hashCode() : 0)) * 37
               + (this.pctchng != null ? this.pctchng.hashCode() : 0)) * 37
               + (this.amp != null ? this.amp.hashCode() : 0)) * 37
               + (this.avg != null ? this.avg.hashCode() : 0)) * 37
               + (this.bidPrice != null ? this.bidPrice.hashCode() : 0)) * 37
               + (this.askPrice != null ? this.askPrice.hashCode() : 0)) * 37
               + (this.bidSize != null ? this.bidSize.hashCode() : 0)) * 37
               + (this.askSize != null ? this.askSize.hashCode() : 0);
         // Keeping the cached value is valid only because no field can change after construction.
         this.hashCode = hash;
         result = hash;
      }

      return result;
   }

   @Override
   public String toString() {
      // Each set field is appended with a leading ", ", and the first two characters are replaced
      // by the prefix at the end. Example: only open=7 and low=3 set gives ", open=7, low=3",
      // which becomes "CfdQuoteData{open=7, low=3}".
      StringBuilder builder = new StringBuilder();
      if (this.latestTime != null) {
         builder.append(", latestTime=");
         builder.append(this.latestTime);
      }

      if (this.preClose != null) {
         builder.append(", preClose=");
         builder.append(this.preClose);
      }

      if (this.open != null) {
         builder.append(", open=");
         builder.append(this.open);
      }

      if (this.latestPrice != null) {
         builder.append(", latestPrice=");
         builder.append(this.latestPrice);
      }

      if (this.high != null) {
         builder.append(", high=");
         builder.append(this.high);
      }

      if (this.low != null) {
         builder.append(", low=");
         builder.append(this.low);
      }

      if (this.close != null) {
         builder.append(", close=");
         builder.append(this.close);
      }

      if (this.volume != null) {
         builder.append(", volume=");
         builder.append(this.volume);
      }

      if (this.amount != null) {
         builder.append(", amount=");
         builder.append(this.amount);
      }

      if (this.trdStatus != null) {
         builder.append(", trdStatus=");
         builder.append(this.trdStatus);
      }

      if (this.netchng != null) {
         builder.append(", netchng=");
         builder.append(this.netchng);
      }

      if (this.pctchng != null) {
         builder.append(", pctchng=");
         builder.append(this.pctchng);
      }

      if (this.amp != null) {
         builder.append(", amp=");
         builder.append(this.amp);
      }

      if (this.avg != null) {
         builder.append(", avg=");
         builder.append(this.avg);
      }

      if (this.bidPrice != null) {
         builder.append(", bidPrice=");
         builder.append(this.bidPrice);
      }

      if (this.askPrice != null) {
         builder.append(", askPrice=");
         builder.append(this.askPrice);
      }

      if (this.bidSize != null) {
         builder.append(", bidSize=");
         builder.append(this.bidSize);
      }

      if (this.askSize != null) {
         builder.append(", askSize=");
         builder.append(this.askSize);
      }

      // With no field set the buffer is empty. StringBuilder.replace clamps the end index to the
      // length, so the result is "CfdQuoteData{}" and no exception is thrown.
      builder.replace(0, 2, "CfdQuoteData{");
      builder.append('}');
      return builder.toString();
   }

   /**
    * LENGTH_DELIMITED tells Wire that this message is written with a length prefix when it is
    * nested inside another message. That prefix comes from encodedSize, so encodedSize must equal
    * the number of bytes encode writes.
    */
   private static final class CfdQuoteDataAdapter extends ProtoAdapter<CfdQuoteData> {
      public CfdQuoteDataAdapter() {
         super(FieldEncoding.LENGTH_DELIMITED, CfdQuoteData.class);
      }

      @Override
      public void encode(ProtoWriter writer, CfdQuoteData value) throws IOException {
         // Each tag has a fixed adapter. Tags 1 and 8 use ProtoAdapter.UINT64, the Integer fields 12, 13, 17
         // and 18 use ProtoAdapter.INT32, tag 10 uses TrdStatus.ADAPTER, and all other tags use ProtoAdapter.INT64.
         // The decode switch and encodedSize must pick the same adapter per tag. Moving a field to another
         // adapter changes its encoding for every reader.
         ProtoAdapter<Long> longAdapter = ProtoAdapter.UINT64;
         // Fields go out in ascending tag order from 1 to 18, and a null value produces no bytes.
         // UINT64 and INT64 both write a plain varint, so a negative Long costs ten value bytes
         // under either adapter.
         longAdapter.encodeWithTag(writer, 1, value.latestTime);
         ProtoAdapter<Long> priceAdapter = ProtoAdapter.INT64;
         priceAdapter.encodeWithTag(writer, 2, value.preClose);
         priceAdapter.encodeWithTag(writer, 3, value.open);
         priceAdapter.encodeWithTag(writer, 4, value.latestPrice);
         priceAdapter.encodeWithTag(writer, 5, value.high);
         priceAdapter.encodeWithTag(writer, 6, value.low);
         priceAdapter.encodeWithTag(writer, 7, value.close);
         longAdapter.encodeWithTag(writer, 8, value.volume);
         priceAdapter.encodeWithTag(writer, 9, value.amount);
         TrdStatus.ADAPTER.encodeWithTag(writer, 10, value.trdStatus);
         priceAdapter.encodeWithTag(writer, 11, value.netchng);
         ProtoAdapter<Integer> intAdapter = ProtoAdapter.INT32;
         // INT32 writes a negative Integer as a ten-byte sign-extended varint. A negative pctchng
         // or amp therefore costs ten value bytes, while values from 0 to 127 cost one.
         intAdapter.encodeWithTag(writer, 12, value.pctchng);
         intAdapter.encodeWithTag(writer, 13, value.amp);
         priceAdapter.encodeWithTag(writer, 14, value.avg);
         priceAdapter.encodeWithTag(writer, 15, value.bidPrice);
         priceAdapter.encodeWithTag(writer, 16, value.askPrice);
         // Tags 16 to 18 need a two-byte key because tag << 3 is at least 128. Example: bidSize=3
         // takes three bytes, the key 17 << 3 = 136 written as 0x88 0x01, then the value 0x03.
         intAdapter.encodeWithTag(writer, 17, value.bidSize);
         intAdapter.encodeWithTag(writer, 18, value.askSize);
         // The value from unknownFields() is written last, after tag 18, and encodedSize counts it last through
         // size().
         writer.writeBytes(value.unknownFields());
      }

      @Override
      public CfdQuoteData decode(ProtoReader reader) throws IOException {
         CfdQuoteData.CfdQuoteDataBuilder builder = new CfdQuoteData.CfdQuoteDataBuilder();
         // The token marks where this message's bytes end, so nextTag returns -1 at that boundary
         // rather than at the end of the whole input. This is what lets the same decode run for a
         // nested message.
         long token = reader.beginMessage();

         while(true) {
            int tag = reader.nextTag();
            // -1 ends the message. The token taken from reader.beginMessage() is handed back to reader.endMessageAndGetUnknownFields,
            // and its result goes to builder.addUnknownFields before build.
            if (tag == -1) {
               builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
               return builder.build();
            }

            // A tag that appears more than once is decoded each time, and the setter overwrites
            // the earlier value, so the last occurrence wins. Example: tag 2 read as 5 and then as
            // 9 leaves preClose=9.
            switch(tag) {
            case 1:
               // UINT64 decodes into a signed Long, so a wire value of 2^63 or more comes out
               // negative. The raw 64 bits are kept, and encoding with UINT64 writes the same
               // varint back.
               builder.setLatestTime(ProtoAdapter.UINT64.decode(reader));
               break;
            case 2:
               builder.setPreClose(ProtoAdapter.INT64.decode(reader));
               break;
            case 3:
               builder.setOpen(ProtoAdapter.INT64.decode(reader));
               break;
            case 4:
               builder.setLatestPrice(ProtoAdapter.INT64.decode(reader));
               break;
            case 5:
               builder.setHigh(ProtoAdapter.INT64.decode(reader));
               break;
            case 6:
               builder.setLow(ProtoAdapter.INT64.decode(reader));
               break;
            case 7:
               builder.setClose(ProtoAdapter.INT64.decode(reader));
               break;
            case 8:
               builder.setVolume(ProtoAdapter.UINT64.decode(reader));
               break;
            case 9:
               builder.setAmount(ProtoAdapter.INT64.decode(reader));
               break;
            case 10:
               // When the enum decode throws, trdStatus is left as it was, so a known value from
               // an earlier tag 10 survives. The unrecognized number ends up in unknownFields(),
               // which encode writes back after tag 18 instead of under its original position.
               try {
                  builder.setTrdStatus(TrdStatus.ADAPTER.decode(reader));
                  break;
               } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                  // unknown enum values are kept as unknown varint fields
                  builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                  break;
               }
            case 11:
               builder.setNetchng(ProtoAdapter.INT64.decode(reader));
               break;
            case 12:
               builder.setPctchng(ProtoAdapter.INT32.decode(reader));
               break;
            case 13:
               builder.setAmp(ProtoAdapter.INT32.decode(reader));
               break;
            case 14:
               builder.setAvg(ProtoAdapter.INT64.decode(reader));
               break;
            case 15:
               builder.setBidPrice(ProtoAdapter.INT64.decode(reader));
               break;
            case 16:
               builder.setAskPrice(ProtoAdapter.INT64.decode(reader));
               break;
            case 17:
               builder.setBidSize(ProtoAdapter.INT32.decode(reader));
               break;
            case 18:
               builder.setAskSize(ProtoAdapter.INT32.decode(reader));
               break;
            default:
               // Tags other than 1 to 18 go to reader.readUnknownField and set nothing on the builder.
               reader.readUnknownField(tag);
            }
         }
      }

      @Override
      public CfdQuoteData redact(CfdQuoteData value) {
          // This redaction keeps all eighteen known fields and drops only the unknown bytes.
          // Example: a quote decoded with an extra tag 20 comes back with the same values and an
          // empty unknownFields(), so it no longer equals the input.
          CfdQuoteDataBuilder builder = value.newBuilder();
          builder.clearUnknownFields();
          return builder.build();
      }

      @Override
      public int encodedSize(CfdQuoteData value) {
         ProtoAdapter<Long> longAdapter = ProtoAdapter.UINT64;
         // encodedSizeWithTag returns 0 for a null value, which matches encode writing nothing for
         // it. Example: with only latestTime=1 set and no unknown bytes, the total is one key byte
         // plus one value byte, so 2.
         int size = longAdapter.encodedSizeWithTag(1, value.latestTime);
         ProtoAdapter<Long> priceAdapter = ProtoAdapter.INT64;
         // This sum must cover the same tags and adapters as encode, or the reported size disagrees
         // with the bytes encode writes.
         size += priceAdapter.encodedSizeWithTag(2, value.preClose) + priceAdapter.encodedSizeWithTag(3, value.open) + priceAdapter.encodedSizeWithTag(4, value.latestPrice) + priceAdapter.encodedSizeWithTag(5, value.high) + priceAdapter.encodedSizeWithTag(6, value.low) + priceAdapter.encodedSizeWithTag(7, value.close) + longAdapter.encodedSizeWithTag(8, value.volume) + priceAdapter.encodedSizeWithTag(9, value.amount) + TrdStatus.ADAPTER.encodedSizeWithTag(10, value.trdStatus) + priceAdapter.encodedSizeWithTag(11, value.netchng);
         ProtoAdapter<Integer> intAdapter = ProtoAdapter.INT32;
         // unknownFields().size() is the byte length of the retained unknown fields. It is added
         // as is because encode writes those bytes raw, with no extra key or length.
         return size + intAdapter.encodedSizeWithTag(12, value.pctchng) + intAdapter.encodedSizeWithTag(13, value.amp) + priceAdapter.encodedSizeWithTag(14, value.avg) + priceAdapter.encodedSizeWithTag(15, value.bidPrice) + priceAdapter.encodedSizeWithTag(16, value.askPrice) + intAdapter.encodedSizeWithTag(17, value.bidSize) + intAdapter.encodedSizeWithTag(18, value.askSize) + value.unknownFields().size();
      }
   }

   /**
    * A mutable collector used both by callers and by decode. The fields are public and can be
    * assigned directly. Each setter only stores its argument and returns this for chaining, so
    * passing null clears a field.
    */
   public static final class CfdQuoteDataBuilder extends Message.Builder<CfdQuoteData, CfdQuoteData.CfdQuoteDataBuilder> {
      public Long latestTime;
      public Long preClose;
      public Long open;
      public Long latestPrice;
      public Long high;
      public Long low;
      public Long close;
      public Long volume;
      public Long amount;
      public TrdStatus trdStatus;
      public Long netchng;
      public Integer pctchng;
      public Integer amp;
      public Long avg;
      public Long bidPrice;
      public Long askPrice;
      public Integer bidSize;
      public Integer askSize;

      /**
       * The setters do no range or null checks. A negative price, size or time is stored as given
       * and later encoded as a ten-byte varint.
       */
      public CfdQuoteData.CfdQuoteDataBuilder setLatestPrice(Long latestPrice) {
         this.latestPrice = latestPrice;
         return this;
      }

      public CfdQuoteData.CfdQuoteDataBuilder setOpen(Long open) {
         this.open = open;
         return this;
      }

      public CfdQuoteData.CfdQuoteDataBuilder setAmp(Integer amp) {
         this.amp = amp;
         return this;
      }

      public CfdQuoteData.CfdQuoteDataBuilder setClose(Long close) {
         this.close = close;
         return this;
      }

      public CfdQuoteData.CfdQuoteDataBuilder setBidPrice(Long bidPrice) {
         this.bidPrice = bidPrice;
         return this;
      }

      public CfdQuoteData.CfdQuoteDataBuilder setAskSize(Integer askSize) {
         this.askSize = askSize;
         return this;
      }

      /**
       * buildUnknownFields supplies the bytes gathered through addUnknownFields and
       * addUnknownField. Those are the calls decode uses for unrecognized tag 10 values and for
       * the end-of-message unknowns.
       */
      public CfdQuoteData build() {
         return new CfdQuoteData(this, super.buildUnknownFields());
      }

      public CfdQuoteData.CfdQuoteDataBuilder setLow(Long low) {
         this.low = low;
         return this;
      }

      public CfdQuoteData.CfdQuoteDataBuilder setAvg(Long avg) {
         this.avg = avg;
         return this;
      }

      public CfdQuoteData.CfdQuoteDataBuilder setAskPrice(Long askPrice) {
         this.askPrice = askPrice;
         return this;
      }

      public CfdQuoteData.CfdQuoteDataBuilder setAmount(Long amount) {
         this.amount = amount;
         return this;
      }

      public CfdQuoteData.CfdQuoteDataBuilder setHigh(Long high) {
         this.high = high;
         return this;
      }

      public CfdQuoteData.CfdQuoteDataBuilder setVolume(Long volume) {
         this.volume = volume;
         return this;
      }

      /**
       * An unrecognized status never arrives here from decode, because the adapter throws first
       * and the number goes to the unknown fields.
       */
      public CfdQuoteData.CfdQuoteDataBuilder setTrdStatus(TrdStatus trdStatus) {
         this.trdStatus = trdStatus;
         return this;
      }

      public CfdQuoteData.CfdQuoteDataBuilder setPctchng(Integer pctchng) {
         this.pctchng = pctchng;
         return this;
      }

      public CfdQuoteData.CfdQuoteDataBuilder setLatestTime(Long latestTime) {
         this.latestTime = latestTime;
         return this;
      }

      public CfdQuoteData.CfdQuoteDataBuilder setNetchng(Long netchng) {
         this.netchng = netchng;
         return this;
      }

      public CfdQuoteData.CfdQuoteDataBuilder setPreClose(Long preClose) {
         this.preClose = preClose;
         return this;
      }

      /**
       * bidSize and askSize are Integer and travel as INT32 under tags 17 and 18, unlike the Long
       * price fields, so they cannot hold values above Integer.MAX_VALUE.
       */
      public CfdQuoteData.CfdQuoteDataBuilder setBidSize(Integer bidSize) {
         this.bidSize = bidSize;
         return this;
      }
   }
}
