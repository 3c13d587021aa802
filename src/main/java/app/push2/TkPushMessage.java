/*
 * Immutable Wire message with six optional fields: a FullID, an unsigned price base, a TkData
 * payload, an int64 send time, a DataType enum and a CryptosTick payload (tags 1 to 6). The
 * adapter decodes into a builder and builds at the end, routing unrecognised tags, and DataType
 * numbers with no constant, into the unknown-field bytes. Encoding writes tags 1 to 6 in order and
 * appends those bytes, so values the code cannot name still round-trip.
 */
package app.push2;

import com.squareup.wire.internal.Internal;
import okio.ByteString;
import java.io.IOException;
import quote.CryptosTick;
import quote.TkData;
import app.securities.FullID;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

public final class TkPushMessage extends Message<TkPushMessage, TkPushMessage.TkPushMessageBuilder> {
    public static final ProtoAdapter<TkPushMessage> ADAPTER = new TkPushMessageAdapter();

    public static final Integer DEFAULT_PRICE_BASE = 0;

    public static final Long DEFAULT_SEND_TIME = 0L;

    /**
     * A constant only: a missing tag 5 still leaves dataType null after decode and is not replaced
     * by this value.
     */
    public static final DataType DEFAULT_DATA_TYPE = DataType.Normal;

    
    public final FullID id;

    
    public final Integer priceBase;

    
    public final TkData data;

    
    public final Long sendTime;

    
    public final DataType dataType;

    
    public final CryptosTick cryptosData;

