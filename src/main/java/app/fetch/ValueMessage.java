/*
 * Protobuf lite message holding a single int field, numbered 1. A shared default instance is
 * created and registered with the protobuf runtime when the class loads. dynamicMethod answers the
 * runtime's requests for new instances, builders, field metadata, the default instance and a
 * lazily built parser. The constructor is private, so instances come only from the runtime or the
 * builder.
 */
package app.fetch;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class ValueMessage extends GeneratedMessageLite<ValueMessage, ValueMessage.Builder> implements MessageLiteOrBuilder {

    private static final ValueMessage DEFAULT_INSTANCE;
    /**
     * Volatile so that a parser built by one thread in dynamicMethod's double-checked block is
     * seen fully built by other threads.
     */
    private static volatile Parser<ValueMessage> PARSER;
    public static final int VALUE_FIELD_NUMBER = 1;

    // The field name is looked up through the message info, so it keeps the trailing underscore.
    private int value_;

    static {
        DEFAULT_INSTANCE = new ValueMessage();
        // Registration must follow construction so the runtime can look the default instance up by
        // class.
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(ValueMessage.class, DEFAULT_INSTANCE);
    }

    private ValueMessage() {

    }

    public static ValueMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public int getValue() {
        return value_;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ValueMessage();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                final Object[] fields = {"value_"};
                final String info = "";
                return com.google.protobuf.GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, fields);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Read into a local first so the volatile field is read once on the fast path. The
                // second check inside the lock stops two threads from each building a parser.
                Parser<ValueMessage> parser = PARSER;
                if (parser == null) {
                    synchronized (ValueMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            PARSER = parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                // Returns 1, so every instance counts as initialized and no field check is run.
                return Byte.valueOf((byte) 1);
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
        }
        // Reached only for method kinds that the cases above do not handle.
        throw new UnsupportedOperationException();
    }

    public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<ValueMessage, Builder> implements MessageLiteOrBuilder {

        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
