/*
 * Shared base for incoming packets: it stores the protocol error decoded from a body and exposes
 * it through BasePacket, while the error hooks do nothing unless a subclass overrides them.
 */
package com.yx.quote.conduct.packet;

import com.yx.quote.QuoteLog;
import com.yx.quote.conduct.common.DomainModelDataUtil;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.network.tcp.packet.DataInPacket;

import app.push2.ErrorMessage;

public abstract class BaseInPacket extends DataInPacket implements BasePacket {

	private ErrorMessage mError;

	@Override
	public DomainModelStream getStream() {
		return null;
	}

	@Override
	public ErrorMessage getProtolError() {
		return mError;
	}

	protected boolean isLogOpen() {
		return QuoteLog.isLogOpen();
	}

	protected void dataError(String errorStr, String packet) {

	}

	protected void parserError(String errorStr, String data, String packet) {

	}

	protected void parserFailed(String errorStr, String data, String packet) {

	}
	
	public void setProtolError(ErrorMessage error, String packet) {
		mError = error;
		// The error is kept even when its code is 0; only a nonzero code triggers dataError.
		if (mError != null && DomainModelDataUtil.intValue(mError.code) != 0) {
			dataError(mError.toString(), packet);
		}
	}

	public String toString() {
		return super.toString();
	}


}
