/*
 * Holds a pushed message made of a FullID, two enum fields, a price base, three payload messages,
 * two timestamps and a DataType, and converts it to and from protobuf bytes through the Wire
 * library. KLPushBuilder assembles the immutable instances. KLPushCodec writes tags 1 to 3 and 5
 * to 11 in ascending order and then the preserved unknown bytes, and its decode fills a builder
 * tag by tag. Enum numbers this code does not recognise are not discarded; they are kept as
 * unknown varint fields, so they survive being written out again.
 */
package app.push2;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;
import java.io.IOException;
import okio.ByteString;
import quote.CfdData;
import quote.CryptosData;
import quote.KdDirection;
import quote.KtType;
import quote.PushData;
import app.securities.FullID;

public final class KLPush extends Message<KLPush, KLPush.KLPushBuilder> {
    public static final ProtoAdapter<KLPush> codec = new KLPush.KLPushCodec();
    /**
     * The static block below assigns these values. Neither build nor decode substitutes them, so
     * an absent field remains null.
     */
    public static final KtType defaultType;
    public static final KdDirection defaultDirection;
    public static final Integer defaultPriceBase;
    public static final Long defaultSendTime;
    public static final Long defaultQuoteTime;
    public static final DataType defaultDataType;
    public final FullID id;
    public final KtType type;
    public final KdDirection direction;
    public final Integer priceBase;
    public final PushData data;
    public final Long sendTime;
    public final Long quoteTime;
    public final DataType dataType;
    public final CryptosData cryptosData;
    public final CfdData cfdData;

