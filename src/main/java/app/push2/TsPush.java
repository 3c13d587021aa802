/*
 * Wire protobuf message with seven optional fields: an instrument id (FullID, tag 1), an integer
 * price base (tag 2), a TsData payload (tag 3), a 64-bit send time (tag 4), a GreyFlag enum (tag
 * 5), and CryptosData and CfdData payloads (tags 6 and 7). The nested adapter sizes, writes and
 * reads these tags in order, and the builder gathers values while decoding or when a caller edits
 * a copy from newBuilder. A null field is left out of the bytes and out of toString, while equals
 * and hashCode treat null as a value of its own. Unknown tags and enum numbers with no matching
 * constant are kept as unknown fields and written back after the known ones.
 */
package app.push2;

import com.squareup.wire.internal.Internal;
import okio.ByteString;
import app.securities.FullID;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import java.io.IOException;
import quote.CfdData;
import quote.CryptosData;
import quote.TsData;

public final class TsPush extends Message<TsPush, TsPush.TsPushBuilder> {

    public static final ProtoAdapter<TsPush> ADAPTER = new TsPushAdapter();
    public static final Integer DEFAULT_PRICE_BASE = 0;
    public static final Long DEFAULT_SEND_TIME = 0L;
    public static final GreyFlag DEFAULT_DATA_TYPE = GreyFlag.Normal;

    public final FullID id;
    public final Integer priceBase;
    public final TsData data;
    public final Long sendTime;
    public final GreyFlag dataType;
    public final CryptosData cryptosData;
    public final CfdData cfdData;

