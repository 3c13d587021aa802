package com.fentalor.stock.module.information.api.request

/**
 * Why the user did not like one news item.
 */
class FeedBackRequestBody(val newsId: String?, val reasons: List<String>?)
