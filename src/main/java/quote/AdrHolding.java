package quote;

import com.squareup.wire.Message;

import okio.ByteString;

/** The ADR holding figures of a stock quote (its fields are not read by the app; see {@link UnreadFields}). */
public final class AdrHolding extends Message<AdrHolding, UnreadFields.Builder<AdrHolding>> {
    private static final UnreadFields.Adapter<AdrHolding> ADAPTER_IMPL = new UnreadFields.Adapter<>(AdrHolding.class, AdrHolding::new);
    public static final com.squareup.wire.ProtoAdapter<AdrHolding> ADAPTER = ADAPTER_IMPL;

    public AdrHolding(ByteString unknownFields) {
        super(ADAPTER_IMPL, unknownFields);
    }

    @Override
    public UnreadFields.Builder<AdrHolding> newBuilder() {
        return ADAPTER_IMPL.newBuilder(this);
    }
}
