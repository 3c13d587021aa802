/*
 * Pages the details of several topics; the second constructor turns vararg ids into the list.
 */
package com.fentalor.stock.module.information.api.request

class CourseBatchTopicDetailRequestBody(val offset: Int, val limit: Int, val topicIds: List<String>) {
    constructor(offset: Int, limit: Int, vararg topicId: String) : this(offset, limit, topicId.toList())
}
