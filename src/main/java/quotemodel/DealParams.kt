package quotemodel

/**
 * The request of the deal statistics of one stock: the time span and page the statistics stream
 * asks for, with the sort and trade filter, and the filters the statistics screen picks
 * (direction, period, session, day).
 */
class DealParams {
    var startTime: Long = 0
    var endTime: Long = 0
    var startSeq: Long = 0
    var pageSize: Int = 0
    var sortType: Int = 0
    var filterType: Int = 0
    var direction: Int = 0
    var periodType: Int = 0
    var sessionType: Int = 0
    var time: Long = 0
}
