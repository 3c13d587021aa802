package pagestate;

import android.view.ViewGroup;

import com.cni.sec.hk.R;

/**
 * No network: the network error with a retry.
 */
public class GreyFlag extends ErrorState {

    public GreyFlag(ViewGroup container, Runnable retryAction) {
        super(container, R.string.network_error, retryAction);
    }
}
