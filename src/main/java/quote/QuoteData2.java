/*
 * Holds one quote record as an immutable Wire protobuf message with forty-five nullable fields:
 * prices, sizes, percentages, enum states and nested per-asset values. Values come in two ways.
 * QuoteDataBuilder.build() hands the builder's public fields and its unknown fields to the
 * constructor. Adapter.decode reads tags from a ProtoReader into a builder and then builds.
 * Adapter.encode and encodedSize walk the same tag-to-adapter table in the other direction, while
 * equals, hashCode and toString each go through every field in one fixed order. newBuilder
 * reverses construction, so a copy can be edited and rebuilt without touching the original.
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

/**
 * Every instance field is final and set once in the constructor. A null field means the value was
 * never set or never arrived on the wire, because neither construction nor decode fills in a
 * default. The type parameters tie the message to QuoteDataBuilder, the builder type that
 * newBuilder returns.
 */
public final class QuoteData2 extends Message<QuoteData2, QuoteData2.QuoteDataBuilder> {
    /**
     * This is initialized before the DEFAULT_ constants below. The constructor passes it to
     * Message, so encoding any instance goes through Adapter. Nested values are written and read
     * through their own types' ADAPTER or SERIALIZER fields in the same way.
     */
    public static final ProtoAdapter<QuoteData2> ADAPTER = new Adapter();
    
    /**
     * Each numbered DEFAULT_LONG_n is initialized from the one before it, and each DEFAULT_INT_n
     * likewise. Java runs static initializers in textual order, so every right-hand side names a
     * field already set above it. Traced link by link, every Long constant here equals 0L and
     * every Integer constant equals 0. Moving a line above the constant it reads would be an
     * illegal forward reference and would not compile.
     */
    public static final Integer DEFAULT_INT_0 = 0;
    public static final Long DEFAULT_LONG_0 = 0L;
    /**
     * The enum defaults name QT_NONE, TS_UNKNOWN and US_UNKNOWN_TIME. The constructor, the builder
     * and decode never fall back on them, so an enum field missing from the input stays null
     * rather than taking these values.
     */
    public static final QuoteType DEFAULT_QT_TYPE = QuoteType.QT_NONE;
    /**
     * DEFAULT_LONG_1 through DEFAULT_LONG_24 all resolve, one step at a time, to DEFAULT_LONG_0,
     * even where the chain is interleaved with the Integer chain.
     */
    public static final Long DEFAULT_LONG_1 = DEFAULT_LONG_0;
    public static final Long DEFAULT_LONG_2 = DEFAULT_LONG_1;
    public static final Long DEFAULT_LONG_3 = DEFAULT_LONG_2;
    public static final Long DEFAULT_LONG_4 = DEFAULT_LONG_3;
    public static final Long DEFAULT_LONG_5 = DEFAULT_LONG_4;
    public static final Long DEFAULT_LONG_6 = DEFAULT_LONG_5;
    public static final Long DEFAULT_LONG_7 = DEFAULT_LONG_6;
    public static final Long DEFAULT_LONG_8 = DEFAULT_LONG_7;
    public static final Long DEFAULT_LONG_9 = DEFAULT_LONG_8;
    /**
     * DEFAULT_INT_1 through DEFAULT_INT_9 resolve the same way to DEFAULT_INT_0, so they are all
     * 0.
     */
    public static final Integer DEFAULT_INT_1 = DEFAULT_INT_0;
    public static final Integer DEFAULT_INT_2 = DEFAULT_INT_1;
    public static final Long DEFAULT_LONG_10 = DEFAULT_LONG_9;
    public static final Long DEFAULT_LONG_11 = DEFAULT_LONG_10;
    public static final Long DEFAULT_LONG_12 = DEFAULT_LONG_11;
    public static final Long DEFAULT_LONG_13 = DEFAULT_LONG_12;
    public static final Long DEFAULT_LONG_14 = DEFAULT_LONG_13;
    public static final Long DEFAULT_LONG_15 = DEFAULT_LONG_14;
    public static final Long DEFAULT_LONG_16 = DEFAULT_LONG_15;
    public static final Integer DEFAULT_INT_3 = DEFAULT_INT_2;
    public static final Integer DEFAULT_INT_4 = DEFAULT_INT_3;
    public static final Integer DEFAULT_INT_5 = DEFAULT_INT_4;
    public static final Long DEFAULT_LONG_17 = DEFAULT_LONG_16;
    public static final Long DEFAULT_LONG_18 = DEFAULT_LONG_17;
    public static final Long DEFAULT_LONG_19 = DEFAULT_LONG_18;
    public static final Long DEFAULT_LONG_20 = DEFAULT_LONG_19;
    public static final Long DEFAULT_LONG_21 = DEFAULT_LONG_20;
    public static final Long DEFAULT_LONG_22 = DEFAULT_LONG_21;
    public static final TrdStatus DEFAULT_TRD_STATUS = TrdStatus.TS_UNKNOWN;
    public static final Integer DEFAULT_INT_6 = DEFAULT_INT_5;
    public static final UsTimeZone DEFAULT_US_TIME = UsTimeZone.US_UNKNOWN_TIME;
    public static final Integer DEFAULT_INT_7 = DEFAULT_INT_6;
    public static final Integer DEFAULT_INT_8 = DEFAULT_INT_7;
    public static final Integer DEFAULT_INT_9 = DEFAULT_INT_8;
    public static final Long DEFAULT_LONG_23 = DEFAULT_LONG_22;
    public static final Long DEFAULT_LONG_24 = DEFAULT_LONG_23;

