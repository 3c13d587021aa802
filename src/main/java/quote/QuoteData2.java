package quote;

import java.io.IOException;

/**
 * This is an immutable quote message with a builder and a wire adapter. A field added here must
 * also be added to the constructor, equals, hashCode, toString, all three adapter methods and the
 * builder.
 */
public final class QuoteData2 extends vjw.ykz_2<QuoteData2, QuoteData2.QuoteDataBuilder> {
    public static final vjw.crs_2<QuoteData2> ADAPTER = new Adapter();
    
    /**
     * Every later default is assigned from the one before it, so all Long defaults resolve to 0L
     * and all Integer defaults to 0. For instance, DEFAULT_LONG_24 reaches DEFAULT_LONG_0 through
     * 24 links. Changing DEFAULT_LONG_0 or DEFAULT_INT_0 changes every default of that type after
     * it. Each line may only name a constant declared above it, because a static initializer
     * cannot read a later field by simple name.
     */
    public static final Integer DEFAULT_INT_0 = 0;
    public static final Long DEFAULT_LONG_0 = 0L;
    public static final QuoteType DEFAULT_QT_TYPE = QuoteType.QT_NONE;
    public static final Long DEFAULT_LONG_1 = DEFAULT_LONG_0;
    public static final Long DEFAULT_LONG_2 = DEFAULT_LONG_1;
    public static final Long DEFAULT_LONG_3 = DEFAULT_LONG_2;
    public static final Long DEFAULT_LONG_4 = DEFAULT_LONG_3;
    public static final Long DEFAULT_LONG_5 = DEFAULT_LONG_4;
    public static final Long DEFAULT_LONG_6 = DEFAULT_LONG_5;
    public static final Long DEFAULT_LONG_7 = DEFAULT_LONG_6;
    public static final Long DEFAULT_LONG_8 = DEFAULT_LONG_7;
    public static final Long DEFAULT_LONG_9 = DEFAULT_LONG_8;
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
     * Any field may be null, meaning it was never set or was absent from the decoded bytes. The
     * constructor does not fill in the DEFAULT_ constants. The numeric fields are boxed so that
     * null can be told apart from 0.
     */
    public final Integer seq;
    public final Long latestTime;
    public final QuoteType qtType;
    public final Long preClose;
    public final Long open;
    public final Long latestPrice;
    public final Long high;
    public final Long low;
    public final Long close;
    public final Long volume;
    public final Long amount;
    public final Long netChng;
    public final Integer pctChng;
    public final Integer amp;
    public final Long avg;
    public final Long week52High;
    public final Long week52Low;
    public final Long historyHigh;
    public final Long historyLow;
    public final Long upperLimit;
    public final Long lowerLimit;
    public final Integer volumeRatio;
    public final Integer turnoverRate;
    public final Integer qtyUnit;
    public final Long postVolume;
    public final Long postAmount;
    public final Long askPrice;
    public final Long askSize;
    public final Long bidPrice;
    public final Long bidSize;
    public final TrdStatus trdStatus;
    public final Integer accer;
    public final IndexQuoteData index;
    public final StockQuoteData stock;
    public final FundQuoteData fund;
    public final BondQuoteData bond;
    public final ConnectionResponse warrant;
    public final OptionQuoteData option;
    public final Sector sector;
    public final UsTimeZone usTime;
    public final Integer priceFlag;
    public final Integer pctChngThisYear;
    public final Integer pctChng5Day;
    public final Long netChngThisYear;
    public final Long netChng5Day;

