package quote;

import java.io.IOException;
import app.wire.crs_2;
import app.wire.dln_2;
import app.wire.dvq_2;
import app.wire.ykz_2;
import app.io.lvs_2;

/**
 * Immutable quote message with eighteen optional fields, each null when unset. A field's tag
 * number must be the same in encode, decode and size.
 */
public final class CfdQuoteData extends ykz_2<CfdQuoteData, CfdQuoteData.CfdQuoteDataBuilder> {
   public static final crs_2<CfdQuoteData> ADAPTER = new CfdQuoteData.CfdQuoteDataAdapter();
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
    * Copies each field reference from the builder. Long, Integer and enum values are immutable, so
    * later setter calls on that builder do not change this instance. Null builder fields stay
    * null, and the DEFAULT_ constants are not substituted.
    */
   public CfdQuoteData(CfdQuoteData.CfdQuoteDataBuilder builder, lvs_2 unknownFields) {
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
   public boolean equals(Object other) {
      if (other == this) {
         return true;
      } else if (!(other instanceof CfdQuoteData)) {
         return false;
      } else {
         CfdQuoteData that = (CfdQuoteData)other;
         // Equality requires matching age() values as well as all eighteen fields.
         if (this.age().equals(that.age()) && coq.age_2.age(this.latestTime, that.latestTime) && coq.age_2.age(this.preClose, that.preClose) && coq.age_2.age(this.open, that.open) && coq.age_2.age(this.latestPrice, that.latestPrice) && coq.age_2.age(this.high, that.high) && coq.age_2.age(this.low, that.low) && coq.age_2.age(this.close, that.close) && coq.age_2.age(this.volume, that.volume) && coq.age_2.age(this.amount, that.amount) && coq.age_2.age(this.trdStatus, that.trdStatus) && coq.age_2.age(this.netchng, that.netchng) && coq.age_2.age(this.pctchng, that.pctchng) && coq.age_2.age(this.amp, that.amp) && coq.age_2.age(this.avg, that.avg) && coq.age_2.age(this.bidPrice, that.bidPrice) && coq.age_2.age(this.askPrice, that.askPrice) && coq.age_2.age(this.bidSize, that.bidSize) && coq.age_2.age(this.askSize, that.askSize)) {
            return true;
         } else {
            return false;
         }
      }
   }

   /**
    * Hashes exactly the fields equals compares. Hashing a field that equals ignores would give
    * equal quotes different hashes.
    */
   @Override
   public int hashCode() {
      int cached = this.dp;
      int result = cached;
      // Zero doubles as "not yet computed", so a quote whose hash really is 0 is recomputed on
      // every call. Example, with age().hashCode() == 0: only askSize=3 set gives 3, while only
      // bidSize=3 set gives 3 * 37 = 111. Int overflow wraps around silently, as Java int
      // arithmetic does.
      if (cached == 0) {
         int hash = (((((((((((((((((this.age().hashCode() * 37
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
         this.dp = hash;
         result = hash;
      }

      return result;
   }

   @Override
   public String toString() {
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

      // Every present field was appended with a leading ", ", so replacing the first two
      // characters turns the first separator into the opening. With only open=100 the result is
      // "CfdQuoteData{open=100}". With no field set the builder is empty, the replace end is
      // clamped to 0, and the result is "CfdQuoteData{}".
      builder.replace(0, 2, "CfdQuoteData{");
      builder.append('}');
      return builder.toString();
   }

   private static final class CfdQuoteDataAdapter extends crs_2<CfdQuoteData> {
      public CfdQuoteDataAdapter() {
         super(vjw.age_2.LENGTH_DELIMITED, CfdQuoteData.class);
      }

      @Override
      public void ykz(dvq_2 writer, CfdQuoteData value) throws IOException {
         // Each tag has a fixed adapter. Tags 1 and 8 use crs_2.dp, the Integer fields 12, 13, 17
         // and 18 use crs_2.crs, tag 10 uses TrdStatus.ADAPTER, and all other tags use crs_2.yoj.
         // The decode switch and dln must pick the same adapter per tag. Moving a field to another
         // adapter changes its encoding for every reader.
         crs_2<Long> longAdapter = crs_2.dp;
         longAdapter.lvs(writer, 1, value.latestTime);
         crs_2<Long> priceAdapter = crs_2.yoj;
         priceAdapter.lvs(writer, 2, value.preClose);
         priceAdapter.lvs(writer, 3, value.open);
         priceAdapter.lvs(writer, 4, value.latestPrice);
         priceAdapter.lvs(writer, 5, value.high);
         priceAdapter.lvs(writer, 6, value.low);
         priceAdapter.lvs(writer, 7, value.close);
         longAdapter.lvs(writer, 8, value.volume);
         priceAdapter.lvs(writer, 9, value.amount);
         TrdStatus.ADAPTER.lvs(writer, 10, value.trdStatus);
         priceAdapter.lvs(writer, 11, value.netchng);
         crs_2<Integer> intAdapter = crs_2.crs;
         intAdapter.lvs(writer, 12, value.pctchng);
         intAdapter.lvs(writer, 13, value.amp);
         priceAdapter.lvs(writer, 14, value.avg);
         priceAdapter.lvs(writer, 15, value.bidPrice);
         priceAdapter.lvs(writer, 16, value.askPrice);
         intAdapter.lvs(writer, 17, value.bidSize);
         intAdapter.lvs(writer, 18, value.askSize);
         // The value from age() is written last, after tag 18, and dln counts it last through
         // ros().
         writer.lhm(value.age());
      }

      @Override
      public CfdQuoteData age(dln_2 reader) throws IOException {
         CfdQuoteData.CfdQuoteDataBuilder builder = new CfdQuoteData.CfdQuoteDataBuilder();
         long token = reader.ykz();

         while(true) {
            int tag = reader.lvs();
            // -1 ends the message. The token taken from reader.ykz() is handed back to reader.nms,
            // and its result goes to builder.age before build.
            if (tag == -1) {
               builder.age(reader.nms(token));
               return builder.build();
            }

            // Tags may arrive in any order. A repeated tag keeps its last value, since each setter
            // overwrites.
            switch(tag) {
            case 1:
               builder.setLatestTime(crs_2.dp.age(reader));
               break;
            case 2:
               builder.setPreClose(crs_2.yoj.age(reader));
               break;
            case 3:
               builder.setOpen(crs_2.yoj.age(reader));
               break;
            case 4:
               builder.setLatestPrice(crs_2.yoj.age(reader));
               break;
            case 5:
               builder.setHigh(crs_2.yoj.age(reader));
               break;
            case 6:
               builder.setLow(crs_2.yoj.age(reader));
               break;
            case 7:
               builder.setClose(crs_2.yoj.age(reader));
               break;
            case 8:
               builder.setVolume(crs_2.dp.age(reader));
               break;
            case 9:
               builder.setAmount(crs_2.yoj.age(reader));
               break;
            case 10:
               // If TrdStatus.ADAPTER rejects the number, setTrdStatus is never reached. trdStatus
               // then keeps any value an earlier tag 10 set, or stays null.
               try {
                  builder.setTrdStatus(TrdStatus.ADAPTER.age(reader));
                  break;
               } catch (crs_2.age_2 e) {
                  // unknown enum values are kept as unknown varint fields
                  builder.lhm(tag, vjw.age_2.VARINT, (long)e.yoj);
                  break;
               }
            case 11:
               builder.setNetchng(crs_2.yoj.age(reader));
               break;
            case 12:
               builder.setPctchng(crs_2.crs.age(reader));
               break;
            case 13:
               builder.setAmp(crs_2.crs.age(reader));
               break;
            case 14:
               builder.setAvg(crs_2.yoj.age(reader));
               break;
            case 15:
               builder.setBidPrice(crs_2.yoj.age(reader));
               break;
            case 16:
               builder.setAskPrice(crs_2.yoj.age(reader));
               break;
            case 17:
               builder.setBidSize(crs_2.crs.age(reader));
               break;
            case 18:
               builder.setAskSize(crs_2.crs.age(reader));
               break;
            default:
               // Tags other than 1 to 18 go to reader.cwz and set nothing on the builder.
               reader.cwz(tag);
            }
         }
      }

      @Override
      public int dln(CfdQuoteData value) {
         crs_2<Long> longAdapter = crs_2.dp;
         int size = longAdapter.dvq(1, value.latestTime);
         crs_2<Long> priceAdapter = crs_2.yoj;
         // This sum must cover the same tags and adapters as ykz, or the reported size disagrees
         // with the bytes ykz writes.
         size += priceAdapter.dvq(2, value.preClose) + priceAdapter.dvq(3, value.open) + priceAdapter.dvq(4, value.latestPrice) + priceAdapter.dvq(5, value.high) + priceAdapter.dvq(6, value.low) + priceAdapter.dvq(7, value.close) + longAdapter.dvq(8, value.volume) + priceAdapter.dvq(9, value.amount) + TrdStatus.ADAPTER.dvq(10, value.trdStatus) + priceAdapter.dvq(11, value.netchng);
         crs_2<Integer> intAdapter = crs_2.crs;
         return size + intAdapter.dvq(12, value.pctchng) + intAdapter.dvq(13, value.amp) + priceAdapter.dvq(14, value.avg) + priceAdapter.dvq(15, value.bidPrice) + priceAdapter.dvq(16, value.askPrice) + intAdapter.dvq(17, value.bidSize) + intAdapter.dvq(18, value.askSize) + value.age().ros();
      }
   }

   /**
    * Setters only store the reference and return the builder for chaining. None checks ranges, so
    * any value, including null, is accepted.
    */
   public static final class CfdQuoteDataBuilder extends ykz_2.lhm_2<CfdQuoteData, CfdQuoteData.CfdQuoteDataBuilder> {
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
       * Passes the builder itself, so the constructor reads the field values as they are at this
       * call.
       */
      public CfdQuoteData build() {
         return new CfdQuoteData(this, super.nak());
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

      public CfdQuoteData.CfdQuoteDataBuilder setBidSize(Integer bidSize) {
         this.bidSize = bidSize;
         return this;
      }
   }
}
