package com.fentalor.stock.module.information.api.request

/**
 * Body of add/cancel collection; no caller in the app fills it.
 */
class CollectionRequest
