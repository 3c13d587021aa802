/*
 * Keeps the list of known users, persisted as encrypted JSON in an MmkvStore, plus the current
 * user and a lazily made visitor. Each stored user carries a listener that calls back into
 * onUserInfoChanged, and login, reordering and deletion edit the list under the object's lock.
 * Saves run asynchronously on RxJava's single scheduler. State changes are announced by posting
 * one of two reused event objects on SingleManager's bus.
 */
package com.yx.basic.common;

import app.util.GsonHolder;

import android.text.TextUtils;

import lifecycle.Destroyable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

import com.google.gson.reflect.TypeToken;
import com.yx.basic.model.http.api.user.response.LoginResponse;
import com.yx.basic.utils.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserManager implements Destroyable {

	/** Notified when a stored user's info changes. */
	protected interface UserUpdateListener {
		void onChanged(UserInfo u);
	}

	private final List<UserInfo> userList = new ArrayList<>();
	private UserInfo visitorUser;
	private UserInfo currentUser;
	private final UserUpdateListener cb = info -> onUserInfoChanged(info);
	/**
	 * Reused for every post; receivers read the user through getUser, which gives the current user
	 * at the time it is called, not when the event was posted.
	 */
	private final UserStateEvent loginEvent = new UserLoginEvent(this);
	private final UserStateEvent logoutEvent = new UserStateEvent();
	private final MmkvStore storage;

	protected UserManager() {
		storage = new MmkvStore("user_info_record");
		try {
			String data = storage.getDecryptedOrEmpty("key_user_info_list_v2");
			if (!TextUtils.isEmpty(data)) {
				Logger.d("UserManager", "init userList: length=" + data.length());
				TypeToken<List<UserInfo>> listType = new TypeToken<List<UserInfo>>() {
				};
				List<UserInfo> savedList = GsonHolder.getGson().fromJson(data, listType.getType());
				// Each loaded user gets the listener, so its later changes call back into
				// onUserInfoChanged; a parse failure is logged and leaves the list empty.
				for (UserInfo safeUser : savedList) {
					safeUser.setOnUserUpdateListener(cb);
					userList.add(safeUser);
				}
			}
		} catch (Exception e) {
			Logger.e("UserManager", e.toString());
		}
	}

	private void postUserEvent(boolean event) {
		if (event) {
			SingleManager.getRxBus().post(loginEvent);
		} else {
			SingleManager.getRxBus().post(logoutEvent);
		}

	}

	private void saveUsersAsync(ObservableEmitter<Boolean> emitter) throws Throwable {
		try {
			String data;
			// Only serialising needs the lock; the storage write happens outside it. An empty list
			// removes the key instead of writing an empty JSON array.
			synchronized (this) {
				data = userList.isEmpty() ? null : GsonHolder.getGson().toJson(userList);
			}
			if (data == null) {
				storage.removeEncrypted("key_user_info_list_v2");
			} else {
				Logger.d("UserManager", "save userList: length=" + data.length());
				storage.putEncryptedString("key_user_info_list_v2", data);
			}
		} catch (Exception e) {
			Logger.e("UserManager", e.toString());
		}
		// TRUE is emitted whether or not the write succeeded; failures show only in the error log.
		emitter.onNext(Boolean.TRUE);
		emitter.onComplete();
	}

	private static void logSaveResult(Boolean b) throws Throwable {
		Logger.d("UserManager", "save result = " + b);

	}

	/**
	 * If the current user changed and is still a visitor or logged in, posts the login event.
	 * Otherwise it reselects the current user and posts the logout event. It saves in every case.
	 */
	private synchronized void onUserInfoChanged(UserInfo u) {
		if (currentUser == u) {
			if (currentUser.isVisitor() || currentUser.isLogin()) {
				postUserEvent(true);
			} else {
				// Clearing first makes getCurrentUser pick again instead of returning this same
				// user.
				currentUser = null;
				currentUser = getCurrentUser();
				postUserEvent(false);
			}
		}
		saveUsers();
	}

	protected void saveUsers() {
		Logger.d("UserManager", "save mUserList: size=" + userList.size());
		// Schedulers.single() runs saves one after another in call order, and each one writes the
		// list as it stands when that save runs.
		Observable.<Boolean>create(emitter -> saveUsersAsync(emitter))
				.subscribeOn(Schedulers.single())
				.subscribe(b -> logSaveResult(b));
	}

	public synchronized UserInfo getCurrentUser() {
		if (currentUser == null) {
			if (!userList.isEmpty()) {
				UserInfo u = userList.get(0);
				// Only a logged-in user at the head of the list is chosen; otherwise the same
				// visitor instance is reused on every call.
				if (u.isLogin()) {
					currentUser = u;
				}
			}
			if (currentUser == null) {
				if (visitorUser == null) {
					visitorUser = new UserInfo(true);
				}
				currentUser = visitorUser;
			}
		}
		return currentUser;
	}

	@Override
	public void destroy() {
		Logger.d("UserManager", "destroy");
		saveUsers();
	}

	public synchronized void setCurrentUser(final UserInfo info, final boolean isReset) {
		if (info.isVisitor()) {
			return;
		} else {
			currentUser = info;
		}
		// A reset only switches the current user; otherwise the user also moves to the front of
		// the list. Neither path saves or posts an event.
		if (isReset) {
			return;
		}
		userList.remove(info);
		userList.add(0, info);
	}

	public synchronized void loginWithResponse(LoginResponse resp, boolean isFirst) {
		Logger.d("UserManager", "login2");
		UserInfo safeUser = new UserInfo(resp, isFirst);
		safeUser.setOnUserUpdateListener(cb);
		currentUser = safeUser;
		// updateClientList then replaces any stored entry with the same XUid, puts this user
		// first, saves and posts the login event.
		updateClientList(currentUser.getUserClientInfolist());
	}

	public synchronized void loginWithInfo(UserInfo safeUser) {
		Logger.d("UserManager", "login3");
		setCurrentUser(safeUser, false);
		// Posted even when setCurrentUser ignored a visitor.
		postUserEvent(true);
	}

	public synchronized void login(LoginResponse resp) {
		Logger.d("UserManager", "login1");
		loginWithResponse(resp, false);
	}

	public void saveLogin(LoginResponse resp) {
		login(resp);
	}

	public void saveUserInfo(LoginResponse resp) {
		login(resp);
	}

	public void saveLoginResponse(LoginResponse resp) {
		login(resp);
	}

	public void saveLoginResponseWithSetting(LoginResponse resp, boolean isFirst) {
		loginWithResponse(resp, isFirst);
	}

	public void removeUser(UserInfo info) {
		deleteUser(info);
	}

	public synchronized List<UserInfo> getUserList() {
		Logger.d("UserManager", "getUserList");
		return new ArrayList<>(userList);
	}

	public synchronized void removeNonLoginUsers() {
		if (userList.isEmpty()) {
			return;
		}
		boolean changed = false;
		Iterator<UserInfo> iterator = userList.iterator();
		while (iterator.hasNext()) {
			UserInfo user = iterator.next();
			if (!user.isLogin()) {
				iterator.remove();
				changed = true;
			}
		}
		// Saves only when something was removed; currentUser is left as it is even if that user
		// was dropped from the list.
		if (changed) {
			saveUsers();
		}
	}

	public synchronized void updateClientList(List<LoginResponse.Client> clients) {
		if (currentUser == null) {
			return;
		}
		currentUser.setUserClientInfolist(clients);
		// remove old
		if (!userList.isEmpty()) {
			Iterator<UserInfo> iterator = userList.iterator();
			while (iterator.hasNext()) {
				UserInfo user = iterator.next();
				if (user.getXUid() == currentUser.getXUid()) {
					iterator.remove();
				}
			}
		}
		// add new
		userList.add(0, currentUser);
		saveUsers();
		postUserEvent(true);
	}

	public synchronized void deleteUser(UserInfo info) {
		Logger.d("UserManager", "delete");
		if (info.isVisitor()) {
			return;
		}
		if (currentUser == info) {
			currentUser = null;
		}
		userList.remove(info);
		saveUsers();

		// When the deleted user was current, a replacement is chosen the way getCurrentUser always
		// does and announced with the login event.
		if (currentUser == null) {
			currentUser = getCurrentUser();
			postUserEvent(true);
		}
	}

	public class UserStateEvent {
		UserStateEvent() {

		}

		public boolean isLoginEvent() {
			return false;
		}

		public UserInfo getUser() {
			return getCurrentUser();
		}

		/**
		 * isLogin, isValid and isUserSwitched all answer with isLoginEvent, so they are true for
		 * UserLoginEvent and false for the base event.
		 */
		public boolean isLogin() {
			return isLoginEvent();
		}

		public boolean isValid() {
			return isLoginEvent();
		}

		public boolean isUserSwitched() {
			return isLoginEvent();
		}
	}

}
