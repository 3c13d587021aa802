/*
 * Carries an optional id and name as a two-field Wire protobuf message. BrokerDetailAdapter writes
 * both as strings under numbers 1 and 2. Its decode rebuilds the message through
 * BrokerDetailBuilder, and newBuilder copies a message back into a builder. Unrecognised fields
 * are kept in unknownFields and written back by encode.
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

public final class BrokerDetail extends Message<quote.BrokerDetail, quote.BrokerDetail.BrokerDetailBuilder> {
    /**
     * Initialised in its declaration, so it is set during class initialisation before any
     * constructor hands it to super.
     */
    public static final ProtoAdapter<quote.BrokerDetail> ADAPTER = new BrokerDetailAdapter();

    public final String id;
    public final String name;

    /**
     * Keeps id and name as given; either may be null when the field was absent.
     */
    public BrokerDetail(String id, String name, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.id = id;
        this.name = name;
    }

    @Override
    public BrokerDetailBuilder newBuilder() {
        // Copies both strings and the unknown bytes into a fresh builder.
        BrokerDetailBuilder builder = new BrokerDetailBuilder();
        builder.id = id;
        builder.name = name;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof quote.BrokerDetail)) {
            return false;
        } else {
            quote.BrokerDetail o = (quote.BrokerDetail)other;
            // True only when unknownFields, id and name all match; Internal.equals lets a null id
            // or name equal another null.
            return !this.unknownFields().equals(o.unknownFields()) || !Internal.equals(this.id, o.id) || !Internal.equals(this.name, o.name) ? false : true;
        }
    }

    @Override
    public int hashCode() {
        // Cached in hashCode, and a stored 0 means not computed yet. The result is (unknownFields*37 + idHash)*37
        // + nameHash, with a null id or name counting as 0.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode() * 37;
            result = (result + (this.id != null ? this.id.hashCode() : 0)) * 37;
            // Example: with id and name both null, the result is unknownFields().hashCode() * 37 *
            // 37.
            result += this.name != null ? this.name.hashCode() : 0;
            this.hashCode = result;
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.id != null) {
            // Example: id "7" with name null gives ", Id=7", which the replace below turns into
            // "BrokerDetail{Id=7}"; with both fields null the result is "BrokerDetail{}".
            builder.append(", Id=").append(this.id);
        }

        if (this.name != null) {
            builder.append(", Name=").append(this.name);
        }

        return builder.replace(0, 2, "BrokerDetail{").append('}').toString();
    }

    private static final class BrokerDetailAdapter extends ProtoAdapter<quote.BrokerDetail> {
        public BrokerDetailAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, BrokerDetail.class);
        }

        @Override
        public void encode(ProtoWriter writer, quote.BrokerDetail brokerDetail) throws IOException {
            // Field 1 is id and field 2 is name, both written with ProtoAdapter.STRING. The numbers must match
            // those in decode and encodedSize.
            ProtoAdapter.STRING.encodeWithTag(writer, 1, brokerDetail.id);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, brokerDetail.name);
            writer.writeBytes(brokerDetail.unknownFields());
        }

        @Override
        public quote.BrokerDetail decode(ProtoReader reader) throws IOException {
            BrokerDetailBuilder builder = new BrokerDetailBuilder();
            // The token marks where this message starts and is handed back at tag -1 to collect
            // the skipped fields.
            long token = reader.beginMessage();

            while(true) {
                int tag = reader.nextTag();
                if (tag == -1) {
                    // End of message: keep the fields that were not recognised
                    builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
                    return builder.build();
                }

                switch(tag) {
                case 1:
                    // A repeated field number overwrites the earlier string, so the last one read
                    // is kept.
                    builder.setId(ProtoAdapter.STRING.decode(reader));
                    break;
                case 2:
                    builder.setName(ProtoAdapter.STRING.decode(reader));
                    break;
                default:
                    // Fields other than 1 and 2 are skipped and stored by the reader for the
                    // unknown-field bytes.
                    reader.readUnknownField(tag);
                }
            }
        }

        @Override
        public BrokerDetail redact(BrokerDetail value) {
            BrokerDetailBuilder builder = value.newBuilder();
            // Only the unknown fields are dropped; id and name are copied unchanged.
            builder.clearUnknownFields();
            return builder.build();
        }

        @Override
        public int encodedSize(quote.BrokerDetail brokerDetail) {
            // Adds the two tagged string sizes and the raw unknown bytes, matching what encode
            // writes.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, brokerDetail.id) + ProtoAdapter.STRING.encodedSizeWithTag(2, brokerDetail.name) + brokerDetail.unknownFields().size();
        }
    }

    public static final class BrokerDetailBuilder extends Message.Builder<quote.BrokerDetail, quote.BrokerDetail.BrokerDetailBuilder> {
        public String id;
        public String name;

        public BrokerDetailBuilder() {
        }

        public BrokerDetailBuilder setId(String id) {
            this.id = id;
            return this;
        }

        public BrokerDetailBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public quote.BrokerDetail build() {
            // Neither field is required, so the builder builds with any mix of null values.
            return new quote.BrokerDetail(this.id, this.name, super.buildUnknownFields());
        }
    }
}
