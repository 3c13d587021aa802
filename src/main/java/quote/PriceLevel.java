package quote;

import com.squareup.wire.Message;

import okio.ByteString;

/** One price level of an order book (its fields are not read by the app; see {@link UnreadFields}). */
public final class PriceLevel extends Message<PriceLevel, UnreadFields.Builder<PriceLevel>> {
    private static final UnreadFields.Adapter<PriceLevel> ADAPTER_IMPL = new UnreadFields.Adapter<>(PriceLevel.class, PriceLevel::new);
    public static final com.squareup.wire.ProtoAdapter<PriceLevel> ADAPTER = ADAPTER_IMPL;

    public PriceLevel(ByteString unknownFields) {
        super(ADAPTER_IMPL, unknownFields);
    }

    @Override
    public UnreadFields.Builder<PriceLevel> newBuilder() {
        return ADAPTER_IMPL.newBuilder(this);
    }
}
