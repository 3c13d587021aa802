/*
 * Holds one immutable quote made of two time fields and three price fields, all optional, and
 * converts it to and from protobuf bytes with the Wire library. VcmQuoteBuilder gathers values
 * from callers or from VcmQuoteAdapter.decode and passes them positionally to the constructor,
 * together with any unknown fields. encode and encodedSize go through the same five tags in
 * ascending order, and both count the unknown bytes last. The hash is computed once and cached in
 * the field inherited from Message.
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

public final class VcmQuote extends Message<VcmQuote, VcmQuote.VcmQuoteBuilder> {
   public static final ProtoAdapter<VcmQuote> ADAPTER = new VcmQuote.VcmQuoteAdapter();
   public static final Long DEFAULT_START_TIME = 0L;
   public static final Long DEFAULT_END_TIME = 0L;
   public static final Long DEFAULT_REF_PRICE = 0L;
   public static final Long DEFAULT_LOWER_PRICE = 0L;
   public static final Long DEFAULT_UPPER_PRICE = 0L;
   public final Long startTime;
   public final Long endTime;
   public final Long refPrice;
   public final Long lowerPrice;
   public final Long upperPrice;

   /**
    * Takes the fields positionally rather than from a builder. All five have type Long, so
    * swapping two arguments compiles without error, and build() must keep the order startTime,
    * endTime, refPrice, lowerPrice, upperPrice.
    */
   public VcmQuote(Long startTime, Long endTime, Long refPrice, Long lowerPrice, Long upperPrice, ByteString unknownFields) {
      super(ADAPTER, unknownFields);
      this.startTime = startTime;
      this.endTime = endTime;
      this.refPrice = refPrice;
      this.lowerPrice = lowerPrice;
      this.upperPrice = upperPrice;
   }

    @Override
    public VcmQuoteBuilder newBuilder() {
        // Assigns the five fields by name, so the order here differs from the constructor's
        // without effect. The unknown bytes are copied as well, so an unchanged builder builds an
        // equal message.
        VcmQuoteBuilder builder = new VcmQuoteBuilder();
        builder.refPrice = refPrice;
        builder.upperPrice = upperPrice;
        builder.lowerPrice = lowerPrice;
        builder.endTime = endTime;
        builder.startTime = startTime;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

   @Override
   public boolean equals(Object other) {
      if (other == this) {
         return true;
      } else if (!(other instanceof VcmQuote)) {
         return false;
      } else {
         VcmQuote that = (VcmQuote)other;
         // Equality also requires matching unknownFields() values, the same value encode writes after tag 5.
         return this.unknownFields().equals(that.unknownFields()) && Internal.equals(this.startTime, that.startTime) && Internal.equals(this.endTime, that.endTime) && Internal.equals(this.refPrice, that.refPrice) && Internal.equals(this.lowerPrice, that.lowerPrice) && Internal.equals(this.upperPrice, that.upperPrice);
      }
   }

   @Override
   public int hashCode() {
      // this.hashCode is Message's cache field. It is 0 until the first computation stores a
      // result.
      int cached = this.hashCode;
      int result = cached;
      // Zero doubles as "not yet computed", so a quote whose hash really is 0 is recomputed on
      // every call. Example: with unknownFields().hashCode() == 0 and only upperPrice=5 set, the result is
      // 5, because every earlier term is 0 times 37.
      if (cached == 0) {
         result = ((((this.unknownFields().hashCode() * 37
               + (this.startTime != null ? this.startTime.hashCode() : 0)) * 37
               + (this.endTime != null ? this.endTime.hashCode() : 0)) * 37
               + (this.refPrice != null ? this.refPrice.hashCode() : 0)) * 37
               + (this.lowerPrice != null ? this.lowerPrice.hashCode() : 0)) * 37
               + (this.upperPrice != null ? this.upperPrice.hashCode() : 0);
         this.hashCode = result;
      }

      return result;
   }

   @Override
   public String toString() {
      // Each set field is appended after ", ", and the first two characters are replaced by the
      // prefix. Example: only refPrice=100 set gives "VCMQuote{refPrice=100}", and no field set
      // gives "VCMQuote{}".
      StringBuilder builder = new StringBuilder();
      if (this.startTime != null) {
         builder.append(", startTime=");
         builder.append(this.startTime);
      }

      if (this.endTime != null) {
         builder.append(", endTime=");
         builder.append(this.endTime);
      }

      if (this.refPrice != null) {
         builder.append(", refPrice=");
         builder.append(this.refPrice);
      }

      if (this.lowerPrice != null) {
         builder.append(", lowerPrice=");
         builder.append(this.lowerPrice);
      }

      if (this.upperPrice != null) {
         builder.append(", upperPrice=");
         builder.append(this.upperPrice);
      }

      builder.replace(0, 2, "VCMQuote{");
      builder.append('}');
      return builder.toString();
   }

   private static final class VcmQuoteAdapter extends ProtoAdapter<VcmQuote> {
      public VcmQuoteAdapter() {
         // LENGTH_DELIMITED means a nested VcmQuote is written with a length prefix taken from
         // encodedSize.
         super(FieldEncoding.LENGTH_DELIMITED, VcmQuote.class);
      }

      @Override
      public void encode(ProtoWriter writer, VcmQuote value) throws IOException {
         ProtoAdapter<Long> adapter = ProtoAdapter.UINT64;
         // Tags 1 and 2 go through ProtoAdapter.UINT64 and tags 3 to 5 through ProtoAdapter.INT64. Decode and encodedSize must
         // use the same adapter for each tag, or the bytes and the computed size disagree.
         adapter.encodeWithTag(writer, 1, value.startTime);
         adapter.encodeWithTag(writer, 2, value.endTime);
         adapter = ProtoAdapter.INT64;
         adapter.encodeWithTag(writer, 3, value.refPrice);
         adapter.encodeWithTag(writer, 4, value.lowerPrice);
         adapter.encodeWithTag(writer, 5, value.upperPrice);
         // Unknown bytes are written raw after tag 5, and encodedSize adds their size last to
         // match.
         writer.writeBytes(value.unknownFields());
      }

      @Override
      public VcmQuote decode(ProtoReader reader) throws IOException {
         VcmQuote.VcmQuoteBuilder builder = new VcmQuote.VcmQuoteBuilder();
         // The token bounds this message, so nextTag returns -1 at its end even when more bytes
         // follow in the input.
         long token = reader.beginMessage();

         while(true) {
            int tag = reader.nextTag();
            // -1 ends the message. The token from reader.beginMessage() must be handed back to reader.endMessageAndGetUnknownFields
            // before building.
            if (tag == -1) {
               builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
               return builder.build();
            }

            // A repeated tag overwrites the earlier value, so the last one wins. Example: tag 3
            // read as 10 and then as 12 leaves refPrice=12.
            switch(tag) {
            case 1:
               // UINT64 yields a signed Long, so a wire value of 2^63 or more comes out negative.
               builder.setStartTime(ProtoAdapter.UINT64.decode(reader));
               break;
            case 2:
               builder.setEndTime(ProtoAdapter.UINT64.decode(reader));
               break;
            case 3:
               builder.setRefPrice(ProtoAdapter.INT64.decode(reader));
               break;
            case 4:
               builder.setLowerPrice(ProtoAdapter.INT64.decode(reader));
               break;
            case 5:
               builder.setUpperPrice(ProtoAdapter.INT64.decode(reader));
               break;
            default:
               reader.readUnknownField(tag);
            }
         }
      }

      @Override
      public VcmQuote redact(VcmQuote value) {
          // Keeps all five known fields and drops only the unknown bytes, so the result equals the
          // input only when unknownFields() was already empty.
          VcmQuoteBuilder builder = value.newBuilder();
          builder.clearUnknownFields();
          return builder.build();
      }

      @Override
      public int encodedSize(VcmQuote value) {
         ProtoAdapter<Long> adapter = ProtoAdapter.UINT64;
         // Example: only startTime=1 set gives one key byte plus one value byte, so 2 in total.
         // refPrice=-1 alone gives one key byte plus ten value bytes, so 11.
         int startTimeSize = adapter.encodedSizeWithTag(1, value.startTime);
         int endTimeSize = adapter.encodedSizeWithTag(2, value.endTime);
         adapter = ProtoAdapter.INT64;
         return startTimeSize + endTimeSize + adapter.encodedSizeWithTag(3, value.refPrice) + adapter.encodedSizeWithTag(4, value.lowerPrice) + adapter.encodedSizeWithTag(5, value.upperPrice) + value.unknownFields().size();
      }
   }

   /**
    * A mutable collector whose public fields can be set directly or through setters that return
    * this. Passing null to a setter clears that field.
    */
   public static final class VcmQuoteBuilder extends Message.Builder<VcmQuote, VcmQuote.VcmQuoteBuilder> {
      public Long refPrice;
      public Long upperPrice;
      public Long lowerPrice;
      public Long endTime;
      public Long startTime;

      public VcmQuote.VcmQuoteBuilder setEndTime(Long endTime) {
         this.endTime = endTime;
         return this;
      }

      public VcmQuote.VcmQuoteBuilder setUpperPrice(Long upperPrice) {
         this.upperPrice = upperPrice;
         return this;
      }

      public VcmQuote.VcmQuoteBuilder setRefPrice(Long refPrice) {
         this.refPrice = refPrice;
         return this;
      }

      public VcmQuote.VcmQuoteBuilder setStartTime(Long startTime) {
         this.startTime = startTime;
         return this;
      }

      public VcmQuote.VcmQuoteBuilder setLowerPrice(Long lowerPrice) {
         this.lowerPrice = lowerPrice;
         return this;
      }

      /**
       * Reads the fields in the constructor's parameter order. buildUnknownFields supplies the
       * bytes that decode gathered through addUnknownFields.
       */
      public VcmQuote build() {
         return new VcmQuote(this.startTime, this.endTime, this.refPrice, this.lowerPrice, this.upperPrice, super.buildUnknownFields());
      }
   }
}