    /**
     * seq travels at tag 1 as UINT32. Like every field here it is a boxed type, so null can mean
     * not present and is then left out of encode, encodedSize and toString.
     */
    public final Integer seq;
    /**
     * latestTime is tag 2, read and written as UINT64. The Long's 64 bits are taken as unsigned on
     * the wire, so a wire value above Long.MAX_VALUE arrives here as a negative Long.
     */
    public final Long latestTime;
    /**
     * qtType is tag 3. When the wire number is not a QuoteType constant, this stays null and the
     * raw number is kept among the unknown fields instead.
     */
    public final QuoteType qtType;
    /**
     * preClose through close are tags 4 to 9 as INT64. Negative values are allowed, but on the
     * wire each negative one takes the full ten varint bytes.
     */
    public final Long preClose;
    public final Long open;
    public final Long latestPrice;
    public final Long high;
    public final Long low;
    public final Long close;
    /**
     * volume is tag 10 and uses UINT64, unlike the INT64 price fields around it.
     */
    public final Long volume;
    public final Long amount;
    public final Long netChng;
    /**
     * pctChng and amp are tags 13 and 14 as INT32. A negative INT32 is sign-extended on the wire,
     * so it also costs ten bytes.
     */
    public final Integer pctChng;
    public final Integer amp;
    /**
     * avg and the high, low and limit fields that follow take tags 15 to 21, all INT64.
     */
    public final Long avg;
    public final Long week52High;
    public final Long week52Low;
    public final Long historyHigh;
    public final Long historyLow;
    public final Long upperLimit;
    public final Long lowerLimit;
    /**
     * volumeRatio, turnoverRate and qtyUnit are tags 22, 23 and 24, all INT32.
     */
    public final Integer volumeRatio;
    public final Integer turnoverRate;
    public final Integer qtyUnit;
    /**
     * postVolume is tag 25 (UINT64) and postAmount is tag 26 (INT64). Tags 27 to 29 are not used
     * by this message.
     */
    public final Long postVolume;
    public final Long postAmount;
    /**
     * askPrice, askSize, bidPrice and bidSize are tags 30 to 33. The prices use INT64 and the
     * sizes use UINT64.
     */
    public final Long askPrice;
    public final Long askSize;
    public final Long bidPrice;
    public final Long bidSize;
    /**
     * trdStatus is tag 34. A number TrdStatus cannot map goes to unknown fields, just as for
     * qtType.
     */
    public final TrdStatus trdStatus;
    /**
     * accer is tag 36 as INT32. Tag 35 is not read or written.
     */
    public final Integer accer;
    /**
     * index through sector are tags 40 to 46. Each is read and written length-delimited by its own
     * type's adapter. The message holds the same references the builder held, with no copy made.
     */
    public final IndexQuoteData index;
    public final StockQuoteData stock;
    public final FundQuoteData fund;
    public final BondQuoteData bond;
    public final ConnectionResponse warrant;
    public final OptionQuoteData option;
    public final Sector sector;
    /**
     * usTime is tag 50, the third enum field, with the same unknown-number handling as tags 3 and
     * 34.
     */
    public final UsTimeZone usTime;
    /**
     * priceFlag through netChng5Day take tags 51 to 55. The Integer ones use INT32 and the Long
     * ones use INT64. Tag 55 is the highest tag written.
     */
    public final Integer priceFlag;
    public final Integer pctChngThisYear;
    public final Integer pctChng5Day;
    public final Long netChngThisYear;
    public final Long netChng5Day;

    /**
     * Copies each builder field as it stands, with no null checks and no defaults. The message
     * therefore reflects the builder at this moment, and later setter calls on the same builder do
     * not reach it. Passing ADAPTER and unknownFields up to Message is what makes unknownFields()
     * and encoding work for this instance.
     */
    public QuoteData2(QuoteDataBuilder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.seq = builder.seq;
        this.latestTime = builder.latestTime;
        this.qtType = builder.qtType;
        this.preClose = builder.preClose;
        this.open = builder.open;
        this.latestPrice = builder.latestPrice;
        this.high = builder.high;
        this.low = builder.low;
        this.close = builder.close;
        this.volume = builder.volume;
        this.amount = builder.amount;
        this.netChng = builder.netChng;
        this.pctChng = builder.pctChng;
        this.amp = builder.amp;
        this.avg = builder.avg;
        this.week52High = builder.week52High;
        this.week52Low = builder.week52Low;
        this.historyHigh = builder.historyHigh;
        this.historyLow = builder.historyLow;
        this.upperLimit = builder.upperLimit;
        this.lowerLimit = builder.lowerLimit;
        this.volumeRatio = builder.volumeRatio;
        this.turnoverRate = builder.turnoverRate;
        this.qtyUnit = builder.qtyUnit;
        this.postVolume = builder.postVolume;
        this.postAmount = builder.postAmount;
        this.askPrice = builder.askPrice;
        this.askSize = builder.askSize;
        this.bidPrice = builder.bidPrice;
        this.bidSize = builder.bidSize;
        this.trdStatus = builder.trdStatus;
        this.accer = builder.accer;
        this.index = builder.index;
        this.stock = builder.stock;
        this.fund = builder.fund;
        this.bond = builder.bond;
        this.warrant = builder.warrant;
        this.option = builder.option;
        this.sector = builder.sector;
        this.usTime = builder.usTime;
        this.priceFlag = builder.priceFlag;
        this.pctChngThisYear = builder.pctChngThisYear;
        this.pctChng5Day = builder.pctChng5Day;
        this.netChngThisYear = builder.netChngThisYear;
        this.netChng5Day = builder.netChng5Day;
    }

