/*
 * Cancellation node linking a parent job and a ChildJob in both directions.
 */
package concurrent.dispatch

class ChildContinuation(
    @JvmField val child: ChildJob
) : JobCancellingNode(), ChildHandle {
    override val parent: Job get() = job()
    override fun invoke(cause: Throwable?) {
        // Passes the parent job itself, not the cause, to the child.
        child.parentCancelled(job())
    }
    override fun childCancelled(cause: Throwable): Boolean = job().onChildCancelled(cause)
}
