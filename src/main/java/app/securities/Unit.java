package app.securities;

import com.squareup.wire.Message;

import okio.ByteString;
import quote.UnreadFields;

/** The {@link SecuInfo} part with a warrant's details; its fields are not read by the app (see {@link UnreadFields}). */
public final class Unit extends Message<Unit, UnreadFields.Builder<Unit>> {
    private static final UnreadFields.Adapter<Unit> ADAPTER_IMPL = new UnreadFields.Adapter<>(Unit.class, Unit::new);
    public static final com.squareup.wire.ProtoAdapter<Unit> ADAPTER = ADAPTER_IMPL;

    public Unit(ByteString unknownFields) {
        super(ADAPTER_IMPL, unknownFields);
    }

    @Override
    public UnreadFields.Builder<Unit> newBuilder() {
        return ADAPTER_IMPL.newBuilder(this);
    }
}
