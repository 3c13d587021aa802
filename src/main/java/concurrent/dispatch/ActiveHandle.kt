/*
 * Contract reporting whether something is active and exposing its nullable handle reference.
 */
package concurrent.dispatch

abstract interface ActiveHandle{
    fun isActive(): Boolean
    fun getHandle(): HandleRef?
}
