/*
 * Maps incoming command numbers to packet classes, builds subscribe requests only for streams that
 * can and want to subscribe, and reads stream and error from any packet through BasePacket,
 * returning null where it doesn't apply.
 */
package com.yx.quote.conduct.packet;

import com.yx.quote.QuoteLog;
import com.yx.quote.conduct.common.SubscribeQuoteCounter;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.base.SubscribableStream;
import com.yx.quote.network.tcp.packet.base.InPacket;
import com.yx.quote.network.tcp.packet.base.Packet;

import app.push2.ErrorMessage;

public class PacketHelper {
	private static final String TAG = "PacketHelper";

	public static InPacket createInPacket(int command, int orientType) {
		// 这里筛选出和行情组件相关的Packet!!!
		InPacket packet = null;

		// Commands 1 and 2 both decode as QuoteSubscribeInPacket; any unlisted command returns
		// null, so the caller gets no packet for it.
		switch (command) {
			case 5:
				packet = new AuthInPacket();
				break;
			case 1:
			case 2:
				packet = new QuoteSubscribeInPacket();
				break;
			case 3:
				packet = new QuotePushInPacket(orientType);
				break;
			case 4:
				packet = new PushMessageInPacket();
				break;
			default:
				break;
		}

		return packet;
	}

	public static QuoteSubscribeOutPacket createSubscribeOutPacket(DomainModelStream stream, int action, SubscribeQuoteCounter counter) {

		QuoteLog.i(TAG, "createSubscribeOutPacket stream = " + stream + " mode = " + action);
		QuoteSubscribeOutPacket packet = null;

		if (stream instanceof SubscribableStream) {
			if (stream.isSubscribe()) {
				SubscribableStream subscribableStream = (SubscribableStream) stream;
				// The last argument is true only when the stream's quote level is 3.
				packet = new QuoteSubscribeOutPacket(subscribableStream, action, counter, subscribableStream.getQuoteLevel() == 3);
			}
		}

		// 然后判断packet是否valid
		if (packet == null || packet.isValid()) {
			return packet;
		} else {
			return null;
		}
	}

	public static DomainModelStream getDomainModelStream(Packet packet) {

		if (packet != null && packet instanceof BasePacket) {
			return ((BasePacket) packet).getStream();
		}
		return null;
	}

	public static ErrorMessage getProtolError(Packet packet) {
		if (packet != null && packet instanceof BasePacket) {
			return ((BasePacket) packet).getProtolError();
		}
		return null;
	}

}
