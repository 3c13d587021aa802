package com.zaldavex.safety;

/**
 * Posted on the RxBus when the app's signature check fails; BaseApplication then tells the user
 * and closes every screen.
 */
public class SingnatureInvalidException extends RuntimeException {
}
