package app.securities;

import com.squareup.wire.Message;

import okio.ByteString;
import quote.UnreadFields;

/** The {@link SecuInfo} part with a stock's details; its fields are not read by the app (see {@link UnreadFields}). */
public final class StockDetail extends Message<StockDetail, UnreadFields.Builder<StockDetail>> {
    private static final UnreadFields.Adapter<StockDetail> ADAPTER_IMPL = new UnreadFields.Adapter<>(StockDetail.class, StockDetail::new);
    public static final com.squareup.wire.ProtoAdapter<StockDetail> ADAPTER = ADAPTER_IMPL;

    public StockDetail(ByteString unknownFields) {
        super(ADAPTER_IMPL, unknownFields);
    }

    @Override
    public UnreadFields.Builder<StockDetail> newBuilder() {
        return ADAPTER_IMPL.newBuilder(this);
    }
}
