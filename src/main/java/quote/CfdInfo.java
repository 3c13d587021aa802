/*
 * Holds one immutable protobuf message describing an instrument: a name, an exchange, three type
 * enums, a listing status, a list of names, a spread table string and an integer attribute field.
 * Instances come either from the builder or from the adapter's decode, which fills a builder one
 * tag at a time; newBuilder copies an instance back into a builder so it can be edited. The
 * adapter writes fields 1 to 9 in tag order and then any retained unknown bytes, and encodedSize
 * must sum the same tags so that length prefixes match. equals and hashCode both include the
 * unknown bytes, so two values with the same known fields but different unknown bytes are unequal.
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
import java.util.List;
import app.market.Exchange;
import securities.ListStatus;
import app.securities.SecuName;
import app.securities.StockType;
import securities.Type1;
import securities.Type2;

public final class CfdInfo extends Message<CfdInfo, CfdInfo.CfdInfoBuilder> {

	/**
	 * Single codec instance passed to the superclass constructor; encoding, decoding and redaction
	 * all go through it.
	 */
	public static final ProtoAdapter<CfdInfo> ADAPTER = new CfdInfoAdapter();
	/**
	 * Fallback values for the optional fields; instances do not take them, because an unset
	 * builder field stays null through build.
	 */
	public static final Exchange DEFAULT_EXCHANGE = Exchange.EXCHANGE_NONE;
	public static final Type1 DEFAULT_TYPE1 = Type1.ST1_NONE;
	public static final Type2 DEFAULT_TYPE2 = Type2.ST2_NONE;
	public static final StockType DEFAULT_TYPE3 = StockType.ST3_NONE;
	public static final ListStatus DEFAULT_LISTSTATUS = ListStatus.LS_NONE;
	public static final Integer DEFAULT_ATTRIBUTEMAP = 0;
	public final String name;
	public final Exchange exchange;
	public final Type1 type1;
	public final Type2 type2;
	public final StockType type3;
	public final ListStatus listStatus;
	/**
	 * Never null once built: the constructor stores an immutable copy, which is empty rather than
	 * null when no names were decoded.
	 */
	public final List<SecuName> secuNames;
	public final String spreadTab;
	public final Integer attributeMap;

	public CfdInfo(String name, Exchange exchange, Type1 type1, Type2 type2, StockType type3, ListStatus listStatus, List<SecuName> secuNames, String spreadTab, Integer attributeMap, ByteString unknownFields) {
		// The unknown bytes go to the base class so that re-encoding keeps fields this class does
		// not model.
		super(ADAPTER, unknownFields);
		this.name = name;
		this.exchange = exchange;
		this.type1 = type1;
		this.type2 = type2;
		this.type3 = type3;
		this.listStatus = listStatus;
		// Wire's immutable copy fails at once on a null list, so hashCode and toString can rely on
		// this field without a null check.
		this.secuNames = Internal.immutableCopyOf("secuNames", secuNames);
		this.spreadTab = spreadTab;
		this.attributeMap = attributeMap;
	}

    @Override
    public CfdInfoBuilder newBuilder() {
        CfdInfoBuilder builder = new CfdInfoBuilder();
        builder.name = name;
        builder.exchange = exchange;
        builder.type1 = type1;
        builder.type2 = type2;
        builder.type3 = type3;
        builder.listStatus = listStatus;
        // A mutable copy, so adding names through the builder never touches this instance's
        // immutable list.
        builder.secuNames = Internal.copyOf("secuNames", secuNames);
        builder.spreadTab = spreadTab;
        builder.attributeMap = attributeMap;
        // Carries the retained unknown fields over, so a message rebuilt from this builder still
        // re-encodes them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

	public boolean equals(Object o) {
		if (o == this) {
			return true;
		} else if (!(o instanceof CfdInfo)) {
			return false;
		} else {
			CfdInfo other = (CfdInfo) o;
			// Gives false as soon as the unknown bytes or any field differ; Internal.equals counts
			// two nulls as equal, and secuNames is compared directly because it is never null.
			return !this.unknownFields().equals(other.unknownFields()) || !Internal.equals(this.name, other.name) || !Internal.equals(this.exchange, other.exchange) || !Internal.equals(this.type1, other.type1) || !Internal.equals(this.type2, other.type2) || !Internal.equals(this.type3, other.type3) || !Internal.equals(this.listStatus, other.listStatus) || !this.secuNames.equals(other.secuNames) || !Internal.equals(this.spreadTab, other.spreadTab) || !Internal.equals(this.attributeMap, other.attributeMap) ? false : true;
		}
	}

	public int hashCode() {
		// The hash is cached in the base-class field, and 0 means not yet computed, so a message
		// whose hash really is 0 recomputes it on every call.
		int result = this.hashCode;
		if (result == 0) {
			result = this.unknownFields().hashCode();
			// Each step multiplies by 37 and adds the field's hash, with null adding 0; for
			// example, a running value of 1 and name "a" (hash 97) gives 1*37+97 = 134.
			result = result * 37 + (this.name != null ? this.name.hashCode() : 0);
			result = result * 37 + (this.exchange != null ? this.exchange.hashCode() : 0);
			result = result * 37 + (this.type1 != null ? this.type1.hashCode() : 0);
			result = result * 37 + (this.type2 != null ? this.type2.hashCode() : 0);
			result = result * 37 + (this.type3 != null ? this.type3.hashCode() : 0);
			result = result * 37 + (this.listStatus != null ? this.listStatus.hashCode() : 0);
			result = result * 37 + this.secuNames.hashCode();
			result = result * 37 + (this.spreadTab != null ? this.spreadTab.hashCode() : 0);
			result = result * 37 + (this.attributeMap != null ? this.attributeMap.hashCode() : 0);
			this.hashCode = result;
		}

		return result;
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Only set fields are appended, each with a leading ", " that is trimmed at the end.
		if (this.name != null) {
			builder.append(", name=");
			builder.append(this.name);
		}

		if (this.exchange != null) {
			builder.append(", exchange=");
			builder.append(this.exchange);
		}

		if (this.type1 != null) {
			builder.append(", type1=");
			builder.append(this.type1);
		}

		if (this.type2 != null) {
			builder.append(", type2=");
			builder.append(this.type2);
		}

		if (this.type3 != null) {
			builder.append(", type3=");
			builder.append(this.type3);
		}

		if (this.listStatus != null) {
			builder.append(", listStatus=");
			builder.append(this.listStatus);
		}

		// An empty list counts as unset and is left out.
		if (!this.secuNames.isEmpty()) {
			builder.append(", secuNames=");
			builder.append(this.secuNames);
		}

		if (this.spreadTab != null) {
			builder.append(", spreadTab=");
			builder.append(this.spreadTab);
		}

		if (this.attributeMap != null) {
			builder.append(", attributeMap=");
			builder.append(this.attributeMap);
		}

		// Overwrites the first ", " with the prefix; with nothing set the buffer is empty, replace
		// clamps the range, and the result is CfdInfo{}.
		return builder.replace(0, 2, "CfdInfo{").append('}').toString();
	}

	private static final class CfdInfoAdapter extends ProtoAdapter<CfdInfo> {
		public CfdInfoAdapter() {
			// Length-delimited because a nested message is written as a length prefix followed by
			// its bytes.
			super(FieldEncoding.LENGTH_DELIMITED, CfdInfo.class);
		}

		@Override
		public CfdInfo redact(CfdInfo value) {
		    // Only unknown fields are dropped; every known field, the name list included, is kept
		    // as it is.
		    CfdInfoBuilder builder = value.newBuilder();
		    builder.clearUnknownFields();
		    return builder.build();
		}

		public int encodedSize(CfdInfo value) {
			// Must count exactly what encode writes, since this size becomes the length prefix;
			// the repeated adapter counts one tagged entry per list element, and the unknown bytes
			// are counted raw.
			return ProtoAdapter.STRING.encodedSizeWithTag(1, value.name) + Exchange.ADAPTER.encodedSizeWithTag(2, value.exchange) + Type1.ADAPTER.encodedSizeWithTag(3, value.type1) + Type2.ADAPTER.encodedSizeWithTag(4, value.type2) + StockType.ADAPTER.encodedSizeWithTag(5, value.type3) + ListStatus.ADAPTER.encodedSizeWithTag(6, value.listStatus) + SecuName.ADAPTER.asRepeated().encodedSizeWithTag(7, value.secuNames) + ProtoAdapter.STRING.encodedSizeWithTag(8, value.spreadTab) + ProtoAdapter.INT32.encodedSizeWithTag(9, value.attributeMap) + value.unknownFields().size();
		}

		public void encode(ProtoWriter writer, CfdInfo value) throws IOException {
			// Fields are written in tag order; Wire writes nothing for a null value, so unset
			// fields cost no bytes.
			ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name);
			Exchange.ADAPTER.encodeWithTag(writer, 2, value.exchange);
			Type1.ADAPTER.encodeWithTag(writer, 3, value.type1);
			Type2.ADAPTER.encodeWithTag(writer, 4, value.type2);
			StockType.ADAPTER.encodeWithTag(writer, 5, value.type3);
			ListStatus.ADAPTER.encodeWithTag(writer, 6, value.listStatus);
			SecuName.ADAPTER.asRepeated().encodeWithTag(writer, 7, value.secuNames);
			ProtoAdapter.STRING.encodeWithTag(writer, 8, value.spreadTab);
			ProtoAdapter.INT32.encodeWithTag(writer, 9, value.attributeMap);
			// Retained unknown bytes are appended unchanged after the known fields.
			writer.writeBytes(value.unknownFields());
		}

		public CfdInfo decode(ProtoReader reader) throws IOException {
			CfdInfo.CfdInfoBuilder builder = new CfdInfo.CfdInfoBuilder();
			// The token marks where this message began, so the matching end call can return the
			// unknown fields gathered since.
			long token = reader.beginMessage();

			while (true) {
				while (true) {
					int tag = reader.nextTag();
					// -1 marks the end of this message's bytes; the builder then receives every
					// unrecognised field and is built.
					if (tag == -1) {
						builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
						return builder.build();
					}

					try {
						switch (tag) {
							case 1:
								builder.setName(ProtoAdapter.STRING.decode(reader));
								break;
							case 2:
								builder.setExchange(Exchange.ADAPTER.decode(reader));
								break;
							case 3:
								builder.setType1(Type1.ADAPTER.decode(reader));
								break;
							case 4:
								builder.setType2(Type2.ADAPTER.decode(reader));
								break;
							case 5:
								builder.setType3(StockType.ADAPTER.decode(reader));
								break;
							case 6:
								builder.setListStatus(ListStatus.ADAPTER.decode(reader));
								break;
							case 7:
								// Field 7 repeats, so each occurrence appends one name, while a
								// repeated singular field simply overwrites the earlier value.
								builder.secuNames.add(SecuName.ADAPTER.decode(reader));
								break;
							case 8:
								builder.setSpreadTab(ProtoAdapter.STRING.decode(reader));
								break;
							case 9:
								builder.setAttributeMap(ProtoAdapter.INT32.decode(reader));
								break;
							default:
								// Unrecognised tags are read and buffered by the reader instead of
								// failing, and come back when the message ends.
								reader.readUnknownField(tag);
						}
					} catch (ProtoAdapter.EnumConstantNotFoundException e) {
						// An enum value this version does not know is kept as an unknown field.
						builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
					}
				}
			}
		}
	}

	/**
	 * Mutable holder with chaining setters; secuNames has no setter and is filled by adding to the
	 * list directly.
	 */
	public static final class CfdInfoBuilder extends Message.Builder<CfdInfo, CfdInfo.CfdInfoBuilder> {
		public String name;
		public Exchange exchange;
		public Type1 type1;
		public Type2 type2;
		public StockType type3;
		public ListStatus listStatus;
		/**
		 * Starts as an empty mutable list so decode can append to it without a null check.
		 */
		public List<SecuName> secuNames = Internal.newMutableList();
		public String spreadTab;
		public Integer attributeMap;

		public CfdInfoBuilder() {
		}

		public CfdInfo.CfdInfoBuilder setName(String name) {
			this.name = name;
			return this;
		}

		public CfdInfo.CfdInfoBuilder setExchange(Exchange exchange) {
			this.exchange = exchange;
			return this;
		}

		public CfdInfo.CfdInfoBuilder setType1(Type1 type1) {
			this.type1 = type1;
			return this;
		}

		public CfdInfo.CfdInfoBuilder setType2(Type2 type2) {
			this.type2 = type2;
			return this;
		}

		public CfdInfo.CfdInfoBuilder setType3(StockType type3) {
			this.type3 = type3;
			return this;
		}

		public CfdInfo.CfdInfoBuilder setListStatus(ListStatus listStatus) {
			this.listStatus = listStatus;
			return this;
		}

		public CfdInfo.CfdInfoBuilder setSpreadTab(String spreadTab) {
			this.spreadTab = spreadTab;
			return this;
		}

		public CfdInfo.CfdInfoBuilder setAttributeMap(Integer attributeMap) {
			this.attributeMap = attributeMap;
			return this;
		}

		public CfdInfo build() {
			// Unknown fields added through addUnknownFields or addUnknownField are packed into
			// bytes for the new instance.
			return new CfdInfo(this.name, this.exchange, this.type1, this.type2, this.type3, this.listStatus, this.secuNames, this.spreadTab, this.attributeMap, super.buildUnknownFields());
		}
	}
}
