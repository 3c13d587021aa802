package quote;

import com.squareup.wire.Message;

import okio.ByteString;

/** The after-hours quote of a stock (its fields are not read by the app; see {@link UnreadFields}). */
public final class AfterHoursQuote extends Message<AfterHoursQuote, UnreadFields.Builder<AfterHoursQuote>> {
    private static final UnreadFields.Adapter<AfterHoursQuote> ADAPTER_IMPL = new UnreadFields.Adapter<>(AfterHoursQuote.class, AfterHoursQuote::new);
    public static final com.squareup.wire.ProtoAdapter<AfterHoursQuote> SERIALIZER = ADAPTER_IMPL;

    public AfterHoursQuote(ByteString unknownFields) {
        super(ADAPTER_IMPL, unknownFields);
    }

    @Override
    public UnreadFields.Builder<AfterHoursQuote> newBuilder() {
        return ADAPTER_IMPL.newBuilder(this);
    }
}