    public TkPushMessage(FullID id, Integer priceBase, TkData data, Long sendTime, DataType dataType, CryptosTick cryptosData, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.id = id;
        this.priceBase = priceBase;
        this.data = data;
        this.sendTime = sendTime;
        this.dataType = dataType;
        this.cryptosData = cryptosData;
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof TkPushMessage)) return false;
        TkPushMessage o = (TkPushMessage) other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(id, o.id)
                && Internal.equals(priceBase, o.priceBase)
                && Internal.equals(data, o.data)
                && Internal.equals(sendTime, o.sendTime)
                && Internal.equals(dataType, o.dataType)
                && Internal.equals(cryptosData, o.cryptosData);
    }

    @Override public int hashCode() {
        int result = hashCode;
        // The inherited hashCode field caches the mix, with 0 meaning not yet computed. The six
        // fields are folded in tag order, each null counting as 0, with a factor of 37 between
        // steps.
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (id != null ? id.hashCode() : 0);
            result = result * 37 + (priceBase != null ? priceBase.hashCode() : 0);
            result = result * 37 + (data != null ? data.hashCode() : 0);
            result = result * 37 + (sendTime != null ? sendTime.hashCode() : 0);
            result = result * 37 + (dataType != null ? dataType.hashCode() : 0);
            result = result * 37 + (cryptosData != null ? cryptosData.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override public String toString() {
        StringBuilder builder = new StringBuilder();
        if (id != null) builder.append(", id=").append(id);
        if (priceBase != null) builder.append(", priceBase=").append(priceBase);
        if (data != null) builder.append(", data=").append(data);
        if (sendTime != null) builder.append(", sendTime=").append(sendTime);
        if (dataType != null) builder.append(", dataType=").append(dataType);
        if (cryptosData != null) builder.append(", cryptosData=").append(cryptosData);
        // The prefix is "TKPush{" whatever the class name. No fields gives "TKPush{}", and
        // sendTime=5 alone gives "TKPush{sendTime=5}".
        return builder.replace(0, 2, "TKPush{").append('}').toString();
    }
    @Override
    public TkPushMessageBuilder newBuilder() {
        // Field references are shared with the new builder, not cloned. The unknown fields,
        // including any kept DataType number, go with them.
        TkPushMessageBuilder builder = new TkPushMessageBuilder();
        builder.id = id;
        builder.priceBase = priceBase;
        builder.data = data;
        builder.sendTime = sendTime;
        builder.dataType = dataType;
        builder.cryptosData = cryptosData;
        builder.addUnknownFields(unknownFields());
        return builder;
    }


    private static final class TkPushMessageAdapter extends ProtoAdapter<TkPushMessage> {

        @Override

        public TkPushMessage redact(TkPushMessage value) {

            TkPushMessageBuilder builder = value.newBuilder();

            // All six known fields stay; redaction here strips only the unknown-field bytes.
            builder.clearUnknownFields();

            return builder.build();

        }

        public TkPushMessageAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, TkPushMessage.class);
        }

        @Override public int encodedSize(TkPushMessage value) {
            // Must equal the bytes encode writes, because the total is used as this message's
            // length prefix when nested. Null fields add 0. sendTime=1 costs 2 bytes (key plus a
            // one-byte varint), and a negative sendTime always costs 11, because int64 varints of
            // negative numbers take ten bytes.
            return FullID.SERIALIZER.encodedSizeWithTag(1, value.id)
                    + ProtoAdapter.UINT32.encodedSizeWithTag(2, value.priceBase)
                    + TkData.ADAPTER.encodedSizeWithTag(3, value.data)
                    + ProtoAdapter.INT64.encodedSizeWithTag(4, value.sendTime)
                    + DataType.ADAPTER.encodedSizeWithTag(5, value.dataType)
                    + CryptosTick.ADAPTER.encodedSizeWithTag(6, value.cryptosData)
                    + value.unknownFields().size();
        }

        @Override public void encode(ProtoWriter writer, TkPushMessage value) throws IOException {
            FullID.SERIALIZER.encodeWithTag(writer, 1, value.id);
            ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.priceBase);
            TkData.ADAPTER.encodeWithTag(writer, 3, value.data);
            ProtoAdapter.INT64.encodeWithTag(writer, 4, value.sendTime);
            DataType.ADAPTER.encodeWithTag(writer, 5, value.dataType);
            CryptosTick.ADAPTER.encodeWithTag(writer, 6, value.cryptosData);
            // Unknown bytes go after tag 6, so an unrecognised DataType number kept during decode
            // is emitted after cryptosData rather than in its original position.
            writer.writeBytes(value.unknownFields());
        }

        @Override public TkPushMessage decode(ProtoReader reader) throws IOException {
            TkPushMessageBuilder builder = new TkPushMessageBuilder();
            long token = reader.beginMessage();
            // nextTag yields -1 once this message's bytes are used up. For tags seen twice, the
            // later value overwrites the earlier one.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.setId(FullID.SERIALIZER.decode(reader)); break;
                    case 2: builder.setPriceBase(ProtoAdapter.UINT32.decode(reader)); break;
                    case 3: builder.setData(TkData.ADAPTER.decode(reader)); break;
                    case 4: builder.setSendTime(ProtoAdapter.INT64.decode(reader)); break;
                    case 5: {
                        try {
                            // An unrecognised number stays out of dataType, which remains null or
                            // keeps an earlier value. It is stored as tag 5 with VARINT encoding,
                            // the same shape it arrived in, so re-encoding reproduces it.
                            builder.setDataType(DataType.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            // Unrecognized enum values are kept as unknown fields.
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    }
                    case 6: builder.setCryptosData(CryptosTick.ADAPTER.decode(reader)); break;
                    // Other tags are buffered by the reader and collected by
                    // endMessageAndGetUnknownFields below, after the loop finishes.
                    default: reader.readUnknownField(tag); break;
                }
            }
            builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
            return builder.build();
        }
    }

    /**
     * Mutable counterpart with public fields and chaining setters. Values are stored as given, and
     * build passes them together with the collected unknown fields to the constructor.
     */
    public static final class TkPushMessageBuilder extends Builder<TkPushMessage, TkPushMessageBuilder> {
        public FullID id;

        public Integer priceBase;

        public TkData data;

        public Long sendTime;

        public DataType dataType;

        public CryptosTick cryptosData;

        public TkPushMessageBuilder() {
        }

        
        public TkPushMessageBuilder setId(FullID id) {
            this.id = id;
            return this;
        }

        
        public TkPushMessageBuilder setPriceBase(Integer priceBase) {
            this.priceBase = priceBase;
            return this;
        }

        
        public TkPushMessageBuilder setData(TkData data) {
            this.data = data;
            return this;
        }

        
        public TkPushMessageBuilder setSendTime(Long sendTime) {
            this.sendTime = sendTime;
            return this;
        }

        
        public TkPushMessageBuilder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        
        public TkPushMessageBuilder setCryptosData(CryptosTick cryptosData) {
            this.cryptosData = cryptosData;
            return this;
        }

        public TkPushMessage build() {
            return new TkPushMessage(id, priceBase, data, sendTime, dataType, cryptosData, super.buildUnknownFields());
        }
    }
}
