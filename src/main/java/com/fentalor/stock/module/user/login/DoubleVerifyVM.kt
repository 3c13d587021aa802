/*
 * Relays token strings to collectors through a shared flow, without keeping any value for later
 * subscribers.
 */
package com.fentalor.stock.module.user.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class DoubleVerifyVM  : ViewModel() {
    /**
     * Default replay is zero, so a token emitted with no active collector is dropped.
     */
    private val tokenFlow = MutableSharedFlow<String>()
    val tokenStateFlow = tokenFlow.asSharedFlow()

    fun setTokenString(token: String) {
        viewModelScope.launch {
            tokenFlow.emit(token)
        }
    }
}
