/*
 * Lets an RxJava stream pass only realtime updates whose isDataSource() is true; test simply
 * forwards to isDataSourceStream.
 */
package com.fentalor.stock.module.quote.warrant

import com.yx.quote.domainmodel.stream.RealtimeStream
import io.reactivex.rxjava3.functions.Predicate

internal object DataSourceFilter : Predicate<RealtimeStream> {
    fun isDataSourceStream(stream: RealtimeStream): Boolean {
        return stream.isDataSource()
    }

    @Throws(Exception::class)
    override fun test(o: RealtimeStream): Boolean {
        return isDataSourceStream(o)
    }
}