    public TsPush(FullID id, Integer priceBase, TsData data, Long sendTime, GreyFlag dataType, CryptosData cryptosData, CfdData cfdData, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.id = id;
        this.priceBase = priceBase;
        this.data = data;
        this.sendTime = sendTime;
        this.dataType = dataType;
        this.cryptosData = cryptosData;
        this.cfdData = cfdData;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TsPush)) {
            return false;
        }
        TsPush tSPush = (TsPush) obj;
        // Compares the unknown bytes and the first six fields null-safely; the return below then
        // decides equality on cfdData alone.
        if (!unknownFields().equals(tSPush.unknownFields()) || !Internal.equals(this.id, tSPush.id) || !Internal.equals(this.priceBase, tSPush.priceBase) || !Internal.equals(this.data, tSPush.data) || !Internal.equals(this.sendTime, tSPush.sendTime) || !Internal.equals(this.dataType, tSPush.dataType) || !Internal.equals(this.cryptosData, tSPush.cryptosData)) {
            return false;
        }
        return Internal.equals(this.cfdData, tSPush.cfdData);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited field, and 0 means it has not been computed yet.
        int i = this.hashCode;
        if (i != 0) {
            return i;
        }
        // The two locals take turns holding the running total: with unknown-field hash u and field
        // hashes f1..f7 (0 when null) in declaration order, the result is ((((((u*37 + f1)*37 +
        // f2)*37 + f3)*37 + f4)*37 + f5)*37 + f6)*37 + f7, wrapping on int overflow. Since
        // addition does not care about operand order, each step only has to add the right field
        // before its multiply.
        int hashCode = ((unknownFields().hashCode() * 37) + (this.id != null ? this.id.hashCode() : 0)) * 37;
        int hashCode2 = this.priceBase != null ? this.priceBase.hashCode() : 0;
        hashCode2 = (hashCode2 + hashCode) * 37;
        hashCode = this.data != null ? this.data.hashCode() : 0;
        hashCode = (hashCode2 + hashCode) * 37;
        hashCode2 = this.sendTime != null ? this.sendTime.hashCode() : 0;
        hashCode2 = (hashCode2 + hashCode) * 37;
        hashCode = this.dataType != null ? this.dataType.hashCode() : 0;
        hashCode2 = (hashCode + hashCode2) * 37;
        i = this.cryptosData != null ? this.cryptosData.hashCode() : 0;
        hashCode = (i + hashCode2) * 37;
        int i2 = this.cfdData != null ? this.cfdData.hashCode() : 0;
        i = hashCode + i2;
        this.hashCode = i;
        return i;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        if (this.id != null) {
            stringBuilder.append(", id=").append(this.id);
        }
        if (this.priceBase != null) {
            stringBuilder.append(", priceBase=").append(this.priceBase);
        }
        if (this.data != null) {
            stringBuilder.append(", data=").append(this.data);
        }
        if (this.sendTime != null) {
            stringBuilder.append(", sendTime=").append(this.sendTime);
        }
        if (this.dataType != null) {
            stringBuilder.append(", dataType=").append(this.dataType);
        }
        if (this.cryptosData != null) {
            stringBuilder.append(", cryptosData=").append(this.cryptosData);
        }
        if (this.cfdData != null) {
            stringBuilder.append(", cfdData=").append(this.cfdData);
        }
        // Each present field adds a leading ", " that the replace turns into "TSPush{", so a
        // message with only sendTime 7 prints "TSPush{sendTime=7}" and an empty one prints
        // "TSPush{}".
        return stringBuilder.replace(0, 2, "TSPush{").append('}').toString();
    }
    @Override
    public TsPushBuilder newBuilder() {
        TsPushBuilder builder = new TsPushBuilder();
        // Copies references only, so nested payloads are shared between the builder and this
        // message.
        builder.data = data;
        builder.cfdData = cfdData;
        builder.dataType = dataType;
        builder.cryptosData = cryptosData;
        builder.sendTime = sendTime;
        builder.priceBase = priceBase;
        builder.id = id;
        builder.addUnknownFields(unknownFields());
        return builder;
    }


    private static final class TsPushAdapter extends ProtoAdapter<TsPush> {

        @Override

        public TsPush redact(TsPush value) {

            // Copies all seven fields and strips only this message's unknown fields.
            TsPushBuilder builder = value.newBuilder();

            builder.clearUnknownFields();

            return builder.build();

        }

        public TsPushAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, TsPush.class);
        }

        @Override
        public int encodedSize(TsPush tSPush) {
            // Must match encode term for term: INT32 for tag 2 and INT64 for tag 4 are varints, so
            // their size depends on the value, and a null field counts 0.
            return ((((((FullID.SERIALIZER.encodedSizeWithTag(1, tSPush.id) + ProtoAdapter.INT32.encodedSizeWithTag(2, tSPush.priceBase)) + TsData.ADAPTER.encodedSizeWithTag(3, tSPush.data)) + ProtoAdapter.INT64.encodedSizeWithTag(4, tSPush.sendTime)) + GreyFlag.ADAPTER.encodedSizeWithTag(5, tSPush.dataType)) + CryptosData.ADAPTER.encodedSizeWithTag(6, tSPush.cryptosData)) + CfdData.ADAPTER.encodedSizeWithTag(7, tSPush.cfdData)) + tSPush.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter protoWriter, TsPush tSPush) throws IOException {
            // Tags are written in ascending order 1 to 7, and the unknown bytes come last.
            FullID.SERIALIZER.encodeWithTag(protoWriter, 1, tSPush.id);
            ProtoAdapter.INT32.encodeWithTag(protoWriter, 2, tSPush.priceBase);
            TsData.ADAPTER.encodeWithTag(protoWriter, 3, tSPush.data);
            ProtoAdapter.INT64.encodeWithTag(protoWriter, 4, tSPush.sendTime);
            GreyFlag.ADAPTER.encodeWithTag(protoWriter, 5, tSPush.dataType);
            CryptosData.ADAPTER.encodeWithTag(protoWriter, 6, tSPush.cryptosData);
            CfdData.ADAPTER.encodeWithTag(protoWriter, 7, tSPush.cfdData);
            protoWriter.writeBytes(tSPush.unknownFields());
        }

        @Override
        public TsPush decode(ProtoReader protoReader) throws IOException {
            TsPushBuilder tsPushBuilder = new TsPushBuilder();
            long token = protoReader.beginMessage();
            while (true) {
                int tag = protoReader.nextTag();
                if (tag == -1) {
                    break;
                }
                switch (tag) {
                    case 1:
                        tsPushBuilder.setId(FullID.SERIALIZER.decode(protoReader));
                        break;
                    case 2:
                        tsPushBuilder.setPriceBase(ProtoAdapter.INT32.decode(protoReader));
                        break;
                    case 3:
                        tsPushBuilder.setData(TsData.ADAPTER.decode(protoReader));
                        break;
                    case 4:
                        tsPushBuilder.setSendTime(ProtoAdapter.INT64.decode(protoReader));
                        break;
                    case 5:
                        // A number with no GreyFlag constant throws; the raw number is kept as an
                        // unknown varint under tag 5, so dataType stays null but re-encoding
                        // writes the number back.
                        try {
                            tsPushBuilder.setDataType(GreyFlag.ADAPTER.decode(protoReader));
                            break;
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            tsPushBuilder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                            break;
                        }
                    case 6:
                        tsPushBuilder.setCryptosData(CryptosData.ADAPTER.decode(protoReader));
                        break;
                    case 7:
                        tsPushBuilder.setCfdData(CfdData.ADAPTER.decode(protoReader));
                        break;
                    // Tags outside 1 to 7 are skipped here, but their bytes are still recorded and
                    // attached after the loop.
                    default:
                        protoReader.readUnknownField(tag);
                        break;
                }
            }
            // A tag seen more than once overwrites its builder field, so the last value read wins.
            tsPushBuilder.addUnknownFields(protoReader.endMessageAndGetUnknownFields(token));
            return tsPushBuilder.build();
        }
    }

    public static final class TsPushBuilder extends Builder<TsPush, TsPushBuilder> {
        public TsData data;
        public CfdData cfdData;
        public GreyFlag dataType;
        public CryptosData cryptosData;
        public Long sendTime;
        public Integer priceBase;
        public FullID id;

        public TsPushBuilder setCfdData(CfdData cfdData) {
            this.cfdData = cfdData;
            return this;
        }

        public TsPush build() {
            // Argument order must follow the constructor, id through cfdData, and not the order in
            // which the builder declares its fields.
            return new TsPush(this.id, this.priceBase, this.data, this.sendTime, this.dataType, this.cryptosData, this.cfdData, super.buildUnknownFields());
        }

        public TsPushBuilder setPriceBase(Integer num) {
            this.priceBase = num;
            return this;
        }

        public TsPushBuilder setId(FullID fullID) {
            this.id = fullID;
            return this;
        }

        public TsPushBuilder setData(TsData tsData) {
            this.data = tsData;
            return this;
        }

        public TsPushBuilder setSendTime(Long l) {
            this.sendTime = l;
            return this;
        }

        public TsPushBuilder setDataType(GreyFlag greyFlag) {
            this.dataType = greyFlag;
            return this;
        }

        public TsPushBuilder setCryptosData(CryptosData cryptosData) {
            this.cryptosData = cryptosData;
            return this;
        }
    }
}
