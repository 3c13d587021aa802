/*
 * Lets PacketHelper read any packet's stream and protocol error uniformly.
 */
package com.yx.quote.conduct.packet;

import com.yx.quote.domainmodel.base.DomainModelStream;

import app.push2.ErrorMessage;

public interface BasePacket {

	DomainModelStream getStream();

	ErrorMessage getProtolError();

}
