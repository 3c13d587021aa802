/*
 * Holds app-wide configuration: build mode, environment, channel and build time read lazily from
 * manifest meta-data and cached in static fields, directory paths set up by initDirs, and flags
 * kept in KeyValueStore. The manifest readers go through BaseApplication.getInstance(), so the
 * application instance must already exist. initDirs also loads the persisted log flag, and
 * setLogOpen keeps the field, Logger and the store in step.
 */
package com.yx.basic.common;

import app.util.EmptyCheckUtil;
import app.util.KeyValueStore;
import app.util.LanguageSettings;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.yx.basic.base.BaseApplication;
import com.yx.basic.utils.log.Logger;

import java.io.File;

public class GlobalConfig {

	private static volatile String cachedEnv;
	private static volatile String cachedBuildMode;
	/**
	 * These start as empty strings rather than null; the readers treat both the same and retry the
	 * lookup while the value stays empty.
	 */
	private static volatile String cachedChannel = "";
	private static volatile String cachedChannelId = "";
	private static volatile String cachedBuildTime;

	public static String appDir;
	public static String appRootDir;
	public static String cacheDir;
	public static String pictureDir;
	public static String cameraDir;
	public static String webviewCameraDir;
	public static String webviewCacheDir;
	public static String downloadDir;
	public static String publicPictureDir;
	public static String publicDownloadDir;

	public final static String PICTURES_DIR_NAME = Environment.DIRECTORY_PICTURES;
	public final static String DOWNLOADS_DIR_NAME = Environment.DIRECTORY_DOWNLOADS;	
	
	/**
	 * Holds true until initDirs replaces it with the stored or default value.
	 */
	private static boolean logOpen = true;

	public static void setLogOpen(boolean open) {
		GlobalConfig.logOpen = open;
		Logger.setLogOpen(open);
		KeyValueStore.getInstance().putBoolean("key_log_open", logOpen);
	}

	public static boolean isLogOpen() {
		return logOpen;
	}

