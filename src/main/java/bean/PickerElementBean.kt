package bean

import com.yx.basic.model.http.api.stock.picker.response.QueryValueListBean

/**
 * One screener condition of a group, with the value lists it offers (one per wheel) and the
 * values chosen for it (null while it is not chosen).
 */
class PickerElementBean(
    val groupKey: String,
    val key: String,
    val name: String,
    val queryType: Int,
    val unitType: Int,
    val options: List<QueryValueListBean>? = null
) {
    var selectedValues: List<QueryValueListBean>? = null
}
