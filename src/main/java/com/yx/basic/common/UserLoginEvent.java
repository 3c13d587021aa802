/*
 * Login form of UserManager's state event; the qualified super call ties it to the given manager.
 */
package com.yx.basic.common;

public class UserLoginEvent extends UserManager.UserStateEvent {
    final UserManager userManager;

    UserLoginEvent(UserManager userManager) {
        userManager.super();
        this.userManager = userManager;
    }

    @Override
    public boolean isLoginEvent() {
        return true;
    }
}
