/*
 * Holds one Uri under the object's lock and reads query parameters from it.
 */
package com.yx.basic.common;

import android.net.Uri;

import lifecycle.Destroyable;

public final class UriParams implements Destroyable {
	private Uri uri;

	/**
	 * Do not create this class directly.
	 */
	protected UriParams() {
	}
	
	/**
	 * 获取Uri参数<br/>
	 * 此方法线程安全。如果未创建Uri，返回空字符串；<br/>
	 * 如果获取参数过程中出现异常，也返回空字符串<br/>
	 */
	public synchronized String getParam(String name) {
		if (hasUri()) {
			try {
				// A Uri without this parameter yields null here, not the empty string; the empty
				// string comes from a missing Uri or an exception.
				return uri.getQueryParameter(name);
			} catch (Throwable e) {
				
			}
		}
		return "";
	}
	
	@Override
	public void destroy() {
		uri = null;
	}
	
	public synchronized void setUri(Uri uri) {
		this.uri = uri;
	}
	
	public synchronized boolean hasUri() {
		return this.uri != null;
	}
	
	public String getChannel() {
		return getParam("channel");
	}


	public void record(Uri uri) {
		setUri(uri);
	}
}