	public static String getBuildTime() {
		// A failed lookup, such as absent meta-data, is logged and leaves the cache empty, so each
		// later call tries again.
		if (EmptyCheckUtil.isEmptyText(cachedBuildTime)) {
			try {
				ApplicationInfo appInfo = BaseApplication.getInstance().getPackageManager()
						.getApplicationInfo(BaseApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
				cachedBuildTime = appInfo.metaData.getString("yxstock_build_time");

			} catch (Exception e) {
				Logger.e("Global", e);
			}
		}
		return cachedBuildTime;
	}

	/**
	 * Every directory path ends with a separator so names can be appended directly. For example,
	 * "/x/files" becomes appDir "/x/files/" and appRootDir "/x/files/fentalor/".
	 */
	public static void initDirs(Context context) {
		try {
			appDir = context.getFilesDir().getAbsolutePath();
			if (!appDir.endsWith(File.separator)) {
				appDir += File.separator;
			}
			cacheDir = context.getCacheDir().getAbsolutePath();
			if (!cacheDir.endsWith(File.separator)) {
				cacheDir += File.separator;
			}
			appRootDir = appDir + "fentalor" + File.separator;

			// External app storage may be unavailable, in which case pictures and downloads fall
			// back under appRootDir in internal storage.
			File externalDir = context.getExternalFilesDir(null);
			if (externalDir != null) {
				String externalRoot = externalDir.getAbsolutePath();
				if (!externalRoot.endsWith(File.separator)) {
					externalRoot += File.separator;
				}
				externalRoot += "fentalor" + File.separator;

				pictureDir = externalRoot + PICTURES_DIR_NAME + File.separator;
				publicDownloadDir = externalRoot + DOWNLOADS_DIR_NAME + File.separator;				
			} else {
				pictureDir = appRootDir + PICTURES_DIR_NAME + File.separator;
				publicDownloadDir = appRootDir + DOWNLOADS_DIR_NAME + File.separator;
			}
			// The public and plain variants of the picture and download paths are set to the same
			// values.
			publicPictureDir = pictureDir;
			File pictureDirFile = new File(pictureDir);			
			pictureDirFile.mkdirs();

			downloadDir = publicDownloadDir;
			File downloadDirFile = new File(publicDownloadDir);
			downloadDirFile.mkdirs();

			Logger.d("Global", "APP_DIR:" + appRootDir);
			Logger.d("Global", "PICTURE_DIR:" + pictureDir);
			Logger.d("Global", "DOWNLOAD_DIR:" + publicDownloadDir);

			// These paths are derived here, but of the folders set after logging only appRootDir
			// and cameraDir are created; the two webview folders are not made by this method.
			webviewCacheDir = appRootDir + "webview_cache" + File.separator;
			webviewCameraDir = webviewCacheDir + "camera" + File.separator;
			cameraDir = appRootDir + "camera" + File.separator;

			new File(appRootDir).mkdirs();
			new File(cameraDir).mkdirs();
		} catch (Exception ex) {
			Logger.e("Global", ex);
		}

		// Runs even if the directory setup threw. A stored choice wins; without one, logging
		// defaults on for every build mode except release.
		logOpen = KeyValueStore.getInstance().getBooleanOr("key_log_open", !isRelease());
		Logger.setLogOpen(logOpen);

	}

	public static boolean isRelease() {
		return "release".equals(getBuildMode());
	}

	public static boolean isDebug() {
		return "debug".equals(getBuildMode());
	}

	public static int getVersionCode() {
		return 55;
	}

	public static String getChannelFromManifest() {
		if (EmptyCheckUtil.isEmptyText(cachedChannel)) {
			try {
				ApplicationInfo appInfo = BaseApplication.getInstance().getPackageManager()
						.getApplicationInfo(BaseApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
				cachedChannel = appInfo.metaData.getString("yxstock_channel_value");

			} catch (Exception e) {
				Logger.e("Global", e);
			}
			Logger.v("Global", "getApkChannel " + cachedChannel);
		}
		return cachedChannel;
	}

	public static String getChannelId() {
		if(EmptyCheckUtil.isEmptyText(cachedChannelId)){
			cachedChannelId = KeyValueStore.getInstance().getStringOrEmpty("key_channel_id");
			if(EmptyCheckUtil.isEmptyText(cachedChannelId)) {
				// The stored id is tried first, then the manifest channel; a non-empty manifest
				// value is persisted so later runs read it from the store.
				cachedChannelId = getChannelFromManifest();
				if(EmptyCheckUtil.isNotEmptyText(cachedChannelId)) {
					KeyValueStore.getInstance().putString("key_channel_id", cachedChannelId);
				}
			}
			Logger.v("Global", "getChannel " + cachedChannelId);
		}
		return cachedChannelId;
	}

	public static void setWeltemexOpen(boolean open) {
		KeyValueStore.getInstance().putBoolean("key_weltemex_open", open);
	}

	public static boolean isWeltemexOpen() {
		return KeyValueStore.getInstance().getBooleanOr("key_weltemex_open", false);
	}

	public static void setSdkMode(int mode) {
		// Values other than 1, 2 and 3 are ignored and leave the language type unchanged.
		if (mode != 1
			&& mode != 2
			&& mode != 3){
			return;
		}
		LanguageSettings.getInstance().setLangType(mode);
	}

	public static int getSdkMode() {
		return LanguageSettings.getInstance().getLangType();
	}

	public static String getBuildMode() {
		if (EmptyCheckUtil.isEmptyText(cachedBuildMode)) {
			try {
				ApplicationInfo appInfo = BaseApplication.getInstance().getPackageManager()
						.getApplicationInfo(BaseApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
				cachedBuildMode = appInfo.metaData.getString("yxstock_build_mode");

			} catch (Exception e) {
				Logger.e("Global", e);
			}
			Logger.v("Global", "getBuildModel " + cachedBuildMode);
		}
		return cachedBuildMode;
	}

	public static String getEnv() {
		if (EmptyCheckUtil.isEmptyText(cachedEnv)) {
			try {
				ApplicationInfo appInfo = BaseApplication.getInstance().getPackageManager()
						.getApplicationInfo(BaseApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
				cachedEnv = appInfo.metaData.getString("app_conn_env_default");

			} catch (Exception e) {
				Logger.e("Global", e);
			}

			// Release builds always use "prd", overriding the manifest value; other builds keep
			// the manifest value or fall back to "sit" when it is missing or empty.
			if (isRelease()) {
				cachedEnv = "prd";
			} else {
				if(TextUtils.isEmpty(cachedEnv)) {
					cachedEnv = "sit";
				}
			}
		}
		return cachedEnv;
	}	

	public static int getLangType() {
		return getSdkMode();
	}

	public static int getAppType() {
		return getVersionCode();
	}
}
