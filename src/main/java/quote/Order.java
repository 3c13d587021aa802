/*
 * Immutable protobuf message of three signed 64-bit numbers, price, size and id, with a Wire
 * adapter for tags 1 to 3 and a builder. Decoding fills the builder through its setters and
 * build() passes the values, plus the unknown fields the reader gathered, to the constructor;
 * newBuilder copies them back out for edits. Tags this class does not know are kept and written
 * again after the known fields on encode.
 */
package quote;

import okio.ByteString;
import com.squareup.wire.internal.Internal;
import java.io.IOException;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoWriter;

public final class Order extends Message<Order, Order.OrderBuilder> {

  public static final ProtoAdapter<Order> ADAPTER = new OrderAdapter();

  /**
   * Not applied here: an unset field stays null, encodes to nothing, and decodes back as null
   * rather than 0.
   */
  public static final Long DEFAULT_PRICE = 0L;

  public static final Long DEFAULT_SIZE = 0L;

  public static final Long DEFAULT_ID = 0L;

  public final Long price;

  public final Long size;

  public final Long id;

  public Order(Long price, Long size, Long id, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.price = price;
    this.size = size;
    this.id = id;
  }

    @Override
    public OrderBuilder newBuilder() {
        OrderBuilder builder = new OrderBuilder();
        builder.price = price;
        builder.size = size;
        builder.id = id;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Order)) return false;
    Order o = (Order) other;
    // Unknown fields count toward equality, so two Orders with the same price, size and id but
    // different preserved unknown bytes are unequal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(price, o.price)
        && Internal.equals(size, o.size)
        && Internal.equals(id, o.id);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // With price 5, size and id null and an unknown-fields hash u, the result is ((u*37 + 5)*37
      // + 0)*37 + 0.
      result = result * 37 + (price != null ? price.hashCode() : 0);
      result = result * 37 + (size != null ? size.hashCode() : 0);
      result = result * 37 + (id != null ? id.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (price != null) builder.append(", price=").append(price);
    if (size != null) builder.append(", size=").append(size);
    if (id != null) builder.append(", id=").append(id);
    // For price 5 only, the buffer holds ", price=5", the first two characters become "Order{",
    // and the result is "Order{price=5}"; with all fields null it is "Order{}".
    return builder.replace(0, 2, "Order{").append('}').toString();
  }

  private static final class OrderAdapter extends ProtoAdapter<Order> {
    public OrderAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, Order.class);
    }

    @Override
    public void encode(ProtoWriter writer, Order value) throws IOException {
      // INT64 sign-extends negatives, so a negative price takes ten varint bytes plus one tag
      // byte.
      ProtoAdapter.INT64.encodeWithTag(writer, 1, value.price);
      ProtoAdapter.INT64.encodeWithTag(writer, 2, value.size);
      ProtoAdapter.INT64.encodeWithTag(writer, 3, value.id);
      // Unknown bytes always follow the known fields, so re-encoded output may order fields
      // differently from the input it was decoded from.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Order decode(ProtoReader reader) throws IOException {
      OrderBuilder builder = new OrderBuilder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // If a tag appears more than once, the later value overwrites the earlier one.
          case 1: builder.setPrice(ProtoAdapter.INT64.decode(reader)); break;
          case 2: builder.setSize(ProtoAdapter.INT64.decode(reader)); break;
          case 3: builder.setId(ProtoAdapter.INT64.decode(reader)); break;
          default: reader.readUnknownField(tag); break;
        }
      }
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public Order redact(Order value) {
        // Returns a copy whose only change is that the unknown fields are dropped.
        OrderBuilder builder = value.newBuilder();
        builder.clearUnknownFields();
        return builder.build();
    }

    @Override
    public int encodedSize(Order value) {
      // Must match encode field for field; a null field adds zero, matching encode writing nothing
      // for it.
      return ProtoAdapter.INT64.encodedSizeWithTag(1, value.price)
          + ProtoAdapter.INT64.encodedSizeWithTag(2, value.size)
          + ProtoAdapter.INT64.encodedSizeWithTag(3, value.id)
          + value.unknownFields().size();
    }
  }

  public static final class OrderBuilder extends Message.Builder<Order, OrderBuilder> {
    public Long price;

    public Long size;

    public Long id;

    public OrderBuilder() {
    }

    public OrderBuilder setPrice(Long price) {
      this.price = price;
      return this;
    }

    public OrderBuilder setSize(Long size) {
      this.size = size;
      return this;
    }

    public OrderBuilder setId(Long id) {
      this.id = id;
      return this;
    }

    public Order build() {
      // Any field never set is passed as null, not as the DEFAULT_ constant.
      return new Order(price, size, id, super.buildUnknownFields());
    }
  }
}
