package event;

import com.yx.basic.model.http.api.user.response.MessageResponse;

/**
 * Posted on the RxBus when the account's assets or orders changed (a push, or an order the user
 * changed); order and asset pages reload on it.
 */
public class AssetChangeEvent {
    private final MessageResponse.AssetChange assetChange;

    public AssetChangeEvent(MessageResponse.AssetChange assetChange) {
        this.assetChange = assetChange;
    }

    public MessageResponse.AssetChange getAssetChange() {
        return assetChange;
    }
}