    public KLPush(FullID id, KtType type, KdDirection direction, Integer priceBase, PushData data, Long sendTime, Long quoteTime, DataType dataType, CryptosData cryptosData, CfdData cfdData, ByteString unknownFields) {
        super(codec, unknownFields);
        this.id = id;
        this.type = type;
        this.direction = direction;
        this.priceBase = priceBase;
        this.data = data;
        this.sendTime = sendTime;
        this.quoteTime = quoteTime;
        this.dataType = dataType;
        this.cryptosData = cryptosData;
        this.cfdData = cfdData;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof KLPush)) {
            return false;
        } else {
            KLPush o = (KLPush)other;
            // Unknown fields are compared first, so pushes with identical known fields but
            // different unrecognised bytes are unequal; a null on both sides counts as equal.
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.id, o.id) && Internal.equals(this.type, o.type) && Internal.equals(this.direction, o.direction) && Internal.equals(this.priceBase, o.priceBase) && Internal.equals(this.data, o.data) && Internal.equals(this.sendTime, o.sendTime) && Internal.equals(this.quoteTime, o.quoteTime) && Internal.equals(this.dataType, o.dataType) && Internal.equals(this.cryptosData, o.cryptosData) && Internal.equals(this.cfdData, o.cfdData);
        }
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited field; 0 means not computed yet.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            // The fields are folded in declaration order with a factor of 37, and each null adds
            // 0. Reordering these lines changes every hash value.
            result = result * 37 + (this.id != null ? this.id.hashCode() : 0);
            result = result * 37 + (this.type != null ? this.type.hashCode() : 0);
            result = result * 37 + (this.direction != null ? this.direction.hashCode() : 0);
            result = result * 37 + (this.priceBase != null ? this.priceBase.hashCode() : 0);
            result = result * 37 + (this.data != null ? this.data.hashCode() : 0);
            result = result * 37 + (this.sendTime != null ? this.sendTime.hashCode() : 0);
            result = result * 37 + (this.quoteTime != null ? this.quoteTime.hashCode() : 0);
            result = result * 37 + (this.dataType != null ? this.dataType.hashCode() : 0);
            result = result * 37 + (this.cryptosData != null ? this.cryptosData.hashCode() : 0);
            result = result * 37 + (this.cfdData != null ? this.cfdData.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.id != null) {
            builder.append(", id=").append(this.id);
        }

        if (this.type != null) {
            builder.append(", type=").append(this.type);
        }

        if (this.direction != null) {
            builder.append(", direction=").append(this.direction);
        }

        if (this.priceBase != null) {
            builder.append(", priceBase=").append(this.priceBase);
        }

        if (this.data != null) {
            builder.append(", data=").append(this.data);
        }

        if (this.sendTime != null) {
            builder.append(", sendTime=").append(this.sendTime);
        }

        if (this.quoteTime != null) {
            builder.append(", quoteTime=").append(this.quoteTime);
        }

        if (this.dataType != null) {
            builder.append(", dataType=").append(this.dataType);
        }

        if (this.cryptosData != null) {
            builder.append(", cryptosData=").append(this.cryptosData);
        }

        if (this.cfdData != null) {
            builder.append(", cfdData=").append(this.cfdData);
        }

        // Every appended field starts with ", ", and the replace turns the first separator into
        // the prefix. For example, priceBase 2 and sendTime 10 give "KLPush{priceBase=2,
        // sendTime=10}", and no fields give "KLPush{}".
        return builder.replace(0, 2, "KLPush{").append('}').toString();
    }

    static {
        defaultType = KtType.KT_NONE;
        defaultDirection = KdDirection.KD_NONE;
        defaultPriceBase = 0;
        defaultSendTime = 0L;
        // quoteTime's default is the same boxed 0L instance as sendTime's.
        defaultQuoteTime = defaultSendTime;
        defaultDataType = DataType.Normal;
    }
    @Override
    public KLPushBuilder newBuilder() {
        KLPushBuilder builder = new KLPushBuilder();
        builder.id = id;
        builder.type = type;
        builder.direction = direction;
        builder.priceBase = priceBase;
        builder.data = data;
        builder.sendTime = sendTime;
        builder.quoteTime = quoteTime;
        builder.dataType = dataType;
        builder.cryptosData = cryptosData;
        builder.cfdData = cfdData;
        // Copying the unknown fields keeps unrecognised enum numbers and tags, so a message
        // rebuilt from this builder writes them out again.
        builder.addUnknownFields(unknownFields());
        return builder;
    }


    private static final class KLPushCodec extends ProtoAdapter<KLPush> {

        @Override

        public KLPush redact(KLPush value) {

            KLPushBuilder builder = value.newBuilder();

            // Only the unknown fields are removed; every known field, including the nested payload
            // messages, passes through as it is.
            builder.clearUnknownFields();

            return builder.build();

        }

        public KLPushCodec() {
            super(FieldEncoding.LENGTH_DELIMITED, KLPush.class);
        }

        @Override
        public int encodedSize(KLPush value) {
            // Tag 4 does not appear in this layout. The terms must use the same tags and adapters
            // as encode, or the computed size will differ from the bytes actually written. Null
            // fields contribute 0.
            return FullID.SERIALIZER.encodedSizeWithTag(1, value.id) + KtType.ADAPTER.encodedSizeWithTag(2, value.type) + KdDirection.SERIALIZER.encodedSizeWithTag(3, value.direction) + ProtoAdapter.UINT32.encodedSizeWithTag(5, value.priceBase) + PushData.ADAPTER.encodedSizeWithTag(6, value.data) + ProtoAdapter.UINT64.encodedSizeWithTag(7, value.sendTime) + ProtoAdapter.UINT64.encodedSizeWithTag(8, value.quoteTime) + DataType.ADAPTER.encodedSizeWithTag(9, value.dataType) + CryptosData.ADAPTER.encodedSizeWithTag(10, value.cryptosData) + CfdData.ADAPTER.encodedSizeWithTag(11, value.cfdData) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, KLPush value) throws IOException {
            // The fields are written in ascending tag order, the same order as the size sum, and a
            // null field writes nothing.
            FullID.SERIALIZER.encodeWithTag(writer, 1, value.id);
            KtType.ADAPTER.encodeWithTag(writer, 2, value.type);
            KdDirection.SERIALIZER.encodeWithTag(writer, 3, value.direction);
            // UINT32 keeps all 32 bits, so a wire value above 2147483647 reads back as a negative
            // priceBase. For example, 4294967295 decodes as -1.
            ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.priceBase);
            PushData.ADAPTER.encodeWithTag(writer, 6, value.data);
            // UINT64 keeps all 64 bits in a Long, so a wire value above Long.MAX_VALUE reads back
            // negative. For example, 2^64−1 decodes as -1.
            ProtoAdapter.UINT64.encodeWithTag(writer, 7, value.sendTime);
            ProtoAdapter.UINT64.encodeWithTag(writer, 8, value.quoteTime);
            DataType.ADAPTER.encodeWithTag(writer, 9, value.dataType);
            CryptosData.ADAPTER.encodeWithTag(writer, 10, value.cryptosData);
            CfdData.ADAPTER.encodeWithTag(writer, 11, value.cfdData);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public KLPush decode(ProtoReader reader) throws IOException {
            KLPush.KLPushBuilder builder = new KLPush.KLPushBuilder();
            // The token bounds this message and must be passed to endMessageAndGetUnknownFields
            // after the last tag.
            long token = reader.beginMessage();

            // The outer loop runs once: the inner loop reads tags until nextTag returns -1, and
            // then the method returns.
            while(true) {
                int tag;
                while((tag = reader.nextTag()) != -1) {
                    switch(tag) {
                        case 1:
                            builder.setId(FullID.SERIALIZER.decode(reader));
                            break;
                        case 2:
                            // Unrecognized enum values are kept as unknown fields.
                            try {
                                builder.setType(KtType.ADAPTER.decode(reader));
                            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                                // e.value is the raw number that was read. Storing it as a VARINT
                                // under the same tag means that type 99, for instance, leaves the
                                // type field null but is written back as tag 2 with value 99.
                                builder.addUnknownField(tag, FieldEncoding.VARINT, (long)e.value);
                            }
                            break;
                        case 3:
                            try {
                                builder.setDirection(KdDirection.SERIALIZER.decode(reader));
                            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                                // The handling matches tag 2. Because the setter is skipped, a
                                // direction decoded earlier from another tag 3 in the same input
                                // is kept.
                                builder.addUnknownField(tag, FieldEncoding.VARINT, (long)e.value);
                            }
                            break;
                        default:
                            // Tag 4 and every tag above 11 end up here and are buffered as unknown
                            // fields. Where default sits among the cases has no effect on which
                            // tags reach it.
                            reader.readUnknownField(tag);
                            break;
                        case 5:
                            builder.setPriceBase(ProtoAdapter.UINT32.decode(reader));
                            break;
                        case 6:
                            builder.setData(PushData.ADAPTER.decode(reader));
                            break;
                        case 7:
                            builder.setSendTime(ProtoAdapter.UINT64.decode(reader));
                            break;
                        case 8:
                            builder.setQuoteTime(ProtoAdapter.UINT64.decode(reader));
                            break;
                        case 9:
                            try {
                                builder.setDataType(DataType.ADAPTER.decode(reader));
                            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                                // Unrecognised DataType numbers are kept the same way, so dataType
                                // stays null and the raw value still round-trips under tag 9.
                                builder.addUnknownField(tag, FieldEncoding.VARINT, (long)e.value);
                            }
                            break;
                        case 10:
                            builder.setCryptosData(CryptosData.ADAPTER.decode(reader));
                            break;
                        case 11:
                            // Every case uses a setter, so a tag that appears twice keeps its
                            // later value, even for the nested message fields.
                            builder.setCfdData(CfdData.ADAPTER.decode(reader));
                    }
                }

                // The buffered unknown fields, including any unrecognised enum numbers already
                // added above, are attached before build.
                builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
                return builder.build();
            }
        }
    }

    public static final class KLPushBuilder extends Message.Builder<KLPush, KLPush.KLPushBuilder> {
        public FullID id;
        public KtType type;
        public KdDirection direction;
        public Integer priceBase;
        public PushData data;
        public Long sendTime;
        public Long quoteTime;
        public DataType dataType;
        public CryptosData cryptosData;
        public CfdData cfdData;

        public KLPush.KLPushBuilder setId(FullID id) {
            this.id = id;
            return this;
        }

        public KLPush.KLPushBuilder setType(KtType type) {
            this.type = type;
            return this;
        }

        public KLPush.KLPushBuilder setDirection(KdDirection direction) {
            this.direction = direction;
            return this;
        }

        public KLPush.KLPushBuilder setPriceBase(Integer priceBase) {
            this.priceBase = priceBase;
            return this;
        }

        public KLPush.KLPushBuilder setData(PushData data) {
            this.data = data;
            return this;
        }

        public KLPush.KLPushBuilder setSendTime(Long sendTime) {
            this.sendTime = sendTime;
            return this;
        }

        public KLPush.KLPushBuilder setQuoteTime(Long quoteTime) {
            this.quoteTime = quoteTime;
            return this;
        }

        public KLPush.KLPushBuilder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public KLPush.KLPushBuilder setCryptosData(CryptosData cryptosData) {
            this.cryptosData = cryptosData;
            return this;
        }

        public KLPush.KLPushBuilder setCfdData(CfdData cfdData) {
            this.cfdData = cfdData;
            return this;
        }

        public KLPush build() {
            // The unknown fields collected by addUnknownField and addUnknownFields become the
            // built message's unknown bytes.
            return new KLPush(this.id, this.type, this.direction, this.priceBase, this.data, this.sendTime, this.quoteTime, this.dataType, this.cryptosData, this.cfdData, super.buildUnknownFields());
        }
    }
}
