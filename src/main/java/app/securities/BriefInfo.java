/*
 * Defines an immutable protobuf message holding an optional name (field 1) and a repeated list of
 * SecuName entries (field 2). It comes with a Wire adapter that sizes, encodes, decodes and
 * redacts it, and a mutable Builder to assemble it. Decoding fills a Builder tag by tag and keeps
 * unrecognized fields as raw bytes, which build() hands to the constructor. Encoding writes the
 * two fields and then those bytes back, so unknown data survives a round trip, and newBuilder
 * turns a message back into a Builder for edits.
 */
package app.securities;

import java.io.IOException;
import java.util.List;

public final class BriefInfo extends com.squareup.wire.Message<BriefInfo, BriefInfo.Builder> {
  /**
   * Shared codec; the constructor passes it to the base Message, which relies on it for
   * serialization.
   */
  public static final com.squareup.wire.ProtoAdapter<BriefInfo> ADAPTER = new BriefInfoAdapter();

  public final String name;

  public final List<SecuName> secuNames;

  public BriefInfo(String name, List<SecuName> secuNames, okio.ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.name = name;
    this.secuNames = com.squareup.wire.internal.Internal.immutableCopyOf("secuNames", secuNames);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof BriefInfo)) return false;
    BriefInfo o = (BriefInfo) other;
    // Unknown fields count here, so two messages with the same name and list but different
    // retained bytes are unequal; name may be null and goes through Internal.equals, while
    // secuNames is dereferenced directly.
    return unknownFields().equals(o.unknownFields())
        && com.squareup.wire.internal.Internal.equals(name, o.name)
        && secuNames.equals(o.secuNames);
  }

  @Override
  public int hashCode() {
    // hashCode is the memoized hash code kept by the base message
    int result = hashCode;
    // 0 marks "not yet computed", so a message whose hash really is 0 recomputes it on every call.
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (name != null ? name.hashCode() : 0);
      result = result * 37 + secuNames.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (name != null) builder.append(", name=").append(name);
    if (!secuNames.isEmpty()) builder.append(", secuNames=").append(secuNames);
    // Each part starts with ", " and replace swaps those first two characters for the prefix: name
    // "A" with an empty list gives "BriefInfo{name=A}", and with neither set the empty builder
    // becomes "BriefInfo{}".
    return builder.replace(0, 2, "BriefInfo{").append('}').toString();
  }
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.name = name;
        builder.secuNames = com.squareup.wire.internal.Internal.copyOf("secuNames", secuNames);
        builder.addUnknownFields(unknownFields());
        return builder;
    }


  private static final class BriefInfoAdapter extends com.squareup.wire.ProtoAdapter<BriefInfo> {

      @Override

      public BriefInfo redact(BriefInfo value) {

          Builder builder = value.newBuilder();

          builder.clearUnknownFields();

          return builder.build();

      }

    public BriefInfoAdapter() {
      super(com.squareup.wire.FieldEncoding.LENGTH_DELIMITED, BriefInfo.class);
    }

    @Override
    public int encodedSize(BriefInfo value) {
      return com.squareup.wire.ProtoAdapter.STRING.encodedSizeWithTag(1, value.name)
          + SecuName.ADAPTER.asRepeated().encodedSizeWithTag(2, value.secuNames)
          + value.unknownFields().size();
    }

    @Override
    public void encode(com.squareup.wire.ProtoWriter writer, BriefInfo value) throws IOException {
      com.squareup.wire.ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name);
      SecuName.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.secuNames);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public BriefInfo decode(com.squareup.wire.ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.name(com.squareup.wire.ProtoAdapter.STRING.decode(reader)); break;
          // Each tag-2 record appends one entry, while a repeated tag 1 overwrites name, so the
          // last one wins.
          case 2: builder.secuNames.add(SecuName.ADAPTER.decode(reader)); break;
          default: {
            reader.readUnknownField(tag);
          }
        }
      }
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }
  }

  public static final class Builder extends com.squareup.wire.Message.Builder<BriefInfo, Builder> {
    public String name;

    public List<SecuName> secuNames;

    public Builder() {
      // Starting non-null lets decode add entries without a null check.
      secuNames = com.squareup.wire.internal.Internal.newMutableList();
    }

    public Builder name(String name) {
      this.name = name;
      return this;
    }

    public BriefInfo build() {
      return new BriefInfo(name, secuNames, super.buildUnknownFields());
    }
  }
}
