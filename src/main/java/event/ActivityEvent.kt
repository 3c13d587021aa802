package event

/**
 * Posted on the RxBus to finish the open screens of one activity class, named by its class name.
 */
class ActivityEvent(private val className: String) {
    fun targetClassName(): String = className
}
