package com.yx.quote.network.tcp.packet.base;

import okio.Buffer;

/**
 * A frame read from the connection.
 */
public abstract class InPacket extends Packet {

    /**
     * Reads the body of a frame whose header named this packet's command.
     */
    public abstract void parse(int command, Buffer body);
}
