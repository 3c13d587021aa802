package com.yx.quote.network.tcp.packet;

import com.yx.quote.network.tcp.packet.base.InPacket;

import okio.Buffer;

/**
 * An incoming frame with a protobuf or text body. mResult is 0 until parsing fails, then the
 * subclass's error code.
 */
public abstract class DataInPacket extends InPacket {

    protected int mResult = 0;

    public int getResult() {
        return mResult;
    }

    @Override
    public void parse(int command, Buffer body) {
        mCommand = command;
        parserBody(body);
    }

    protected abstract void parserBody(Buffer body);

    @Override
    public String toString() {
        return "command=" + mCommand + " result=" + mResult;
    }
}
