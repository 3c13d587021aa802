/*
 * Rejects an end index above size; an index equal to size passes.
 */
package app.quote.view

internal fun Int.checkToIndex(size: Int) {
    if (this > size) throw IndexOutOfBoundsException("toIndex ($this) is greater than size ($size).")
}
