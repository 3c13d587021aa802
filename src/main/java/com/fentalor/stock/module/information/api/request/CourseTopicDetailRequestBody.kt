/*
 * Asks for one page of a topic's details; topicId may be null.
 */
package com.fentalor.stock.module.information.api.request

class CourseTopicDetailRequestBody(val page: Int, val pageSize: Int, val topicId: String?)
