/*
 * Wraps a last-in, first-out stack of stock detail bindings.
 */
package stockmodel

import com.fentalor.stock.databinding.FragmentStockDetailBinding
import java.util.Stack

data class ViewCache(
    val detailCacheList: Stack<FragmentStockDetailBinding>
)
