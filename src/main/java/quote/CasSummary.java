package quote;

import com.squareup.wire.Message;

import okio.ByteString;

/** The closing auction session summary of a quote (its fields are not read by the app; see {@link UnreadFields}). */
public final class CasSummary extends Message<CasSummary, UnreadFields.Builder<CasSummary>> {
    private static final UnreadFields.Adapter<CasSummary> ADAPTER_IMPL = new UnreadFields.Adapter<>(CasSummary.class, CasSummary::new);
    public static final com.squareup.wire.ProtoAdapter<CasSummary> SERIALIZER = ADAPTER_IMPL;

    public CasSummary(ByteString unknownFields) {
        super(ADAPTER_IMPL, unknownFields);
    }

    @Override
    public UnreadFields.Builder<CasSummary> newBuilder() {
        return ADAPTER_IMPL.newBuilder(this);
    }
}
