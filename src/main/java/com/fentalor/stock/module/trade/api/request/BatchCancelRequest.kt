/*
 * Holds the order ids as one list property, fixed at construction.
 */
package com.fentalor.stock.module.trade.api.request

class BatchCancelRequest(val orderIdList: List<String>)
