/*
 * Wraps one StateLayout and forwards each show call to the method of the same name on it. Create
 * and bind are the same factory, and the controller holds no state beyond the layout it was given.
 */
package com.fentalor.stock.utils;

import com.fentalor.stock.views.state.StateLayout;

/**
 * Switches a {@link StateLayout} between its content and its loading, empty, error and no-network
 * states.
 */
public final class StateController {

    private final StateLayout stateLayout;

    /**
     * Private, so instances come only from create or bind.
     */
    private StateController(StateLayout stateLayout) {
        this.stateLayout = stateLayout;
    }

    public static StateController create(StateLayout stateLayout) {
        return new StateController(stateLayout);
    }

    public static StateController bind(StateLayout stateLayout) {
        return create(stateLayout);
    }

    public void showContent() {
        stateLayout.showContent();
    }

    public void showLoading() {
        stateLayout.showLoading();
    }

    public void showEmpty() {
        stateLayout.showEmpty();
    }

    public void showError() {
        stateLayout.showError();
    }

    public void showNoNetwork() {
        stateLayout.showNoNetwork();
    }
}
