/*
 * Converts a T to a C, where a null result is allowed.
 */
package com.fentalor.stock.utils

interface Converter<T, C> {

    fun convert(t: T): C?

}
