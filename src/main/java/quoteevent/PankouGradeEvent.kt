package quoteevent

/** Posted on the RxBus when the user picks how many order-book levels (grades) the traditional page shows. */
class PankouGradeEvent(private val grade: Int) {

    fun grade(): Int = grade
}
