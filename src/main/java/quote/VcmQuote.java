package quote;

import java.io.IOException;
import app.wire.crs_2;
import app.wire.dln_2;
import app.wire.dvq_2;
import app.wire.ykz_2;
import app.io.lvs_2;

/**
 * Immutable message with five optional Long fields, each null when unset. The constructor does not
 * apply the DEFAULT_ constants, so callers must handle null themselves.
 */
public final class VcmQuote extends ykz_2<VcmQuote, VcmQuote.VcmQuoteBuilder> {
   public static final crs_2<VcmQuote> ADAPTER = new VcmQuote.VcmQuoteAdapter();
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

   public VcmQuote(Long startTime, Long endTime, Long refPrice, Long lowerPrice, Long upperPrice, lvs_2 unknownFields) {
      super(ADAPTER, unknownFields);
      this.startTime = startTime;
      this.endTime = endTime;
      this.refPrice = refPrice;
      this.lowerPrice = lowerPrice;
      this.upperPrice = upperPrice;
   }

   @Override
   public boolean equals(Object other) {
      if (other == this) {
         return true;
      } else if (!(other instanceof VcmQuote)) {
         return false;
      } else {
         VcmQuote that = (VcmQuote)other;
         // Equality also requires matching age() values, the same value ykz writes after tag 5.
         return this.age().equals(that.age()) && coq.age_2.age(this.startTime, that.startTime) && coq.age_2.age(this.endTime, that.endTime) && coq.age_2.age(this.refPrice, that.refPrice) && coq.age_2.age(this.lowerPrice, that.lowerPrice) && coq.age_2.age(this.upperPrice, that.upperPrice);
      }
   }

   @Override
   public int hashCode() {
      int cached = this.dp;
      int result = cached;
      // Zero doubles as "not yet computed", so a quote whose hash really is 0 is recomputed on
      // every call. Example: with age().hashCode() == 0 and only upperPrice=5 set, the result is
      // 5, because every earlier term is 0 times 37.
      if (cached == 0) {
         result = ((((this.age().hashCode() * 37
               + (this.startTime != null ? this.startTime.hashCode() : 0)) * 37
               + (this.endTime != null ? this.endTime.hashCode() : 0)) * 37
               + (this.refPrice != null ? this.refPrice.hashCode() : 0)) * 37
               + (this.lowerPrice != null ? this.lowerPrice.hashCode() : 0)) * 37
               + (this.upperPrice != null ? this.upperPrice.hashCode() : 0);
         this.dp = result;
      }

      return result;
   }

   @Override
   public String toString() {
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

      // Every present field was appended with a leading ", ", so replacing the first two
      // characters turns the first separator into the opening. With only refPrice=7 the result is
      // "VCMQuote{refPrice=7}". With no field set the builder is empty, the replace end is clamped
      // to 0, and the result is "VCMQuote{}".
      builder.replace(0, 2, "VCMQuote{");
      builder.append('}');
      return builder.toString();
   }

   private static final class VcmQuoteAdapter extends crs_2<VcmQuote> {
      public VcmQuoteAdapter() {
         super(vjw.age_2.LENGTH_DELIMITED, VcmQuote.class);
      }

      @Override
      public void ykz(dvq_2 writer, VcmQuote value) throws IOException {
         crs_2<Long> adapter = crs_2.dp;
         // Tags 1 and 2 go through crs_2.dp and tags 3 to 5 through crs_2.yoj. Decode and dln must
         // use the same adapter for each tag, or the bytes and the computed size disagree.
         adapter.lvs(writer, 1, value.startTime);
         adapter.lvs(writer, 2, value.endTime);
         adapter = crs_2.yoj;
         adapter.lvs(writer, 3, value.refPrice);
         adapter.lvs(writer, 4, value.lowerPrice);
         adapter.lvs(writer, 5, value.upperPrice);
         writer.lhm(value.age());
      }

      @Override
      public VcmQuote age(dln_2 reader) throws IOException {
         VcmQuote.VcmQuoteBuilder builder = new VcmQuote.VcmQuoteBuilder();
         long token = reader.ykz();

         while(true) {
            int tag = reader.lvs();
            // -1 ends the message. The token from reader.ykz() must be handed back to reader.nms
            // before building.
            if (tag == -1) {
               builder.age(reader.nms(token));
               return builder.build();
            }

            // A repeated tag keeps its last value, since each setter overwrites.
            switch(tag) {
            case 1:
               builder.setStartTime(crs_2.dp.age(reader));
               break;
            case 2:
               builder.setEndTime(crs_2.dp.age(reader));
               break;
            case 3:
               builder.setRefPrice(crs_2.yoj.age(reader));
               break;
            case 4:
               builder.setLowerPrice(crs_2.yoj.age(reader));
               break;
            case 5:
               builder.setUpperPrice(crs_2.yoj.age(reader));
               break;
            default:
               reader.cwz(tag);
            }
         }
      }

      @Override
      public int dln(VcmQuote value) {
         crs_2<Long> adapter = crs_2.dp;
         int startTimeSize = adapter.dvq(1, value.startTime);
         int endTimeSize = adapter.dvq(2, value.endTime);
         adapter = crs_2.yoj;
         return startTimeSize + endTimeSize + adapter.dvq(3, value.refPrice) + adapter.dvq(4, value.lowerPrice) + adapter.dvq(5, value.upperPrice) + value.age().ros();
      }
   }

   public static final class VcmQuoteBuilder extends ykz_2.lhm_2<VcmQuote, VcmQuote.VcmQuoteBuilder> {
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
       * Builder fields that were never set stay null in the built quote.
       */
      public VcmQuote build() {
         return new VcmQuote(this.startTime, this.endTime, this.refPrice, this.lowerPrice, this.upperPrice, super.nak());
      }
   }
}
