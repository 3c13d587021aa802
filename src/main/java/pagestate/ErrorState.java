/*
 * Base class of the error states. The shared error layout gets its message and its reload button
 * wired once, when PageState first inflates the view.
 */
package pagestate;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cni.sec.hk.R;

/**
 * An error with its text and a reload button that runs the retry action.
 */
abstract class ErrorState extends PageState {

    private final int textRes;
    private final Runnable retryAction;

    ErrorState(ViewGroup container, int textRes, Runnable retryAction) {
        super(container, R.layout.view_state_error);
        this.textRes = textRes;
        this.retryAction = retryAction;
    }

    @Override
    protected void onViewCreated(View view) {
        ((TextView) view.findViewById(R.id.tv_state_error)).setText(textRes);
        // Each tap runs retryAction again; this class does not change which state is shown.
        view.findViewById(R.id.btn_state_reload).setOnClickListener(v -> retryAction.run());
    }
}
