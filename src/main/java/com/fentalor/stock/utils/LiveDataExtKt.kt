/*
 * Exposes mutable holders through their read-only types; the same object is returned, so updates
 * still show through.
 */
package com.fentalor.stock.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

fun <T> MutableStateFlow<T>.asStream(): StateFlow<T> {
    return this
}

fun <T> MutableLiveData<T>.asLiveData(): LiveData<T> {
    return this
}

fun <T> MutableStateFlow<T>.asStateFlow(): StateFlow<T> = asStream()
