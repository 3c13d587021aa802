package quote;

import com.squareup.wire.Message;

import okio.ByteString;

/** The option figures of a quote (its fields are not read by the app; see {@link UnreadFields}). */
public final class OptionQuoteData extends Message<OptionQuoteData, UnreadFields.Builder<OptionQuoteData>> {
    private static final UnreadFields.Adapter<OptionQuoteData> ADAPTER_IMPL = new UnreadFields.Adapter<>(OptionQuoteData.class, OptionQuoteData::new);
    public static final com.squareup.wire.ProtoAdapter<OptionQuoteData> ADAPTER = ADAPTER_IMPL;

    public OptionQuoteData(ByteString unknownFields) {
        super(ADAPTER_IMPL, unknownFields);
    }

    @Override
    public UnreadFields.Builder<OptionQuoteData> newBuilder() {
        return ADAPTER_IMPL.newBuilder(this);
    }
}
