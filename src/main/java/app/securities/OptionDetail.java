package app.securities;

import com.squareup.wire.Message;

import okio.ByteString;
import quote.UnreadFields;

/** The {@link SecuInfo} part with an option's details; its fields are not read by the app (see {@link UnreadFields}). */
public final class OptionDetail extends Message<OptionDetail, UnreadFields.Builder<OptionDetail>> {
    private static final UnreadFields.Adapter<OptionDetail> ADAPTER_IMPL = new UnreadFields.Adapter<>(OptionDetail.class, OptionDetail::new);
    public static final com.squareup.wire.ProtoAdapter<OptionDetail> ADAPTER = ADAPTER_IMPL;

    public OptionDetail(ByteString unknownFields) {
        super(ADAPTER_IMPL, unknownFields);
    }

    @Override
    public UnreadFields.Builder<OptionDetail> newBuilder() {
        return ADAPTER_IMPL.newBuilder(this);
    }
}
