package app.securities;

import com.squareup.wire.Message;

import okio.ByteString;
import quote.UnreadFields;

/** The {@link SecuInfo} part with a sector's details; its fields are not read by the app (see {@link UnreadFields}). */
public final class SectorDetail extends Message<SectorDetail, UnreadFields.Builder<SectorDetail>> {
    private static final UnreadFields.Adapter<SectorDetail> ADAPTER_IMPL = new UnreadFields.Adapter<>(SectorDetail.class, SectorDetail::new);
    public static final com.squareup.wire.ProtoAdapter<SectorDetail> ADAPTER = ADAPTER_IMPL;

    public SectorDetail(ByteString unknownFields) {
        super(ADAPTER_IMPL, unknownFields);
    }

    @Override
    public UnreadFields.Builder<SectorDetail> newBuilder() {
        return ADAPTER_IMPL.newBuilder(this);
    }
}
