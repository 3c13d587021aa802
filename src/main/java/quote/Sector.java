package quote;

import com.squareup.wire.Message;

import okio.ByteString;

/** The sector figures of a quote (its fields are not read by the app; see {@link UnreadFields}). */
public final class Sector extends Message<Sector, UnreadFields.Builder<Sector>> {
    private static final UnreadFields.Adapter<Sector> ADAPTER_IMPL = new UnreadFields.Adapter<>(Sector.class, Sector::new);
    public static final com.squareup.wire.ProtoAdapter<Sector> ADAPTER = ADAPTER_IMPL;

    public Sector(ByteString unknownFields) {
        super(ADAPTER_IMPL, unknownFields);
    }

    @Override
    public UnreadFields.Builder<Sector> newBuilder() {
        return ADAPTER_IMPL.newBuilder(this);
    }
}
