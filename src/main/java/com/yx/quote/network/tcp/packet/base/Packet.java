package com.yx.quote.network.tcp.packet.base;

/**
 * A message on the quote connection. Every frame is, big-endian:
 * <pre>
 *   int32 length      bytes that follow this field (8 + body length)
 *   int32 command     1 subscribe, 2 unsubscribe, 3 quote push, 4 text push, 5 auth
 *   int32 orientType  for command 3 the PushType bit of the body (RT 1, TS 2, TK 4 ...), else 0
 *   body              protobuf message, or UTF-8 text for command 4
 * </pre>
 * Replies to 1, 2 and 5 carry the same command as the request.
 */
public abstract class Packet {

    public static final int HEADER_LENGTH = 12;

    protected int mCommand;

    public int getCommand() {
        return mCommand;
    }
}
