/*
 * Reads a pushed message whose body is plain UTF-8 text, kept whole for getMessageStr.
 */
package com.yx.quote.conduct.packet;

import java.nio.charset.Charset;

import okio.Buffer;

import app.push2.AcAuthRsp;

public class PushMessageInPacket extends BaseInPacket {
	
	private static final String TAG = "PushMessageInPacket";

	private String mMessageStr;

	public PushMessageInPacket() {
	
	}

	public String getMessageStr() {
		return mMessageStr;
	}

	@Override
	protected void parserBody(Buffer body) {
		try {
			// Consumes the rest of the buffer; on failure mMessageStr stays null and mResult is
			// set to -1114 for an AssertionError or -1115 for any other Throwable.
			mMessageStr = body.readString(Charset.forName("utf-8"));
		} catch (AssertionError e) {
			parserError(e.toString(), AcAuthRsp.class.getSimpleName(), "request");
			mResult = -1114;
		} catch (Throwable e) {
			parserFailed(e.toString(), AcAuthRsp.class.getSimpleName(), "request");
			mResult = -1115;
		}
	}

	@Override
	public String toString() {
		return "PushMessageInPacket=>" + super.toString();
	}
}
