package quote;

import com.squareup.wire.Message;

import okio.ByteString;

/** The K-line bar of a KLPush (its fields are not read by the app; see {@link UnreadFields}). */
public final class PushData extends Message<PushData, UnreadFields.Builder<PushData>> {
    private static final UnreadFields.Adapter<PushData> ADAPTER_IMPL = new UnreadFields.Adapter<>(PushData.class, PushData::new);
    public static final com.squareup.wire.ProtoAdapter<PushData> ADAPTER = ADAPTER_IMPL;

    public PushData(ByteString unknownFields) {
        super(ADAPTER_IMPL, unknownFields);
    }

    @Override
    public UnreadFields.Builder<PushData> newBuilder() {
        return ADAPTER_IMPL.newBuilder(this);
    }
}
