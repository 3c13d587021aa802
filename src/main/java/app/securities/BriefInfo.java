package app.securities;

import java.io.IOException;
import java.util.List;

public final class BriefInfo extends vjw.ykz_2<BriefInfo, BriefInfo.Builder> {
  public static final vjw.crs_2<BriefInfo> ADAPTER = new BriefInfoAdapter();

  public final String name;

  public final List<SecuName> secuNames;

  public BriefInfo(String name, List<SecuName> secuNames, vyn.lvs_2 unknownFields) {
    super(ADAPTER, unknownFields);
    this.name = name;
    this.secuNames = coq.age_2.nak("secuNames", secuNames);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    // Unknown fields count toward equality, so messages with equal fields can still differ.
    if (!(other instanceof BriefInfo)) return false;
    BriefInfo o = (BriefInfo) other;
    // age() returns the unknown fields of the message
    return age().equals(o.age())
        && coq.age_2.age(name, o.name)
        && secuNames.equals(o.secuNames);
  }

  @Override
  public int hashCode() {
    // dp is the memoized hash code kept by the base message
    int result = dp;
    // Zero means not yet computed, so a hash that works out to 0 is recomputed on every call.
    if (result == 0) {
      result = age().hashCode();
      result = result * 37 + (name != null ? name.hashCode() : 0);
      result = result * 37 + secuNames.hashCode();
      dp = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (name != null) builder.append(", name=").append(name);
    if (!secuNames.isEmpty()) builder.append(", secuNames=").append(secuNames);
    // Each field adds a leading ", " and replace swaps the first two chars for the prefix, so name
    // "X" gives "BriefInfo{name=X}". With no fields the builder is empty, the replace end is
    // clamped, and the result is "BriefInfo{}".
    return builder.replace(0, 2, "BriefInfo{").append('}').toString();
  }

  private static final class BriefInfoAdapter extends vjw.crs_2<BriefInfo> {
    public BriefInfoAdapter() {
      super(vjw.age_2.LENGTH_DELIMITED, BriefInfo.class);
    }

    @Override
    public int dln(BriefInfo value) {
      // This size must cover exactly what ykz writes (tags 1 and 2 plus unknown fields), or it
      // will not match the encoded bytes.
      return vjw.crs_2.aqg.dvq(1, value.name)
          + SecuName.ADAPTER.lhm().dvq(2, value.secuNames)
          + value.age().ros();
    }

    @Override
    public void ykz(vjw.dvq_2 writer, BriefInfo value) throws IOException {
      vjw.crs_2.aqg.lvs(writer, 1, value.name);
      SecuName.ADAPTER.lhm().lvs(writer, 2, value.secuNames);
      writer.lhm(value.age());
    }

    @Override
    public BriefInfo age(vjw.dln_2 reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.ykz();
      for (int tag; (tag = reader.lvs()) != -1;) {
        switch (tag) {
          // A repeated tag 1 keeps the last name read, while each tag 2 appends one more entry in
          // order.
          case 1: builder.name(vjw.crs_2.aqg.age(reader)); break;
          case 2: builder.secuNames.add(SecuName.ADAPTER.age(reader)); break;
          default: {
            reader.cwz(tag);
          }
        }
      }
      builder.age(reader.nms(token));
      return builder.nms();
    }
  }

  public static final class Builder extends vjw.ykz_2.lhm_2<BriefInfo, Builder> {
    public String name;

    public List<SecuName> secuNames;

    public Builder() {
      secuNames = coq.age_2.ykz();
    }

    public Builder name(String name) {
      this.name = name;
      return this;
    }

    public BriefInfo nms() {
      return new BriefInfo(name, secuNames, super.nak());
    }
  }
}
