package quote;

import com.squareup.wire.Message;

import okio.ByteString;

/** The ticks of a TkPushMessage (its fields are not read by the app; see {@link UnreadFields}). */
public final class TkData extends Message<TkData, UnreadFields.Builder<TkData>> {
    private static final UnreadFields.Adapter<TkData> ADAPTER_IMPL = new UnreadFields.Adapter<>(TkData.class, TkData::new);
    public static final com.squareup.wire.ProtoAdapter<TkData> ADAPTER = ADAPTER_IMPL;

    public TkData(ByteString unknownFields) {
        super(ADAPTER_IMPL, unknownFields);
    }

    @Override
    public UnreadFields.Builder<TkData> newBuilder() {
        return ADAPTER_IMPL.newBuilder(this);
    }
}
