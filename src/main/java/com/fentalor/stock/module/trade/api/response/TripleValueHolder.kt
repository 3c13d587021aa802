/*
 * Mutable holder for three nullable strings, each null until its setter runs; each getter returns
 * whatever was last set, with no checks or conversion.
 */
package com.fentalor.stock.module.trade.api.response

class TripleValueHolder {
    private var first: String? = null
    private var second: String? = null
    private var third: String? = null

    fun getFirst(): String? {
        return first
    }

    fun setFirst(str: String?) {
        first = str
    }

    fun getSecond(): String? {
        return second
    }

    fun setSecond(str: String?) {
        second = str
    }

    fun getThird(): String? {
        return third
    }

    fun setThird(str: String?) {
        third = str
    }
}
