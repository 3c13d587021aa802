package quoteevent

/** Posted on the RxBus when the user picks how many pankou levels (grades) the traditional page shows. */
class PankouGradeEvent(private val grade: Int) {

    fun grade(): Int = grade
}
