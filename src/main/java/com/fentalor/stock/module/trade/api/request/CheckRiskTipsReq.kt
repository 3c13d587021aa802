/*
 * Carries one required confirm flag, fixed when the object is built.
 */
package com.fentalor.stock.module.trade.api.request

class CheckRiskTipsReq(val confirm: Boolean)
