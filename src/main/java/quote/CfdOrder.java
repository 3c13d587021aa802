/*
 * Holds one immutable protobuf message with a price, a size and an integer direct field, all
 * encoded as varints. The builder collects the values, build wraps them with any unknown bytes,
 * and newBuilder turns an instance back into a builder. The adapter encodes tags 1 to 3 in order
 * followed by the unknown bytes, decodes by looping over tags until the reader reports the end,
 * and redaction drops only the unknown bytes.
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

public final class CfdOrder extends Message<CfdOrder, CfdOrder.CfdOrderBuilder> {

	public static final ProtoAdapter<CfdOrder> ADAPTER = new CfdOrderAdapter();
	/**
	 * Zero defaults for the numeric fields; unset fields are null in instances, not these values.
	 */
	public static final Long DEFAULT_PRICE = 0L;
	public static final Long DEFAULT_SIZE = DEFAULT_PRICE;
	public static final Integer DEFAULT_DIRECT = 0;
	public final Long price;
	public final Long size;
	public final Integer direct;

	/**
	 * Nothing is validated, so any of the three fields may be null.
	 */
	public CfdOrder(Long price, Long size, Integer direct, ByteString unknownFields) {
		super(ADAPTER, unknownFields);
		this.price = price;
		this.size = size;
		this.direct = direct;
	}

    @Override
    public CfdOrderBuilder newBuilder() {
        CfdOrderBuilder builder = new CfdOrderBuilder();
        builder.price = price;
        builder.size = size;
        builder.direct = direct;
        // Unknown fields are copied so that a rebuilt message still re-encodes them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

	public boolean equals(Object o) {
		if (o == this) {
			return true;
		} else if (!(o instanceof CfdOrder)) {
			return false;
		} else {
			CfdOrder other = (CfdOrder) o;
			// False if the unknown bytes or any field differ, with two nulls counted as equal.
			return !this.unknownFields().equals(other.unknownFields()) || !Internal.equals(this.price, other.price) || !Internal.equals(this.size, other.size) || !Internal.equals(this.direct, other.direct) ? false : true;
		}
	}

	public int hashCode() {
		// Cached in the base-class field and recomputed while it is 0; starting from unknown-bytes
		// hash h, price 5 with null size and direct gives ((h*37+5)*37)*37.
		int result = this.hashCode;
		if (result == 0) {
			result = this.unknownFields().hashCode();
			result = result * 37 + (this.price != null ? this.price.hashCode() : 0);
			result = result * 37 + (this.size != null ? this.size.hashCode() : 0);
			result = result * 37 + (this.direct != null ? this.direct.hashCode() : 0);
			this.hashCode = result;
		}

		return result;
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		if (this.price != null) {
			builder.append(", price=");
			builder.append(this.price);
		}

		if (this.size != null) {
			builder.append(", size=");
			builder.append(this.size);
		}

		if (this.direct != null) {
			builder.append(", direct=");
			builder.append(this.direct);
		}

		// Drops the leading ", "; with every field null the result is CfdOrder{}.
		return builder.replace(0, 2, "CfdOrder{").append('}').toString();
	}

	private static final class CfdOrderAdapter extends ProtoAdapter<CfdOrder> {
		public CfdOrderAdapter() {
			super(FieldEncoding.LENGTH_DELIMITED, CfdOrder.class);
		}

		@Override
		public CfdOrder redact(CfdOrder value) {
		    CfdOrderBuilder builder = value.newBuilder();
		    builder.clearUnknownFields();
		    return builder.build();
		}

		public int encodedSize(CfdOrder value) {
			// Must match encode exactly; each set field costs a one-byte tag plus 1 to 10 varint
			// bytes, and null fields add nothing.
			return ProtoAdapter.INT64.encodedSizeWithTag(1, value.price) + ProtoAdapter.INT64.encodedSizeWithTag(2, value.size) + ProtoAdapter.INT32.encodedSizeWithTag(3, value.direct) + value.unknownFields().size();
		}

		public void encode(ProtoWriter writer, CfdOrder value) throws IOException {
			ProtoAdapter.INT64.encodeWithTag(writer, 1, value.price);
			ProtoAdapter.INT64.encodeWithTag(writer, 2, value.size);
			ProtoAdapter.INT32.encodeWithTag(writer, 3, value.direct);
			// Unknown bytes kept from decoding are written after the known fields unchanged.
			writer.writeBytes(value.unknownFields());
		}

		public CfdOrder decode(ProtoReader reader) throws IOException {
			CfdOrder.CfdOrderBuilder builder = new CfdOrder.CfdOrderBuilder();
			long token = reader.beginMessage();

			while (true) {
				int tag = reader.nextTag();
				// -1 ends this message; the end call with the token returns the unrecognised
				// fields buffered during the loop.
				if (tag == -1) {
					builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
					return builder.build();
				}

				switch (tag) {
					case 1:
						builder.setPrice(ProtoAdapter.INT64.decode(reader));
						break;
					case 2:
						builder.setSize(ProtoAdapter.INT64.decode(reader));
						break;
					case 3:
						builder.setDirect(ProtoAdapter.INT32.decode(reader));
						break;
					default:
						// Unrecognised tags are stored instead of failing, so extra fields survive
						// a decode and a re-encode.
						reader.readUnknownField(tag);
				}
			}
		}
	}

	public static final class CfdOrderBuilder extends Message.Builder<CfdOrder, CfdOrder.CfdOrderBuilder> {
		public Long price;
		public Long size;
		public Integer direct;

		public CfdOrderBuilder() {
		}

		public CfdOrder.CfdOrderBuilder setPrice(Long price) {
			this.price = price;
			return this;
		}

		public CfdOrder.CfdOrderBuilder setSize(Long size) {
			this.size = size;
			return this;
		}

		public CfdOrder.CfdOrderBuilder setDirect(Integer direct) {
			this.direct = direct;
			return this;
		}

		public CfdOrder build() {
			return new CfdOrder(this.price, this.size, this.direct, super.buildUnknownFields());
		}
	}
}
