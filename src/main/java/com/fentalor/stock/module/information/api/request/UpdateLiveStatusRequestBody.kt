/*
 * Carries a numeric id and the new numeric status to set for it.
 */
package com.fentalor.stock.module.information.api.request

class UpdateLiveStatusRequestBody(val id: Long, val status: Int)
