package quote;

import com.squareup.wire.Message;

import okio.ByteString;

/** The capital-flow figures of a CapFlowPush (its fields are not read by the app; see {@link UnreadFields}). */
public final class CapFlow extends Message<CapFlow, UnreadFields.Builder<CapFlow>> {
    private static final UnreadFields.Adapter<CapFlow> ADAPTER_IMPL = new UnreadFields.Adapter<>(CapFlow.class, CapFlow::new);
    public static final com.squareup.wire.ProtoAdapter<CapFlow> ADAPTER = ADAPTER_IMPL;

    public CapFlow(ByteString unknownFields) {
        super(ADAPTER_IMPL, unknownFields);
    }

    @Override
    public UnreadFields.Builder<CapFlow> newBuilder() {
        return ADAPTER_IMPL.newBuilder(this);
    }
}
