/*
 * Serializes an outgoing message into one frame: the header, then the body the subclass produces.
 */
package com.yx.quote.network.tcp.packet;

import com.yx.quote.network.tcp.packet.base.Packet;

import java.nio.ByteBuffer;

/**
 * An outgoing frame: the header (see {@link Packet}) and the body from packBody.
 */
public abstract class DataOutPacket extends Packet {

    protected abstract ByteBuffer packBody();

    public byte[] pack() {
        ByteBuffer body = packBody();
        int bodyLength = body == null ? 0 : body.remaining();
        ByteBuffer frame = ByteBuffer.allocate(HEADER_LENGTH + bodyLength);
        // length excludes its own field, so a 20-byte body gives length 28 in a 32-byte frame.
        // Outgoing orientType is 0, and ByteBuffer writes big-endian.
        frame.putInt(8 + bodyLength).putInt(mCommand).putInt(0);
        if (body != null) {
            frame.put(body);
        }
        return frame.array();
    }

    @Override
    public String toString() {
        return "command=" + mCommand;
    }
}
