package accessor

/**
 * Factory for creating ValueAccessor instances
 */
object ValueAccessorFactory {
    /**
     * Always returns DefaultValueAccessor. T is whatever the caller asks for, and nothing checks
     * it.
     */
    fun <T> create(): ValueAccessor<Any, T> {
        return DefaultValueAccessor()
    }
}
