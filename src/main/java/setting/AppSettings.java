package setting;

import com.yx.quote.network.util.ConfigManager;

/**
 * The app's settings handed to the quote module (HKApplication gives it to ConfigManager).
 */
public class AppSettings implements ConfigManager.Config {

    /** This app does not use the Futu-style quote layout. */
    @Override
    public boolean isSupportFuTu() {
        return false;
    }
}
