package attacher

import com.fentalor.stock.banner.indicator.PagerIndicator

/**
 * Joins a [PagerIndicator] to a pageable view of type T whose pages come from an adapter of type A:
 * the indicator gets a pager over the view and redraws its dots whenever the adapter changes.
 */
abstract class Attaches<T, A> {
    abstract fun adapterOf(attachable: T): A?

    abstract fun registerDataObserver(attachable: T, adapter: A, onChanged: () -> Unit)

    abstract fun buildPager(attachable: T, adapter: A): PagerIndicator.Pager

    fun setup(indicator: PagerIndicator, attachable: T) {
        val adapter = adapterOf(attachable)
            ?: throw IllegalStateException("Set the pager's adapter before attaching the indicator")
        registerDataObserver(attachable, adapter) { indicator.post { indicator.refreshDots() } }
        indicator.pager = buildPager(attachable, adapter)
        indicator.refreshDots()
    }
}
