/*
 * Shared contract so callers can position and show any toast implementation.
 */
package app.toast;

public interface ToastView {
    /**
     * 重设位置
     */
    public ToastView setGravity(int gravity, int x, int y);

    /**
     * 显示Toast
     */
    public void show();
}
