package com.fentalor.stock.utils.livedata

import androidx.lifecycle.MutableLiveData

/**
 * A LiveData that marks each value set on it through [onSet] (callers persist it there), starting
 * from the stored value; [onGet], when given, maps the held value each time it is read.
 */
class MarkLiveData<T>(
    value: T,
    private val onSet: (T?) -> Unit,
    private val onGet: ((T?) -> T?)? = null
) : MutableLiveData<T>(value) {

    override fun setValue(value: T?) {
        onSet(value)
        super.setValue(value)
    }

    override fun getValue(): T? {
        val value = super.getValue()
        return if (onGet != null) onGet.invoke(value) else value
    }
}
