/*
 * Decodes the reply to an authorization request: the body is read as an AcAuthRsp, any error it
 * carries is recorded, and its authBitmap is kept for callers of getAuthBitmap.
 */
package com.yx.quote.conduct.packet;

import com.yx.quote.QuoteLog;
import com.yx.quote.conduct.common.DomainModelDataUtil;

import java.io.IOException;

import okio.Buffer;

import app.push2.AcAuthRsp;
import app.push2.ErrorMessage;

public class AuthInPacket extends BaseInPacket {
	
	private static final String TAG = "AuthInPacket";

	private int mAuthBitmap = 0;

	public AuthInPacket() {
	
	}

	public int getAuthBitmap() {
		return mAuthBitmap;
	}

	@Override
	protected void parserBody(Buffer body) {
		try {
			AcAuthRsp rsp = AcAuthRsp.codec.decode(body);

			QuoteLog.i(TAG, "parserBody:" + rsp.toString());

			//解析error
			ErrorMessage error = rsp.error;
			if (error != null) {
				setProtolError(error, rsp.toString());
			}

			// Stays 0 if decoding throws before this line.
			mAuthBitmap = DomainModelDataUtil.intValue(rsp.authBitmap);

		} catch (IOException e) {
			parserError(e.toString(), AcAuthRsp.class.getSimpleName(), "request");
			// Decode failures set distinct result codes: -1114 for an IOException, -1115 for
			// anything else.
			mResult = -1114;
		} catch (Exception e) {
			parserFailed(e.toString(), AcAuthRsp.class.getSimpleName(), "request");
			mResult = -1115;
		}
	}

	@Override
	public String toString() {
		return "AuthInPacket=>" + super.toString();
	}
}
