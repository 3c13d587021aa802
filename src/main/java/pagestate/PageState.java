package pagestate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One state of a screen's content area (loading, error, result ...): its view is inflated once
 * and, when shown, takes the area's place of the state shown before.
 */
public abstract class PageState {

    protected final ViewGroup container;
    private final int layoutRes;
    private View view;

    protected PageState(ViewGroup container, int layoutRes) {
        this.container = container;
        this.layoutRes = layoutRes;
    }

    protected View getView() {
        if (view == null) {
            view = LayoutInflater.from(container.getContext()).inflate(layoutRes, container, false);
            onViewCreated(view);
        }
        return view;
    }

    protected void onViewCreated(View view) {
    }

    public void show() {
        View stateView = getView();
        container.removeAllViews();
        container.addView(stateView);
    }
}
