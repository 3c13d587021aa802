/*
 * Holds search-screen state as LiveData: the current keyword, the history list, a tab index and
 * two nullable event slots. History is read from KeyValueStore under "search_history" when the
 * view model is created. addToHistory keeps it most-recent-first with at most 10 entries and
 * writes it back as JSON after each change, while clearHistory stores null and posts an empty
 * list.
 */
package com.fentalor.stock.module.quote.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.reflect.TypeToken
import com.yx.basic.utils.log.Logger
import ui.stick.StickTitleBase
import app.util.GsonHolder
import app.util.KeyValueStore

class SearchViewModel : ViewModel() {


    val keyword = MutableLiveData<String>()
    val history = MutableLiveData<MutableList<String>?>()
    val integerList = MutableLiveData<List<Int>>()

    val booleanState = MutableLiveData<Boolean>()
    val tabIndex = MutableLiveData<Int>()

    val jumpEvent = MutableLiveData<StickTitleBase?>()

    val resultEvent = MutableLiveData<StickTitleBase?>()


    /**
     * A null parse result becomes an empty list, so observers see a list after init.
     */
    init {
        val historyList = KeyValueStore.getInstance().getString("search_history")!!
        val list = jsonToList(historyList)
        if (list != null) {
            history.postValue(list as MutableList<String>?)
        } else {
            history.postValue(ArrayList())
        }
    }

    //即时保存
    private fun saveHistory() {
        // A null history is stored as null, the same value clearHistory writes.
        val jsonStr = if (null == history.value) null else listToJson(history.value!!)
        KeyValueStore.getInstance().putString("search_history", jsonStr)
    }


    /**
     * Returns an empty string when Gson throws.
     */
    private fun listToJson(data: List<String>): String {
        var json = ""
        try {
            json = GsonHolder.getGson().toJson(data)
        } catch (e: Exception) {
            Logger.e("SearchViewModel", "ListToJson: $e")
        }
        return json
    }

    fun clearHistory() {
        KeyValueStore.getInstance().putString("search_history", null)
        history.postValue(ArrayList())
    }

    /**
     * On a parse exception the initial empty ArrayList is returned; Gson itself can also return
     * null, which init replaces with an empty list.
     */
    fun jsonToList(json: String): List<String?>? {
        var list: List<String>? = ArrayList()
        try {
            list = GsonHolder.getGson().fromJson(
                json,
                object : TypeToken<List<String?>?>() {}.type
            )
        } catch (e: Exception) {
            com.yx.basic.utils.log.Logger.e("SearchViewModel", "jsonToList: $e")
        }
        return list
    }

    /**
     * Example: history [b, a] with keyword a becomes [a, b], since an existing entry is removed
     * before being re-added at index 0.
     */
    fun addToHistory() {
        val key = keyword.value
        if (key != null) {
            if (history.value == null) {
                history.postValue(arrayListOf(key))
            } else {
                history.value?.run {
                    if (contains(key)) {
                        remove(key)
                    }
                    add(0, key)
                    // At most one entry is added per call, so dropping one from the end restores
                    // the cap of 10.
                    if (size > 10) {
                        removeAt(size - 1)
                    }
                    // Posts the same list instance that was mutated in place.
                    history.postValue(this)
                }
            }
            // In the non-null branch the list was already changed in place, so the save sees the
            // new order.
            saveHistory()
        }
    }

}
