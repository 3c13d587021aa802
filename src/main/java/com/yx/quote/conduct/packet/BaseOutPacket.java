/*
 * Shared base for outgoing packets: a subclass supplies a Wire message through buildRequest, and
 * packBody encodes it into the bytes sent as the body.
 */
package com.yx.quote.conduct.packet;

import com.yx.quote.QuoteLog;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.network.tcp.packet.DataOutPacket;

import java.nio.ByteBuffer;

import com.squareup.wire.Message;

import app.push2.ErrorMessage;

public abstract class BaseOutPacket extends DataOutPacket implements BasePacket {

	private static final String TAG = "BaseOutPacket";

	@Override
	public ErrorMessage getProtolError() {
		// Outgoing packets carry no protocol error.
		return null;
	}

	@Override
	public DomainModelStream getStream() {
		return null;
	}

	/**
	 * Builds the request message sent as this packet's body.
	 */
	protected abstract Message buildRequest();

	@Override
	protected ByteBuffer packBody() {
		Message data = buildRequest();
		// A null request yields a null body rather than an encoding.
		if (data == null) {
			return null;
		}

		QuoteLog.v(TAG, "packBody dataType:" + data.getClass().getSimpleName());

		return ByteBuffer.wrap(data.adapter().encode(data));
	}

	protected boolean isLogOpen() {
		return QuoteLog.isLogOpen();
	}

	public String getBodyMsg() {
		// Builds a fresh request on each call; a null one prints as "null".
		Message data = buildRequest();
		return String.valueOf(data);
	}

	public String toString() {
		return super.toString();
	}
}
