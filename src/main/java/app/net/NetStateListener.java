package app.net;

/**
 * Screens that want the network state: BaseActivity/BaseFragment call it on start and on each
 * connectivity change.
 */
public interface NetStateListener {

    void onNetStateChanged(boolean isConnected);
}
