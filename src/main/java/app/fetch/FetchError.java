/*
 * Protobuf lite enum of fetch failure kinds, each tied to a fixed wire number. forNumber maps a
 * number back to its constant. Both the lite value map and the verifier go through forNumber, so
 * numbers outside 0 to 3 resolve to null and fail range checks.
 */
package app.fetch;

import com.google.protobuf.Internal;

public enum FetchError implements Internal.EnumLite {

    /**
     * <code>UNSPECIFIED_FETCH_ERROR = 0;</code>
     */
    UNSPECIFIED_FETCH_ERROR(0),
    /**
     * <code>SERVER_ERROR = 1;</code>
     */
    SERVER_ERROR(1),
    /**
     * <code>CLIENT_ERROR = 2;</code>
     */
    CLIENT_ERROR(2),
    /**
     * <code>NETWORK_ERROR = 3;</code>
     */
    NETWORK_ERROR(3),
    ;
    private final int value;

    FetchError(int value) {
        this.value = value;
    }

    /**
     * Lite map the protobuf runtime uses to resolve numbers; it defers to forNumber, so unknown
     * numbers also give null here.
     */
    private static final Internal.EnumLiteMap<FetchError> internalValueMap =
            new Internal.EnumLiteMap<FetchError>() {
                @Override
                public FetchError findValueByNumber(int number) {
                    return FetchError.forNumber(number);
                }
            };

    /**
     * Gives null rather than throwing for unknown numbers, e.g. forNumber(4) returns null, so
     * callers must check the result.
     */
    public static FetchError forNumber(int value) {
        switch (value) {
            case 0:
                return UNSPECIFIED_FETCH_ERROR;
            case 1:
                return SERVER_ERROR;
            case 2:
                return CLIENT_ERROR;
            case 3:
                return NETWORK_ERROR;
            default:
                return null;
        }
    }

    @Override
    public final int getNumber() {
        return value;
    }

    public static Internal.EnumVerifier internalGetVerifier() {
        return FetchErrorVerifier.INSTANCE;
    }

    private static final class FetchErrorVerifier implements Internal.EnumVerifier {
        static final Internal.EnumVerifier INSTANCE = new FetchErrorVerifier();

        @Override
        public boolean isInRange(int value) {
            // For example, 2 is in range and 7 is not, since only numbers that forNumber maps
            // count.
            return FetchError.forNumber(value) != null;
        }
    }
}
