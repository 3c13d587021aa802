package app.securities;

import com.squareup.wire.Message;

import okio.ByteString;
import quote.UnreadFields;

/** The {@link SecuInfo} part with a fund's details; its fields are not read by the app (see {@link UnreadFields}). */
public final class FundDetail extends Message<FundDetail, UnreadFields.Builder<FundDetail>> {
    private static final UnreadFields.Adapter<FundDetail> ADAPTER_IMPL = new UnreadFields.Adapter<>(FundDetail.class, FundDetail::new);
    public static final com.squareup.wire.ProtoAdapter<FundDetail> ADAPTER = ADAPTER_IMPL;

    public FundDetail(ByteString unknownFields) {
        super(ADAPTER_IMPL, unknownFields);
    }

    @Override
    public UnreadFields.Builder<FundDetail> newBuilder() {
        return ADAPTER_IMPL.newBuilder(this);
    }
}
