package app.net;

/**
 * Screens that want the network state: BaseActivity/BaseFragment call it on start and on each
 * connectivity change. The same listener as {@link network.NetStateListener}, which they check.
 */
public interface NetStateListener extends network.NetStateListener {

    void onNetStateChanged(boolean isConnected);
}