    /**
     * Each builder field is copied by reference into a final field, so later changes to the
     * builder do not reach this instance. Nested messages such as stock or option are shared with
     * the builder. The unknown fields go to the superclass together with ADAPTER.
     */
    public QuoteData2(QuoteDataBuilder builder, vyn.lvs_2 unknownFields) {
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

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof QuoteData2)) {
            return false;
        } else {
            QuoteData2 other = (QuoteData2) obj;
            // This yields true only when age() matches and every field pair passes coq.age_2.age.
            // The "? false : true" turns "any mismatch" into false, and evaluation stops at the
            // first mismatch. A field added to the class must go both here and in hashCode, so the
            // two keep covering the same set of fields.
            return !age().equals(other.age()) || !coq.age_2.age(seq, other.seq) || !coq.age_2.age(latestTime, other.latestTime)
                    || !coq.age_2.age(qtType, other.qtType) || !coq.age_2.age(preClose, other.preClose) || !coq.age_2.age(open, other.open)
                    || !coq.age_2.age(latestPrice, other.latestPrice) || !coq.age_2.age(high, other.high) || !coq.age_2.age(low, other.low)
                    || !coq.age_2.age(close, other.close) || !coq.age_2.age(volume, other.volume) || !coq.age_2.age(amount, other.amount)
                    || !coq.age_2.age(netChng, other.netChng) || !coq.age_2.age(pctChng, other.pctChng) || !coq.age_2.age(amp, other.amp)
                    || !coq.age_2.age(avg, other.avg) || !coq.age_2.age(week52High, other.week52High) || !coq.age_2.age(week52Low, other.week52Low)
                    || !coq.age_2.age(historyHigh, other.historyHigh) || !coq.age_2.age(historyLow, other.historyLow) || !coq.age_2.age(upperLimit, other.upperLimit)
                    || !coq.age_2.age(lowerLimit, other.lowerLimit) || !coq.age_2.age(volumeRatio, other.volumeRatio) || !coq.age_2.age(turnoverRate, other.turnoverRate)
                    || !coq.age_2.age(qtyUnit, other.qtyUnit) || !coq.age_2.age(postVolume, other.postVolume) || !coq.age_2.age(postAmount, other.postAmount)
                    || !coq.age_2.age(askPrice, other.askPrice) || !coq.age_2.age(askSize, other.askSize) || !coq.age_2.age(bidPrice, other.bidPrice)
                    || !coq.age_2.age(bidSize, other.bidSize) || !coq.age_2.age(trdStatus, other.trdStatus) || !coq.age_2.age(accer, other.accer)
                    || !coq.age_2.age(index, other.index) || !coq.age_2.age(stock, other.stock) || !coq.age_2.age(fund, other.fund)
                    || !coq.age_2.age(bond, other.bond) || !coq.age_2.age(warrant, other.warrant) || !coq.age_2.age(option, other.option)
                    || !coq.age_2.age(sector, other.sector) || !coq.age_2.age(usTime, other.usTime) || !coq.age_2.age(priceFlag, other.priceFlag)
                    || !coq.age_2.age(pctChngThisYear, other.pctChngThisYear) || !coq.age_2.age(pctChng5Day, other.pctChng5Day)
                    || !coq.age_2.age(netChngThisYear, other.netChngThisYear) || !coq.age_2.age(netChng5Day, other.netChng5Day) ? false : true;
        }
    }

    /**
     * All fields are final, so the value cached in dp never goes stale. A message whose hash
     * really comes out as 0 is recomputed on every call, which costs time but gives the same
     * answer.
     */
    @Override
    public int hashCode() {
        // The hash is cached in dp; 0 means it has not been computed yet.
        int result = this.dp;
        if (result != 0) {
            return result;
        } else {
            // The hash is seeded with the unknown fields' hash. Each field is then folded in as h
            // = h * 37 + (field hash, or 0 when null), in declaration order, with int overflow
            // wrapping. For example, a seed of 5 and seq = 2 give 5 * 37 + 2 = 187. Then
            // latestTime = 10L gives 187 * 37 + 10 = 6929.
            int result2 = age().hashCode();
            int i = 0;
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
            // netChng5Day is the last term, and result3 already ends with its * 37. i stays 0 when
            // the field is null, which is the same null rule the other fields use.
            if (netChng5Day != null) {
                i = netChng5Day.hashCode();
            }
            result = result3 + i;
            this.dp = result;
            return result;
        }
    }

    @Override
    public String toString() {
        // Each present field adds ", name=value", while null fields and unknown fields are left
        // out. If every field is null the builder is empty. The replace below then gives
        // "QuoteData{}", because StringBuilder.replace clamps an end that lies past the length.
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
    private static final class Adapter extends vjw.crs_2<QuoteData2> {
        public Adapter() {
            // LENGTH_DELIMITED is the wire type this message carries when it is written as a field
            // of another message. QuoteData2.class ties the adapter to this type.
            super(vjw.age_2.LENGTH_DELIMITED, QuoteData2.class);
        }

        /**
         * Encodes value field by field in ascending tag order, then appends the unknown fields.
         */
        @Override
        public void ykz(vjw.dvq_2 writer, QuoteData2 value) throws IOException {
            // Tag numbers and the adapter chosen for each field (lvs, dp, yoj, crs or a message's
            // own ADAPTER) are the wire contract. They must agree with the case labels in
            // age(reader) and the terms in dln. Swapping an adapter for one field on one side only
            // would misread that field's bytes.
            vjw.crs_2.lvs.lvs(writer, 1, value.seq);
            vjw.crs_2.dp.lvs(writer, 2, value.latestTime);
            QuoteType.ADAPTER.lvs(writer, 3, value.qtType);
            vjw.crs_2.yoj.lvs(writer, 4, value.preClose);
            vjw.crs_2.yoj.lvs(writer, 5, value.open);
            vjw.crs_2.yoj.lvs(writer, 6, value.latestPrice);
            vjw.crs_2.yoj.lvs(writer, 7, value.high);
            vjw.crs_2.yoj.lvs(writer, 8, value.low);
            vjw.crs_2.yoj.lvs(writer, 9, value.close);
            vjw.crs_2.dp.lvs(writer, 10, value.volume);
            vjw.crs_2.yoj.lvs(writer, 11, value.amount);
            vjw.crs_2.yoj.lvs(writer, 12, value.netChng);
            vjw.crs_2.crs.lvs(writer, 13, value.pctChng);
            vjw.crs_2.crs.lvs(writer, 14, value.amp);
            vjw.crs_2.yoj.lvs(writer, 15, value.avg);
            vjw.crs_2.yoj.lvs(writer, 16, value.week52High);
            vjw.crs_2.yoj.lvs(writer, 17, value.week52Low);
            vjw.crs_2.yoj.lvs(writer, 18, value.historyHigh);
            vjw.crs_2.yoj.lvs(writer, 19, value.historyLow);
            vjw.crs_2.yoj.lvs(writer, 20, value.upperLimit);
            vjw.crs_2.yoj.lvs(writer, 21, value.lowerLimit);
            vjw.crs_2.crs.lvs(writer, 22, value.volumeRatio);
            vjw.crs_2.crs.lvs(writer, 23, value.turnoverRate);
            vjw.crs_2.crs.lvs(writer, 24, value.qtyUnit);
            vjw.crs_2.dp.lvs(writer, 25, value.postVolume);
            vjw.crs_2.yoj.lvs(writer, 26, value.postAmount);
            // Tags jump from 26 to 30. Tags 35, 37 to 39 and 47 to 49 are also unused by this
            // class, so decoding sends them to the default branch.
            vjw.crs_2.yoj.lvs(writer, 30, value.askPrice);
            vjw.crs_2.dp.lvs(writer, 31, value.askSize);
            vjw.crs_2.yoj.lvs(writer, 32, value.bidPrice);
            vjw.crs_2.dp.lvs(writer, 33, value.bidSize);
            TrdStatus.ADAPTER.lvs(writer, 34, value.trdStatus);
            vjw.crs_2.crs.lvs(writer, 36, value.accer);
            IndexQuoteData.ADAPTER.lvs(writer, 40, value.index);
            StockQuoteData.ADAPTER.lvs(writer, 41, value.stock);
            FundQuoteData.ADAPTER.lvs(writer, 42, value.fund);
            BondQuoteData.ADAPTER.lvs(writer, 43, value.bond);
            ConnectionResponse.ADAPTER.lvs(writer, 44, value.warrant);
            OptionQuoteData.ADAPTER.lvs(writer, 45, value.option);
            Sector.ADAPTER.lvs(writer, 46, value.sector);
            UsTimeZone.ADAPTER.lvs(writer, 50, value.usTime);
            vjw.crs_2.crs.lvs(writer, 51, value.priceFlag);
            vjw.crs_2.crs.lvs(writer, 52, value.pctChngThisYear);
            vjw.crs_2.crs.lvs(writer, 53, value.pctChng5Day);
            vjw.crs_2.yoj.lvs(writer, 54, value.netChngThisYear);
            vjw.crs_2.yoj.lvs(writer, 55, value.netChng5Day);
            // Unknown fields are written last, after every known tag. Tags this class does not
            // handle are written out again this way instead of being lost.
            writer.lhm(value.age());
        }

        /**
         * Decodes one message. Tags may arrive in any order, since each one is dispatched on its
         * own.
         */
        @Override
        public QuoteData2 age(vjw.dln_2 reader) throws IOException {
            QuoteDataBuilder builder = new QuoteDataBuilder();
            // The token from reader.ykz() has to be handed back to reader.nms once the loop ends.
            // What that returns becomes the unknown fields of the built message.
            long token = reader.ykz();
            while (true) {
                // A tag of -1 ends the loop. Fields missing from the input stay null. When a tag
                // repeats, the setter keeps the later value.
                int tag = reader.lvs();
                if (tag == -1) {
                    break;
                }
                switch (tag) {
                    case 1:
                        builder.setSeq(vjw.crs_2.lvs.age(reader));
                        break;
                    case 2:
                        builder.setLatestTime(vjw.crs_2.dp.age(reader));
                        break;
                    case 3:
                        // Only the three enum fields (tags 3, 34 and 50) catch vjw.crs_2.age_2.
                        // Any other exception thrown while reading leaves this method.
                        try {
                            builder.setQtType(QuoteType.ADAPTER.age(reader));
                            break;
                        } catch (vjw.crs_2.age_2 e) {
                            // An unknown enum value is kept as an unknown field.
                            builder.lhm(tag, vjw.age_2.VARINT, (long) e.yoj);
                            break;
                        }
                    case 4:
                        builder.setPreClose(vjw.crs_2.yoj.age(reader));
                        break;
                    case 5:
                        builder.setOpen(vjw.crs_2.yoj.age(reader));
                        break;
                    case 6:
                        builder.setLatestPrice(vjw.crs_2.yoj.age(reader));
                        break;
                    case 7:
                        builder.setHigh(vjw.crs_2.yoj.age(reader));
                        break;
                    case 8:
                        builder.setLow(vjw.crs_2.yoj.age(reader));
                        break;
                    case 9:
                        builder.setClose(vjw.crs_2.yoj.age(reader));
                        break;
                    case 10:
                        builder.setVolume(vjw.crs_2.dp.age(reader));
                        break;
                    case 11:
                        builder.setAmount(vjw.crs_2.yoj.age(reader));
                        break;
                    case 12:
                        builder.setNetChng(vjw.crs_2.yoj.age(reader));
                        break;
                    case 13:
                        builder.setPctChng(vjw.crs_2.crs.age(reader));
                        break;
                    case 14:
                        builder.setAmp(vjw.crs_2.crs.age(reader));
                        break;
                    case 15:
                        builder.setAvg(vjw.crs_2.yoj.age(reader));
                        break;
                    case 16:
                        builder.setWeek52High(vjw.crs_2.yoj.age(reader));
                        break;
                    case 17:
                        builder.setWeek52Low(vjw.crs_2.yoj.age(reader));
                        break;
                    case 18:
                        builder.setHistoryHigh(vjw.crs_2.yoj.age(reader));
                        break;
                    case 19:
                        builder.setHistoryLow(vjw.crs_2.yoj.age(reader));
                        break;
                    case 20:
                        builder.setUpperLimit(vjw.crs_2.yoj.age(reader));
                        break;
                    case 21:
                        builder.setLowerLimit(vjw.crs_2.yoj.age(reader));
                        break;
                    case 22:
                        builder.setVolumeRatio(vjw.crs_2.crs.age(reader));
                        break;
                    case 23:
                        builder.setTurnoverRate(vjw.crs_2.crs.age(reader));
                        break;
                    case 24:
                        builder.setQtyUnit(vjw.crs_2.crs.age(reader));
                        break;
                    case 25:
                        builder.setPostVolume(vjw.crs_2.dp.age(reader));
                        break;
                    case 26:
                        builder.setPostAmount(vjw.crs_2.yoj.age(reader));
                        break;
                    case 30:
                        builder.setAskPrice(vjw.crs_2.yoj.age(reader));
                        break;
                    case 31:
                        builder.setAskSize(vjw.crs_2.dp.age(reader));
                        break;
                    case 32:
                        builder.setBidPrice(vjw.crs_2.yoj.age(reader));
                        break;
                    case 33:
                        builder.setBidSize(vjw.crs_2.dp.age(reader));
                        break;
                    case 34:
                        // This works the same as tag 3. A TrdStatus value that cannot be mapped is
                        // kept under tag 34 as a VARINT unknown field instead of failing the whole
                        // message, and trdStatus stays null.
                        try {
                            builder.setTrdStatus(TrdStatus.ADAPTER.age(reader));
                            break;
                        } catch (vjw.crs_2.age_2 e2) {
                            builder.lhm(tag, vjw.age_2.VARINT, (long) e2.yoj);
                            break;
                        }
                    case 36:
                        builder.setAccer(vjw.crs_2.crs.age(reader));
                        break;
                    case 40:
                        builder.setIndex(IndexQuoteData.ADAPTER.age(reader));
                        break;
                    case 41:
                        builder.setStock(StockQuoteData.ADAPTER.age(reader));
                        break;
                    case 42:
                        builder.setFund(FundQuoteData.ADAPTER.age(reader));
                        break;
                    case 43:
                        builder.setBond(BondQuoteData.ADAPTER.age(reader));
                        break;
                    case 44:
                        builder.setWarrant(ConnectionResponse.ADAPTER.age(reader));
                        break;
                    case 45:
                        builder.setOption(OptionQuoteData.ADAPTER.age(reader));
                        break;
                    case 46:
                        builder.setSector(Sector.ADAPTER.age(reader));
                        break;
                    case 50:
                        // This works the same as tags 3 and 34. A UsTimeZone value that cannot be
                        // mapped is kept under tag 50 as a VARINT unknown field, and usTime stays
                        // null.
                        try {
                            builder.setUsTime(UsTimeZone.ADAPTER.age(reader));
                            break;
                        } catch (vjw.crs_2.age_2 e3) {
                            builder.lhm(tag, vjw.age_2.VARINT, (long) e3.yoj);
                            break;
                        }
                    case 51:
                        builder.setPriceFlag(vjw.crs_2.crs.age(reader));
                        break;
                    case 52:
                        builder.setPctChngThisYear(vjw.crs_2.crs.age(reader));
                        break;
                    case 53:
                        builder.setPctChng5Day(vjw.crs_2.crs.age(reader));
                        break;
                    case 54:
                        builder.setNetChngThisYear(vjw.crs_2.yoj.age(reader));
                        break;
                    case 55:
                        builder.setNetChng5Day(vjw.crs_2.yoj.age(reader));
                        break;
                    // Tags with no case here, including the unused numbers between known tags, are
                    // handed to reader.cwz with their tag number.
                    default:
                        reader.cwz(tag);
                        break;
                }
            }

            // This runs after the loop so the unknown fields gathered during it are attached
            // before build() copies the builder.
            builder.age(reader.nms(token));
            return builder.build();
        }

        @Override
        public int dln(QuoteData2 value) {
            // This sum has to name the same tags and the same per-field adapters as ykz, plus the
            // size of the unknown fields from value.age().ros(). Otherwise the size it reports
            // will not match the bytes ykz writes. Any field added to or dropped from ykz must be
            // changed here too.
            return vjw.crs_2.lvs.dvq(1, value.seq) + vjw.crs_2.dp.dvq(2, value.latestTime) + QuoteType.ADAPTER.dvq(3, value.qtType) + vjw.crs_2.yoj.dvq(4, value.preClose) + vjw.crs_2.yoj.dvq(5, value.open) + vjw.crs_2.yoj.dvq(6, value.latestPrice) + vjw.crs_2.yoj.dvq(7, value.high) + vjw.crs_2.yoj.dvq(8, value.low) + vjw.crs_2.yoj.dvq(9, value.close) + vjw.crs_2.dp.dvq(10, value.volume) + vjw.crs_2.yoj.dvq(11, value.amount) + vjw.crs_2.yoj.dvq(12, value.netChng) + vjw.crs_2.crs.dvq(13, value.pctChng) + vjw.crs_2.crs.dvq(14, value.amp) + vjw.crs_2.yoj.dvq(15, value.avg) + vjw.crs_2.yoj.dvq(16, value.week52High) + vjw.crs_2.yoj.dvq(17, value.week52Low) + vjw.crs_2.yoj.dvq(18, value.historyHigh) + vjw.crs_2.yoj.dvq(19, value.historyLow) + vjw.crs_2.yoj.dvq(20, value.upperLimit) + vjw.crs_2.yoj.dvq(21, value.lowerLimit) + vjw.crs_2.crs.dvq(22, value.volumeRatio) + vjw.crs_2.crs.dvq(23, value.turnoverRate) + vjw.crs_2.crs.dvq(24, value.qtyUnit) + vjw.crs_2.dp.dvq(25, value.postVolume) + vjw.crs_2.yoj.dvq(26, value.postAmount) + vjw.crs_2.yoj.dvq(30, value.askPrice) + vjw.crs_2.dp.dvq(31, value.askSize) + vjw.crs_2.yoj.dvq(32, value.bidPrice) + vjw.crs_2.dp.dvq(33, value.bidSize) + TrdStatus.ADAPTER.dvq(34, value.trdStatus) + vjw.crs_2.crs.dvq(36, value.accer) + IndexQuoteData.ADAPTER.dvq(40, value.index) + StockQuoteData.ADAPTER.dvq(41, value.stock) + FundQuoteData.ADAPTER.dvq(42, value.fund) + BondQuoteData.ADAPTER.dvq(43, value.bond) + ConnectionResponse.ADAPTER.dvq(44, value.warrant) + OptionQuoteData.ADAPTER.dvq(45, value.option) + Sector.ADAPTER.dvq(46, value.sector) + UsTimeZone.ADAPTER.dvq(50, value.usTime) + vjw.crs_2.crs.dvq(51, value.priceFlag) + vjw.crs_2.crs.dvq(52, value.pctChngThisYear) + vjw.crs_2.crs.dvq(53, value.pctChng5Day) + vjw.crs_2.yoj.dvq(54, value.netChngThisYear) + vjw.crs_2.yoj.dvq(55, value.netChng5Day) + value.age().ros();
        }
    }

    /**
     * This builder is mutable, with public fields and chaining setters that only assign. The
     * fields are declared in no fixed order, so match them by name, not by position. build() may
     * be called more than once, and each call copies the field values current at that moment.
     */
    public static final class QuoteDataBuilder extends vjw.ykz_2.lhm_2<QuoteData2, QuoteDataBuilder> {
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

        public QuoteDataBuilder setWeek52Low(Long value) {
            this.week52Low = value;
            return this;
        }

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
         * The unknown fields come from super.nak(). Every other value is copied by the QuoteData2
         * constructor.
         */
        public QuoteData2 build() {
            return new QuoteData2(this,super.nak());
        }

        public QuoteDataBuilder setPriceFlag(Integer value) {
            this.priceFlag = value;
            return this;
        }

        public QuoteDataBuilder setLowerLimit(Long value) {
            this.lowerLimit = value;
            return this;
        }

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

        public QuoteDataBuilder setUsTime(UsTimeZone value) {
            this.usTime = value;
            return this;
        }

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

        public QuoteDataBuilder setWarrant(ConnectionResponse value) {
            this.warrant = value;
            return this;
        }
    }
}
