/*
 * Builds the authorization request carrying an access token; command 5 is the one PacketHelper
 * maps back to AuthInPacket.
 */
package com.yx.quote.conduct.packet;

import com.yx.quote.QuoteLog;

import com.squareup.wire.Message;

import app.push2.AcAuthReq;

public class AuthOutPacket extends BaseOutPacket {
	
	private static final String TAG = "AuthOutPacket";

	private String mAccessToken;

	public AuthOutPacket(String accessToken) {
		mCommand = 5;

		mAccessToken = accessToken;
	}

	@Override
	protected Message buildRequest() {
		// Rebuilt on each call, so every encoding uses the token given to the constructor.
		AcAuthReq request = new AcAuthReq.AcAuthReqBuilder()
				.setAccessToken(mAccessToken)
				.build();

		QuoteLog.i(TAG, "buildRequest:" + request.toString());

		return request;
	}

	@Override
	public String toString() {
		return "AuthOutPacket=>" + super.toString();
	}
}
