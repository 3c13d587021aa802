package quote;

import com.squareup.wire.Message;

import okio.ByteString;

/** The payload of an EvviNorPushMessage (its fields are not read by the app; see {@link UnreadFields}). */
public final class EvviNorData2 extends Message<EvviNorData2, UnreadFields.Builder<EvviNorData2>> {
    private static final UnreadFields.Adapter<EvviNorData2> ADAPTER_IMPL = new UnreadFields.Adapter<>(EvviNorData2.class, EvviNorData2::new);
    public static final com.squareup.wire.ProtoAdapter<EvviNorData2> ADAPTER = ADAPTER_IMPL;

    public EvviNorData2(ByteString unknownFields) {
        super(ADAPTER_IMPL, unknownFields);
    }

    @Override
    public UnreadFields.Builder<EvviNorData2> newBuilder() {
        return ADAPTER_IMPL.newBuilder(this);
    }
}
