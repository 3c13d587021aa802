package com.fentalor.stock.module.information.api.response

/**
 * Answer of an InformationLoader endpoint that no screen of the app reads.
 */
class CategoryList
