package quote;

import com.squareup.wire.Message;

import okio.ByteString;

/** The warrant figures of a quote (tag 44) (its fields are not read by the app; see {@link UnreadFields}). */
public final class ConnectionResponse extends Message<ConnectionResponse, UnreadFields.Builder<ConnectionResponse>> {
    private static final UnreadFields.Adapter<ConnectionResponse> ADAPTER_IMPL = new UnreadFields.Adapter<>(ConnectionResponse.class, ConnectionResponse::new);
    public static final com.squareup.wire.ProtoAdapter<ConnectionResponse> ADAPTER = ADAPTER_IMPL;

    public ConnectionResponse(ByteString unknownFields) {
        super(ADAPTER_IMPL, unknownFields);
    }

    @Override
    public UnreadFields.Builder<ConnectionResponse> newBuilder() {
        return ADAPTER_IMPL.newBuilder(this);
    }
}
