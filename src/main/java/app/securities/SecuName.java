package app.securities;

import com.squareup.wire.Message;

import okio.ByteString;
import quote.UnreadFields;

/**
 * One entry of a security's names (the repeated {@code secuNames} of {@link BriefInfo} and {@code SecuInfo},
 * a market's {@code statusDesc}); its fields are not read by the app (see {@link UnreadFields}).
 */
public final class SecuName extends Message<SecuName, UnreadFields.Builder<SecuName>> {
    private static final UnreadFields.Adapter<SecuName> ADAPTER_IMPL = new UnreadFields.Adapter<>(SecuName.class, SecuName::new);
    public static final com.squareup.wire.ProtoAdapter<SecuName> ADAPTER = ADAPTER_IMPL;

    public SecuName(ByteString unknownFields) {
        super(ADAPTER_IMPL, unknownFields);
    }

    @Override
    public UnreadFields.Builder<SecuName> newBuilder() {
        return ADAPTER_IMPL.newBuilder(this);
    }
}
