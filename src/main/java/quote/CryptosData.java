package quote;

import com.squareup.wire.Message;

import okio.ByteString;

/** The crypto part of a K-line or time-sharing push (its fields are not read by the app; see {@link UnreadFields}). */
public final class CryptosData extends Message<CryptosData, UnreadFields.Builder<CryptosData>> {
    private static final UnreadFields.Adapter<CryptosData> ADAPTER_IMPL = new UnreadFields.Adapter<>(CryptosData.class, CryptosData::new);
    public static final com.squareup.wire.ProtoAdapter<CryptosData> ADAPTER = ADAPTER_IMPL;

    public CryptosData(ByteString unknownFields) {
        super(ADAPTER_IMPL, unknownFields);
    }

    @Override
    public UnreadFields.Builder<CryptosData> newBuilder() {
        return ADAPTER_IMPL.newBuilder(this);
    }
}
