package com.fentalor.stock.utils

/** The number a text holds; 0.0 when it is empty or not a number. */
fun String?.toSafeDouble(): Double = this?.toDoubleOrNull() ?: 0.0
