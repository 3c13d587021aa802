package com.fentalor.stock.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import rbh.dle_2
import rbh.dp_2

/**
 * Returns the same instance, widened to the read-only type.
 */
fun <T> dle_2<T>.asStream(): dp_2<T> {
    return this
}

/**
 * Callers get a read-only type, but it is the same object.
 */
fun <T> MutableLiveData<T>.asLiveData(): LiveData<T> {
    return this
}
