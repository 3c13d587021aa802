/*
 * Asks for one page of topics, given the page number and page size.
 */
package com.fentalor.stock.module.information.api.request

class CourseTopicRequestBody(val page: Int, val pageSize: Int)
