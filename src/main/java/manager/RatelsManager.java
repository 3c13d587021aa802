package manager;

import app.util.KeyValueStore;

/**
 * The switch of the web pages' block list: while it is on, BlockListInterceptor stops the
 * requests it sees. Off until the switch is stored as on.
 */
public class RatelsManager {
    private static final RatelsManager INSTANCE = new RatelsManager();

    private RatelsManager() {
    }

    public static RatelsManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return KeyValueStore.getInstance().getBooleanOr("key_ratels_enabled", false);
    }
}
