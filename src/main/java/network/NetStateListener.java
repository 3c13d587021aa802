package network;

/**
 * A screen that is told when the network comes or goes (BaseActivity and BaseFragment call it on
 * start and on every change).
 */
public interface NetStateListener {
    void onNetStateChanged(boolean connected);
}
