package accessor

import fund.FundDetail

/**
 * Interface for accessing property values
 */
interface ValueAccessor<T, V> {
    /**
     * The property says which value of the target is read or written.
     */
    fun get(target: T, property: FundDetail<*>): V
    fun set(target: T, property: FundDetail<*>, value: V)
}