    /**
     * Fills a fresh builder with every field of this message and then its unknown fields, so
     * build() on the untouched builder returns a message equal to this one. The assignments come
     * in a different order from the constructor's, but each line is independent, so the order has
     * no effect. Nested values are shared by reference. redact builds on this method.
     */
    @Override
    public QuoteDataBuilder newBuilder() {
        // A new builder starts with every field null and no unknown fields, and each line below
        // overwrites exactly one field.
        QuoteDataBuilder builder = new QuoteDataBuilder();
        builder.historyHigh = historyHigh;
        builder.askPrice = askPrice;
        builder.seq = seq;
        builder.week52High = week52High;
        builder.fund = fund;
        builder.qtType = qtType;
        builder.volume = volume;
        builder.stock = stock;
        builder.high = high;
        builder.open = open;
        builder.close = close;
        builder.amp = amp;
        builder.latestPrice = latestPrice;
        builder.warrant = warrant;
        builder.pctChng5Day = pctChng5Day;
        builder.preClose = preClose;
        builder.accer = accer;
        builder.qtyUnit = qtyUnit;
        builder.latestTime = latestTime;
        builder.usTime = usTime;
        builder.amount = amount;
        builder.index = index;
        builder.lowerLimit = lowerLimit;
        builder.sector = sector;
        builder.upperLimit = upperLimit;
        builder.historyLow = historyLow;
        builder.priceFlag = priceFlag;
        builder.turnoverRate = turnoverRate;
        builder.trdStatus = trdStatus;
        builder.bidPrice = bidPrice;
        builder.bond = bond;
        builder.pctChngThisYear = pctChngThisYear;
        builder.week52Low = week52Low;
        builder.netChng5Day = netChng5Day;
        builder.askSize = askSize;
        builder.pctChng = pctChng;
        builder.netChngThisYear = netChngThisYear;
        builder.volumeRatio = volumeRatio;
        builder.avg = avg;
        builder.low = low;
        builder.option = option;
        builder.postAmount = postAmount;
        builder.bidSize = bidSize;
        builder.postVolume = postVolume;
        builder.netChng = netChng;
        // Without this step the unknown fields, including enum numbers that decode could not map,
        // would be dropped on a round trip through the builder.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * The identity check comes first. Then any object that is not a QuoteData2 is unequal, and
     * that includes null, since instanceof is false for null.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof QuoteData2)) {
            return false;
        } else {
            QuoteData2 other = (QuoteData2) obj;
            // This yields true only when unknownFields() matches and every field pair passes Internal.equals.
            // The "? false : true" turns "any mismatch" into false, and evaluation stops at the
            // first mismatch. A field added to the class must go both here and in hashCode, so the
            // two keep covering the same set of fields.
            return !unknownFields().equals(other.unknownFields()) || !Internal.equals(seq, other.seq) || !Internal.equals(latestTime, other.latestTime)
                    || !Internal.equals(qtType, other.qtType) || !Internal.equals(preClose, other.preClose) || !Internal.equals(open, other.open)
                    || !Internal.equals(latestPrice, other.latestPrice) || !Internal.equals(high, other.high) || !Internal.equals(low, other.low)
                    || !Internal.equals(close, other.close) || !Internal.equals(volume, other.volume) || !Internal.equals(amount, other.amount)
                    || !Internal.equals(netChng, other.netChng) || !Internal.equals(pctChng, other.pctChng) || !Internal.equals(amp, other.amp)
                    || !Internal.equals(avg, other.avg) || !Internal.equals(week52High, other.week52High) || !Internal.equals(week52Low, other.week52Low)
                    || !Internal.equals(historyHigh, other.historyHigh) || !Internal.equals(historyLow, other.historyLow) || !Internal.equals(upperLimit, other.upperLimit)
                    || !Internal.equals(lowerLimit, other.lowerLimit) || !Internal.equals(volumeRatio, other.volumeRatio) || !Internal.equals(turnoverRate, other.turnoverRate)
                    || !Internal.equals(qtyUnit, other.qtyUnit) || !Internal.equals(postVolume, other.postVolume) || !Internal.equals(postAmount, other.postAmount)
                    || !Internal.equals(askPrice, other.askPrice) || !Internal.equals(askSize, other.askSize) || !Internal.equals(bidPrice, other.bidPrice)
                    || !Internal.equals(bidSize, other.bidSize) || !Internal.equals(trdStatus, other.trdStatus) || !Internal.equals(accer, other.accer)
                    || !Internal.equals(index, other.index) || !Internal.equals(stock, other.stock) || !Internal.equals(fund, other.fund)
                    || !Internal.equals(bond, other.bond) || !Internal.equals(warrant, other.warrant) || !Internal.equals(option, other.option)
                    || !Internal.equals(sector, other.sector) || !Internal.equals(usTime, other.usTime) || !Internal.equals(priceFlag, other.priceFlag)
                    || !Internal.equals(pctChngThisYear, other.pctChngThisYear) || !Internal.equals(pctChng5Day, other.pctChng5Day)
                    || !Internal.equals(netChngThisYear, other.netChngThisYear) || !Internal.equals(netChng5Day, other.netChng5Day) ? false : true;
        }
    }

    /**
     * All fields are final, so the value cached in hashCode never goes stale. A message whose hash
     * really comes out as 0 is recomputed on every call, which costs time but gives the same
     * answer.
     */
    @Override
    public int hashCode() {
        // The hash is cached in hashCode; 0 means it has not been computed yet.
        int result = this.hashCode;
        // A nonzero cached value is returned at once. Only the first call, or any call when the
        // true hash is 0, reaches the computation below.
        if (result != 0) {
            return result;
        } else {
            // The unknown fields seed the hash, in keeping with equals, which compares them too.
            // Two messages that differ only in unknown fields usually get different hashes.
            int result2 = unknownFields().hashCode();
            // i stays 0 when netChng5Day is null, the same null-as-0 rule used for every other
            // field in the fold.
            int i = 0;
            // Each step multiplies the running value by 37 and adds the next field's hash, or 0
            // for null. Example with only seq = 5 set and seed U: after seq the value is U*37 + 5,
            // and each later null field only multiplies by 37. Int overflow wraps silently. Field
            // order matters, because swapping two fields changes the result.
            int result3 = ((((((((((((((((((((((((((((((((((((((((((((result2 * 37 + (seq != null ? seq.hashCode() : 0)) * 37
                    + (latestTime != null ? latestTime.hashCode() : 0)) * 37 + (qtType != null ? qtType.hashCode() : 0)) * 37
                    + (preClose != null ? preClose.hashCode() : 0)) * 37 + (open != null ? open.hashCode() : 0)) * 37
                    + (latestPrice != null ? latestPrice.hashCode() : 0)) * 37 + (high != null ? high.hashCode() : 0)) * 37
                    + (low != null ? low.hashCode() : 0)) * 37 + (close != null ? close.hashCode() : 0)) * 37
                    + (volume != null ? volume.hashCode() : 0)) * 37 + (amount != null ? amount.hashCode() : 0))
                    * 37 + (netChng != null ? netChng.hashCode() : 0)) * 37 + (pctChng != null ? pctChng.hashCode() : 0))
                    * 37 + (amp != null ? amp.hashCode() : 0)) * 37 + (avg != null ? avg.hashCode() : 0)) * 37
                    + (week52High != null ? week52High.hashCode() : 0)) * 37 + (week52Low != null ? week52Low.hashCode() : 0))
                    * 37 + (historyHigh != null ? historyHigh.hashCode() : 0)) * 37
                    + (historyLow != null ? historyLow.hashCode() : 0)) * 37 + (upperLimit != null ? upperLimit.hashCode() : 0))
                    * 37 + (lowerLimit != null ? lowerLimit.hashCode() : 0)) * 37 + (volumeRatio != null ? volumeRatio.hashCode() : 0))
                    * 37 + (turnoverRate != null ? turnoverRate.hashCode() : 0)) * 37 + (qtyUnit != null ? qtyUnit.hashCode() : 0))
                    * 37 + (postVolume != null ? postVolume.hashCode() : 0)) * 37 + (postAmount != null ? postAmount.hashCode() : 0))
                    * 37 + (askPrice != null ? askPrice.hashCode() : 0)) * 37 + (askSize != null ? askSize.hashCode() : 0))
                    * 37 + (bidPrice != null ? bidPrice.hashCode() : 0)) * 37 + (bidSize != null ? bidSize.hashCode() : 0))
                    * 37 + (trdStatus != null ? trdStatus.hashCode() : 0)) * 37 + (accer != null ? accer.hashCode() : 0))
                    * 37 + (index != null ? index.hashCode() : 0)) * 37 + (stock != null ? stock.hashCode() : 0))
                    * 37 + (fund != null ? fund.hashCode() : 0)) * 37 + (bond != null ? bond.hashCode() : 0))
                    * 37 + (warrant != null ? warrant.hashCode() : 0)) * 37 + (option != null ? option.hashCode() : 0))
                    * 37 + (sector != null ? sector.hashCode() : 0)) * 37 + (usTime != null ? usTime.hashCode() : 0))
                    * 37 + (priceFlag != null ? priceFlag.hashCode() : 0)) * 37
                    + (pctChngThisYear != null ? pctChngThisYear.hashCode() : 0)) * 37 + (pctChng5Day != null ? pctChng5Day.hashCode() : 0))
                    * 37 + (netChngThisYear != null ? netChngThisYear.hashCode() : 0)) * 37;
            if (netChng5Day != null) {
                // Long.hashCode XORs the high and low 32 bits, so for example 3L gives 3, and any
                // value that fits in 32 non-negative bits hashes to itself.
                i = netChng5Day.hashCode();
            }
            result = result3 + i;
            // This stores the value in the inherited field read at the top of this method, so
            // later calls skip the long fold.
            this.hashCode = result;
            return result;
        }
    }

    /**
     * Appends a ", name=value" pair for each non-null field only, in declaration order, so absent
     * fields leave no trace. Example: with only seq = 7 and open = 100 set, the builder holds ",
     * seq=7, open=100" and the result is "QuoteData{seq=7, open=100}". When every field is null
     * the builder is empty, replace clamps its end index to length 0, and the result is
     * "QuoteData{}".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (seq != null) {
            sb.append(", seq=");
            sb.append(seq);
        }
        if (latestTime != null) {
            sb.append(", latestTime=");
            sb.append(latestTime);
        }
        if (qtType != null) {
            sb.append(", qtType=");
            sb.append(qtType);
        }
        if (preClose != null) {
            sb.append(", preClose=");
            sb.append(preClose);
        }
        if (open != null) {
            sb.append(", open=");
            sb.append(open);
        }
        if (latestPrice != null) {
            sb.append(", latestPrice=");
            sb.append(latestPrice);
        }
        if (high != null) {
            sb.append(", high=");
            sb.append(high);
        }
        if (low != null) {
            sb.append(", low=");
            sb.append(low);
        }
        if (close != null) {
            sb.append(", close=");
            sb.append(close);
        }
        if (volume != null) {
            sb.append(", volume=");
            sb.append(volume);
        }
        if (amount != null) {
            sb.append(", amount=");
            sb.append(amount);
        }
        if (netChng != null) {
            // netChng and pctChng print under the labels netchng and pctchng, all in lower case,
            // unlike their field names. Text that searches this output must use those spellings.
            sb.append(", netchng=");
            sb.append(netChng);
        }
        if (pctChng != null) {
            sb.append(", pctchng=");
            sb.append(pctChng);
        }
        if (amp != null) {
            sb.append(", amp=");
            sb.append(amp);
        }
        if (avg != null) {
            sb.append(", avg=");
            sb.append(avg);
        }
        if (week52High != null) {
            sb.append(", week52High=");
            sb.append(week52High);
        }
        if (week52Low != null) {
            sb.append(", week52Low=");
            sb.append(week52Low);
        }
        if (historyHigh != null) {
            sb.append(", historyHigh=");
            sb.append(historyHigh);
        }
        if (historyLow != null) {
            sb.append(", historyLow=");
            sb.append(historyLow);
        }
        if (upperLimit != null) {
            sb.append(", upperLimit=");
            sb.append(upperLimit);
        }
        if (lowerLimit != null) {
            sb.append(", lowerLimit=");
            sb.append(lowerLimit);
        }
        if (volumeRatio != null) {
            sb.append(", volumeRatio=");
            sb.append(volumeRatio);
        }
        if (turnoverRate != null) {
            sb.append(", turnoverRate=");
            sb.append(turnoverRate);
        }
        if (qtyUnit != null) {
            sb.append(", qtyUnit=");
            sb.append(qtyUnit);
        }
        if (postVolume != null) {
            sb.append(", postVolume=");
            sb.append(postVolume);
        }
        if (postAmount != null) {
            sb.append(", postAmount=");
            sb.append(postAmount);
        }
        if (askPrice != null) {
            sb.append(", askPrice=");
            sb.append(askPrice);
        }
        if (askSize != null) {
            sb.append(", askSize=");
            sb.append(askSize);
        }
        if (bidPrice != null) {
            sb.append(", bidPrice=");
            sb.append(bidPrice);
        }
        if (bidSize != null) {
            sb.append(", bidSize=");
            sb.append(bidSize);
        }
        if (trdStatus != null) {
            sb.append(", trdStatus=");
            sb.append(trdStatus);
        }
        if (accer != null) {
            sb.append(", accer=");
            sb.append(accer);
        }
        if (index != null) {
            // Nested values are appended through their own toString, so their text is embedded
            // inside this one.
            sb.append(", index=");
            sb.append(index);
        }
        if (stock != null) {
            sb.append(", stock=");
            sb.append(stock);
        }
        if (fund != null) {
            sb.append(", fund=");
            sb.append(fund);
        }
        if (bond != null) {
            sb.append(", bond=");
            sb.append(bond);
        }
        if (warrant != null) {
            sb.append(", warrant=");
            sb.append(warrant);
        }
        if (option != null) {
            sb.append(", option=");
            sb.append(option);
        }
        if (sector != null) {
            sb.append(", sector=");
            sb.append(sector);
        }
        if (usTime != null) {
            sb.append(", usTime=");
            sb.append(usTime);
        }
        if (priceFlag != null) {
            sb.append(", priceFlag=");
            sb.append(priceFlag);
        }
        if (pctChngThisYear != null) {
            sb.append(", pctChngThisYear=");
            sb.append(pctChngThisYear);
        }
        if (pctChng5Day != null) {
            sb.append(", pctChng5Day=");
            sb.append(pctChng5Day);
        }
        if (netChngThisYear != null) {
            sb.append(", netChngThisYear=");
            sb.append(netChngThisYear);
        }
        if (netChng5Day != null) {
            sb.append(", netChng5Day=");
            sb.append(netChng5Day);
        }
        // Swap the leading ", " for the class prefix.
        return sb.replace(0, 2, "QuoteData{").append('}').toString();
    }
    /**
     * Holds the wire mapping for QuoteData2: encode and encodedSize write, decode reads, and
     * redact strips unknown fields. Because the class is private, outside code reaches it only
     * through ADAPTER.
     */
    private static final class Adapter extends ProtoAdapter<QuoteData2> {
        public Adapter() {
            // LENGTH_DELIMITED is the wire type used when this message is itself a field of
            // another message. There it is written as a length followed by exactly encodedSize
            // bytes.
            super(FieldEncoding.LENGTH_DELIMITED, QuoteData2.class);
        }

        /**
         * Fields are written in ascending tag order. For a null field encodeWithTag writes
         * nothing, so only present fields cost bytes. Unknown fields are appended last, after
         * every known tag.
         */
        @Override
        public void encode(ProtoWriter writer, QuoteData2 value) throws IOException {
            // Tag numbers and the adapter chosen for each field (ProtoAdapter.UINT32, UINT64, INT64, INT32 or a message's
            // own ADAPTER) are the wire contract. They must agree with the case labels in
            // decode(reader) and the terms in encodedSize. Swapping an adapter for one field on one side only
            // would misread that field's bytes.
            ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.seq);
            // UINT64 writes the Long's 64 bits as an unsigned varint, so a negative Long takes ten
            // bytes here too.
            ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.latestTime);
            QuoteType.ADAPTER.encodeWithTag(writer, 3, value.qtType);
            ProtoAdapter.INT64.encodeWithTag(writer, 4, value.preClose);
            ProtoAdapter.INT64.encodeWithTag(writer, 5, value.open);
            ProtoAdapter.INT64.encodeWithTag(writer, 6, value.latestPrice);
            ProtoAdapter.INT64.encodeWithTag(writer, 7, value.high);
            ProtoAdapter.INT64.encodeWithTag(writer, 8, value.low);
            ProtoAdapter.INT64.encodeWithTag(writer, 9, value.close);
            ProtoAdapter.UINT64.encodeWithTag(writer, 10, value.volume);
            ProtoAdapter.INT64.encodeWithTag(writer, 11, value.amount);
            ProtoAdapter.INT64.encodeWithTag(writer, 12, value.netChng);
            ProtoAdapter.INT32.encodeWithTag(writer, 13, value.pctChng);
            ProtoAdapter.INT32.encodeWithTag(writer, 14, value.amp);
            ProtoAdapter.INT64.encodeWithTag(writer, 15, value.avg);
            ProtoAdapter.INT64.encodeWithTag(writer, 16, value.week52High);
            ProtoAdapter.INT64.encodeWithTag(writer, 17, value.week52Low);
            ProtoAdapter.INT64.encodeWithTag(writer, 18, value.historyHigh);
            ProtoAdapter.INT64.encodeWithTag(writer, 19, value.historyLow);
            ProtoAdapter.INT64.encodeWithTag(writer, 20, value.upperLimit);
            ProtoAdapter.INT64.encodeWithTag(writer, 21, value.lowerLimit);
            ProtoAdapter.INT32.encodeWithTag(writer, 22, value.volumeRatio);
            ProtoAdapter.INT32.encodeWithTag(writer, 23, value.turnoverRate);
            ProtoAdapter.INT32.encodeWithTag(writer, 24, value.qtyUnit);
            ProtoAdapter.UINT64.encodeWithTag(writer, 25, value.postVolume);
            ProtoAdapter.INT64.encodeWithTag(writer, 26, value.postAmount);
            // The tags jump from 26 to 30. Bytes that arrive under 27 to 29 are never set on a
            // field and end up in unknown fields through decode's default case.
            ProtoAdapter.INT64.encodeWithTag(writer, 30, value.askPrice);
            ProtoAdapter.UINT64.encodeWithTag(writer, 31, value.askSize);
            ProtoAdapter.INT64.encodeWithTag(writer, 32, value.bidPrice);
            ProtoAdapter.UINT64.encodeWithTag(writer, 33, value.bidSize);
            TrdStatus.ADAPTER.encodeWithTag(writer, 34, value.trdStatus);
            ProtoAdapter.INT32.encodeWithTag(writer, 36, value.accer);
            // Tags 40 to 46 write each nested value through its own type's adapter, which supplies
            // the length prefix. Tags 37 to 39 and 47 to 49 are not used.
            IndexQuoteData.SERIALIZER.encodeWithTag(writer, 40, value.index);
            StockQuoteData.ADAPTER.encodeWithTag(writer, 41, value.stock);
            FundQuoteData.ADAPTER.encodeWithTag(writer, 42, value.fund);
            BondQuoteData.ADAPTER.encodeWithTag(writer, 43, value.bond);
            ConnectionResponse.ADAPTER.encodeWithTag(writer, 44, value.warrant);
            OptionQuoteData.ADAPTER.encodeWithTag(writer, 45, value.option);
            Sector.ADAPTER.encodeWithTag(writer, 46, value.sector);
            UsTimeZone.SERIALIZER.encodeWithTag(writer, 50, value.usTime);
            ProtoAdapter.INT32.encodeWithTag(writer, 51, value.priceFlag);
            ProtoAdapter.INT32.encodeWithTag(writer, 52, value.pctChngThisYear);
            ProtoAdapter.INT32.encodeWithTag(writer, 53, value.pctChng5Day);
            ProtoAdapter.INT64.encodeWithTag(writer, 54, value.netChngThisYear);
            ProtoAdapter.INT64.encodeWithTag(writer, 55, value.netChng5Day);
            // These are the raw bytes kept by decode, or added through the builder, written back
            // unchanged. A field this class does not know therefore survives a decode followed by
            // a re-encode.
            writer.writeBytes(value.unknownFields());
        }

        /**
         * Starts from an empty builder, so any tag missing from the input leaves its field null.
         * When a tag appears more than once, the later setter call replaces the earlier value.
         */
        @Override
        public QuoteData2 decode(ProtoReader reader) throws IOException {
            QuoteDataBuilder builder = new QuoteDataBuilder();
            // The token from reader.beginMessage() has to be handed back to reader.endMessageAndGetUnknownFields once the loop ends.
            // What that returns becomes the unknown fields of the built message.
            long token = reader.beginMessage();
            // nextTag returns -1 once this message's bytes are used up. That is the only way out
            // of the loop other than an exception.
            while (true) {
                int tag = reader.nextTag();
                if (tag == -1) {
                    break;
                }
                switch (tag) {
                    case 1:
                        // Example: input that carries only tag 1 with value 7 builds a message
                        // with seq = 7 and every other field null.
                        builder.setSeq(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 2:
                        builder.setLatestTime(ProtoAdapter.UINT64.decode(reader));
                        break;
                    case 3:
                        // Only the three enum fields (tags 3, 34 and 50) catch ProtoAdapter.EnumConstantNotFoundException.
                        // Any other exception thrown while reading leaves this method.
                        try {
                            // If decode throws EnumConstantNotFoundException, setQtType is never
                            // called, so qtType keeps whatever an earlier tag 3 set, or stays
                            // null.
                            builder.setQtType(QuoteType.ADAPTER.decode(reader));
                            break;
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            // An unknown enum value is kept as an unknown field.
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                            break;
                        }
                    case 4:
                        builder.setPreClose(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 5:
                        builder.setOpen(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 6:
                        builder.setLatestPrice(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 7:
                        builder.setHigh(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 8:
                        builder.setLow(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 9:
                        builder.setClose(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 10:
                        builder.setVolume(ProtoAdapter.UINT64.decode(reader));
                        break;
                    case 11:
                        builder.setAmount(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 12:
                        builder.setNetChng(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 13:
                        builder.setPctChng(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 14:
                        builder.setAmp(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 15:
                        builder.setAvg(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 16:
                        builder.setWeek52High(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 17:
                        builder.setWeek52Low(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 18:
                        builder.setHistoryHigh(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 19:
                        builder.setHistoryLow(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 20:
                        builder.setUpperLimit(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 21:
                        builder.setLowerLimit(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 22:
                        builder.setVolumeRatio(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 23:
                        builder.setTurnoverRate(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 24:
                        builder.setQtyUnit(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 25:
                        builder.setPostVolume(ProtoAdapter.UINT64.decode(reader));
                        break;
                    case 26:
                        builder.setPostAmount(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 30:
                        builder.setAskPrice(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 31:
                        builder.setAskSize(ProtoAdapter.UINT64.decode(reader));
                        break;
                    case 32:
                        builder.setBidPrice(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 33:
                        builder.setBidSize(ProtoAdapter.UINT64.decode(reader));
                        break;
                    case 34:
                        try {
                            builder.setTrdStatus(TrdStatus.ADAPTER.decode(reader));
                            break;
                        } catch (ProtoAdapter.EnumConstantNotFoundException e2) {
                            // Example: a tag 34 varint of 99 that TrdStatus cannot map leaves
                            // trdStatus as before. Tag 34 with value 99 is recorded as a VARINT
                            // among the unknown fields, and encode later writes it back out.
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e2.value);
                            break;
                        }
                    case 36:
                        builder.setAccer(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 40:
                        // Each nested value is decoded by its own adapter, which reads the length
                        // prefix and stops at its end, so the outer loop picks up at the following
                        // tag.
                        builder.setIndex(IndexQuoteData.SERIALIZER.decode(reader));
                        break;
                    case 41:
                        builder.setStock(StockQuoteData.ADAPTER.decode(reader));
                        break;
                    case 42:
                        builder.setFund(FundQuoteData.ADAPTER.decode(reader));
                        break;
                    case 43:
                        builder.setBond(BondQuoteData.ADAPTER.decode(reader));
                        break;
                    case 44:
                        builder.setWarrant(ConnectionResponse.ADAPTER.decode(reader));
                        break;
                    case 45:
                        builder.setOption(OptionQuoteData.ADAPTER.decode(reader));
                        break;
                    case 46:
                        builder.setSector(Sector.ADAPTER.decode(reader));
                        break;
                    case 50:
                        try {
                            builder.setUsTime(UsTimeZone.SERIALIZER.decode(reader));
                            break;
                        } catch (ProtoAdapter.EnumConstantNotFoundException e3) {
                            // usTime at tag 50 follows the same path. e3.value is the raw int from
                            // the wire, widened to long for addUnknownField.
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e3.value);
                            break;
                        }
                    case 51:
                        builder.setPriceFlag(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 52:
                        builder.setPctChngThisYear(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 53:
                        builder.setPctChng5Day(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 54:
                        builder.setNetChngThisYear(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 55:
                        builder.setNetChng5Day(ProtoAdapter.INT64.decode(reader));
                        break;
                    // Tags with no case here, including the unused numbers between known tags, are
                    // handed to reader.readUnknownField with their tag number.
                    default:
                        reader.readUnknownField(tag);
                        break;
                }
            }

            // This has to come after the loop. endMessageAndGetUnknownFields returns the bytes
            // readUnknownField buffered, and they are appended after any enum numbers the catch
            // blocks already added.
            builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
            // build() copies the builder into a new immutable message. No required-field check
            // takes place, so a message with every field null is valid.
            return builder.build();
        }

        /**
         * Keeps every known field as it is and drops only the unknown fields. It works on a copy
         * from newBuilder, so value itself is unchanged. Nested values are not passed through
         * their own redact.
         */
        @Override
        public QuoteData2 redact(QuoteData2 value) {
            // newBuilder copies the unknown fields too, which is why they have to be cleared
            // explicitly on the next line.
            QuoteDataBuilder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }

        /**
         * Each encodedSizeWithTag term is 0 for a null field and otherwise key size plus value
         * size. Example: pctChng = 5 at tag 13 costs one key byte (13 << 3 = 104, under 128) plus
         * one value byte, 2 in all. The same value at tag 16 would need a two-byte key, since 16
         * << 3 = 128.
         */
        @Override
        public int encodedSize(QuoteData2 value) {
            // This sum has to name the same tags and the same per-field adapters as encode, plus the
            // size of the unknown fields from value.unknownFields().size(). Otherwise the size it reports
            // will not match the bytes encode writes. Any field added to or dropped from encode must be
            // changed here too.
            return ProtoAdapter.UINT32.encodedSizeWithTag(1, value.seq) + ProtoAdapter.UINT64.encodedSizeWithTag(2, value.latestTime) + QuoteType.ADAPTER.encodedSizeWithTag(3, value.qtType) + ProtoAdapter.INT64.encodedSizeWithTag(4, value.preClose) + ProtoAdapter.INT64.encodedSizeWithTag(5, value.open) + ProtoAdapter.INT64.encodedSizeWithTag(6, value.latestPrice) + ProtoAdapter.INT64.encodedSizeWithTag(7, value.high) + ProtoAdapter.INT64.encodedSizeWithTag(8, value.low) + ProtoAdapter.INT64.encodedSizeWithTag(9, value.close) + ProtoAdapter.UINT64.encodedSizeWithTag(10, value.volume) + ProtoAdapter.INT64.encodedSizeWithTag(11, value.amount) + ProtoAdapter.INT64.encodedSizeWithTag(12, value.netChng) + ProtoAdapter.INT32.encodedSizeWithTag(13, value.pctChng) + ProtoAdapter.INT32.encodedSizeWithTag(14, value.amp) + ProtoAdapter.INT64.encodedSizeWithTag(15, value.avg) + ProtoAdapter.INT64.encodedSizeWithTag(16, value.week52High) + ProtoAdapter.INT64.encodedSizeWithTag(17, value.week52Low) + ProtoAdapter.INT64.encodedSizeWithTag(18, value.historyHigh) + ProtoAdapter.INT64.encodedSizeWithTag(19, value.historyLow) + ProtoAdapter.INT64.encodedSizeWithTag(20, value.upperLimit) + ProtoAdapter.INT64.encodedSizeWithTag(21, value.lowerLimit) + ProtoAdapter.INT32.encodedSizeWithTag(22, value.volumeRatio) + ProtoAdapter.INT32.encodedSizeWithTag(23, value.turnoverRate) + ProtoAdapter.INT32.encodedSizeWithTag(24, value.qtyUnit) + ProtoAdapter.UINT64.encodedSizeWithTag(25, value.postVolume) + ProtoAdapter.INT64.encodedSizeWithTag(26, value.postAmount) + ProtoAdapter.INT64.encodedSizeWithTag(30, value.askPrice) + ProtoAdapter.UINT64.encodedSizeWithTag(31, value.askSize) + ProtoAdapter.INT64.encodedSizeWithTag(32, value.bidPrice) + ProtoAdapter.UINT64.encodedSizeWithTag(33, value.bidSize) + TrdStatus.ADAPTER.encodedSizeWithTag(34, value.trdStatus) + ProtoAdapter.INT32.encodedSizeWithTag(36, value.accer) + IndexQuoteData.SERIALIZER.encodedSizeWithTag(40, value.index) + StockQuoteData.ADAPTER.encodedSizeWithTag(41, value.stock) + FundQuoteData.ADAPTER.encodedSizeWithTag(42, value.fund) + BondQuoteData.ADAPTER.encodedSizeWithTag(43, value.bond) + ConnectionResponse.ADAPTER.encodedSizeWithTag(44, value.warrant) + OptionQuoteData.ADAPTER.encodedSizeWithTag(45, value.option) + Sector.ADAPTER.encodedSizeWithTag(46, value.sector) + UsTimeZone.SERIALIZER.encodedSizeWithTag(50, value.usTime) + ProtoAdapter.INT32.encodedSizeWithTag(51, value.priceFlag) + ProtoAdapter.INT32.encodedSizeWithTag(52, value.pctChngThisYear) + ProtoAdapter.INT32.encodedSizeWithTag(53, value.pctChng5Day) + ProtoAdapter.INT64.encodedSizeWithTag(54, value.netChngThisYear) + ProtoAdapter.INT64.encodedSizeWithTag(55, value.netChng5Day) + value.unknownFields().size();
        }
    }

    /**
     * Mutable staging area for QuoteData2. Its public fields may be set directly or through the
     * chaining setters, which only assign and return this. Nothing is validated, and each build()
     * call snapshots the current values into a new message. The order of fields and setters here
     * has no meaning; only the names matter to the constructor and newBuilder.
     */
    public static final class QuoteDataBuilder extends Message.Builder<QuoteData2, QuoteDataBuilder> {
        public Long historyHigh;
        public Long askPrice;
        public Integer seq;
        public Long week52High;
        public FundQuoteData fund;
        public QuoteType qtType;
        public Long volume;
        public StockQuoteData stock;
        public Long high;
        public Long open;
        public Long close;
        public Integer amp;
        public Long latestPrice;
        public ConnectionResponse warrant;
        public Integer pctChng5Day;
        public Long preClose;
        public Integer accer;
        public Integer qtyUnit;
        public Long latestTime;
        public UsTimeZone usTime;
        public Long amount;
        public IndexQuoteData index;
        public Long lowerLimit;
        public Sector sector;
        public Long upperLimit;
        public Long historyLow;
        public Integer priceFlag;
        public Integer turnoverRate;
        public TrdStatus trdStatus;
        public Long bidPrice;
        public BondQuoteData bond;
        public Integer pctChngThisYear;
        public Long week52Low;
        public Long netChng5Day;
        public Long askSize;
        public Integer pctChng;
        public Long netChngThisYear;
        public Integer volumeRatio;
        public Long avg;
        public Long low;
        public OptionQuoteData option;
        public Long postAmount;
        public Long bidSize;
        public Long postVolume;
        public Long netChng;

        /**
         * The setters take boxed values, so passing null clears a field. A cleared field is then
         * left out of encode and toString, and equals still treats it as matching another null.
         */
        public QuoteDataBuilder setWeek52Low(Long value) {
            this.week52Low = value;
            return this;
        }

        /**
         * open feeds tag 5 through INT64 in encode and is set from the same tag in decode.
         */
        public QuoteDataBuilder setOpen(Long value) {
            this.open = value;
            return this;
        }

        public QuoteDataBuilder setPctChng5Day(Integer value) {
            this.pctChng5Day = value;
            return this;
        }

        public QuoteDataBuilder setClose(Long value) {
            this.close = value;
            return this;
        }

        public QuoteDataBuilder setHistoryLow(Long value) {
            this.historyLow = value;
            return this;
        }

        public QuoteDataBuilder setQtyUnit(Integer value) {
            this.qtyUnit = value;
            return this;
        }

        public QuoteDataBuilder setAmount(Long value) {
            this.amount = value;
            return this;
        }

        public QuoteDataBuilder setBond(BondQuoteData value) {
            this.bond = value;
            return this;
        }

        /**
         * decode calls this only for numbers QuoteType could map. An explicit null leaves tag 3
         * out of the encoding.
         */
        public QuoteDataBuilder setQtType(QuoteType value) {
            this.qtType = value;
            return this;
        }

        public QuoteDataBuilder setAvg(Long value) {
            this.avg = value;
            return this;
        }

        public QuoteDataBuilder setAskPrice(Long value) {
            this.askPrice = value;
            return this;
        }

        /**
         * bidSize goes out at tag 33 as UINT64, the same way as askSize at tag 31.
         */
        public QuoteDataBuilder setBidSize(Long value) {
            this.bidSize = value;
            return this;
        }

        public QuoteDataBuilder setHigh(Long value) {
            this.high = value;
            return this;
        }

        public QuoteDataBuilder setAskSize(Long value) {
            this.askSize = value;
            return this;
        }

        /**
         * seq is tag 1, and decode fills it through ProtoAdapter.UINT32.
         */
        public QuoteDataBuilder setSeq(Integer value) {
            this.seq = value;
            return this;
        }

        public QuoteDataBuilder setVolume(Long value) {
            this.volume = value;
            return this;
        }

        public QuoteDataBuilder setAmp(Integer value) {
            this.amp = value;
            return this;
        }

        public QuoteDataBuilder setPreClose(Long value) {
            this.preClose = value;
            return this;
        }

        public QuoteDataBuilder setNetChng(Long value) {
            this.netChng = value;
            return this;
        }

        public QuoteDataBuilder setAccer(Integer value) {
            this.accer = value;
            return this;
        }

        public QuoteDataBuilder setTurnoverRate(Integer value) {
            this.turnoverRate = value;
            return this;
        }

        /**
         * The unknown fields come from super.buildUnknownFields(). Every other value is copied by the QuoteData2
         * constructor.
         */
        public QuoteData2 build() {
            // Calling build twice gives two distinct but equal messages, because each call runs
            // the constructor afresh on the same builder values.
            return new QuoteData2(this,super.buildUnknownFields());
        }

        public QuoteDataBuilder setPriceFlag(Integer value) {
            this.priceFlag = value;
            return this;
        }

        public QuoteDataBuilder setLowerLimit(Long value) {
            this.lowerLimit = value;
            return this;
        }

        /**
         * trdStatus is tag 34. decode calls this only when TrdStatus could map the wire number.
         */
        public QuoteDataBuilder setTrdStatus(TrdStatus value) {
            this.trdStatus = value;
            return this;
        }

        public QuoteDataBuilder setLow(Long value) {
            this.low = value;
            return this;
        }

        public QuoteDataBuilder setLatestTime(Long value) {
            this.latestTime = value;
            return this;
        }

        public QuoteDataBuilder setWeek52High(Long value) {
            this.week52High = value;
            return this;
        }

        public QuoteDataBuilder setUpperLimit(Long value) {
            this.upperLimit = value;
            return this;
        }

        public QuoteDataBuilder setNetChngThisYear(Long value) {
            this.netChngThisYear = value;
            return this;
        }

        public QuoteDataBuilder setPctChng(Integer value) {
            this.pctChng = value;
            return this;
        }

        public QuoteDataBuilder setSector(Sector value) {
            this.sector = value;
            return this;
        }

        /**
         * usTime is tag 50. An unmappable wire number never reaches this setter and goes to
         * unknown fields instead.
         */
        public QuoteDataBuilder setUsTime(UsTimeZone value) {
            this.usTime = value;
            return this;
        }

        /**
         * index is tag 40 and is read and written through IndexQuoteData.SERIALIZER.
         */
        public QuoteDataBuilder setIndex(IndexQuoteData value) {
            this.index = value;
            return this;
        }

        public QuoteDataBuilder setPctChngThisYear(Integer value) {
            this.pctChngThisYear = value;
            return this;
        }

        public QuoteDataBuilder setFund(FundQuoteData value) {
            this.fund = value;
            return this;
        }

        public QuoteDataBuilder setVolumeRatio(Integer value) {
            this.volumeRatio = value;
            return this;
        }

        /**
         * netChng5Day is tag 55, the last field in encode, encodedSize and the hashCode fold.
         */
        public QuoteDataBuilder setNetChng5Day(Long value) {
            this.netChng5Day = value;
            return this;
        }

        public QuoteDataBuilder setHistoryHigh(Long value) {
            this.historyHigh = value;
            return this;
        }

        public QuoteDataBuilder setLatestPrice(Long value) {
            this.latestPrice = value;
            return this;
        }

        public QuoteDataBuilder setBidPrice(Long value) {
            this.bidPrice = value;
            return this;
        }

        public QuoteDataBuilder setStock(StockQuoteData value) {
            this.stock = value;
            return this;
        }

        public QuoteDataBuilder setOption(OptionQuoteData value) {
            this.option = value;
            return this;
        }

        public QuoteDataBuilder setPostAmount(Long value) {
            this.postAmount = value;
            return this;
        }

        public QuoteDataBuilder setPostVolume(Long value) {
            this.postVolume = value;
            return this;
        }

        /**
         * warrant holds a ConnectionResponse and travels at tag 44 through
         * ConnectionResponse.ADAPTER.
         */
        public QuoteDataBuilder setWarrant(ConnectionResponse value) {
            this.warrant = value;
            return this;
        }
    }
}
