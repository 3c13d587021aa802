package quote;

import com.squareup.wire.Message;

import okio.ByteString;

/** The CFD part of a K-line or time-sharing push (its fields are not read by the app; see {@link UnreadFields}). */
public final class CfdData extends Message<CfdData, UnreadFields.Builder<CfdData>> {
    private static final UnreadFields.Adapter<CfdData> ADAPTER_IMPL = new UnreadFields.Adapter<>(CfdData.class, CfdData::new);
    public static final com.squareup.wire.ProtoAdapter<CfdData> ADAPTER = ADAPTER_IMPL;

    public CfdData(ByteString unknownFields) {
        super(ADAPTER_IMPL, unknownFields);
    }

    @Override
    public UnreadFields.Builder<CfdData> newBuilder() {
        return ADAPTER_IMPL.newBuilder(this);
    }
}
