/*
 * Shows the plain loading layout in the container and adds nothing to PageState.
 */
package pagestate;

import android.view.ViewGroup;

import com.cni.sec.hk.R;

/**
 * Loading.
 */
public class ListStatus extends PageState {

    public ListStatus(ViewGroup container) {
        super(container, R.layout.view_state_loading);
    }
}
