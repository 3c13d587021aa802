package events

/**
 * Posted on the RxBus when a chart setting changed, so the charts redraw; sourceIndex is the
 * chart page that changed it (-1: none in particular).
 */
class ApiClientSettings @JvmOverloads constructor(val changeType: Int, val sourceIndex: Int = -1)
