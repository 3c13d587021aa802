package pagestate;

import android.view.ViewGroup;

import com.cni.sec.hk.R;

/**
 * The server answered with an error or nothing usable: the load error with a retry.
 */
public class ServerErrorState extends ErrorState {

    public ServerErrorState(ViewGroup container, Runnable retryAction) {
        super(container, R.string.core_state_error, retryAction);
    }
}
