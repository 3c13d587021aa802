package model

/** The sortable name header at the top of an order list. */
class StockDetail

/** Shown in place of the active orders when there are none. */
class EmptyItem

/** The heading above the finished orders. */
class DividerItem

/** The "more orders" row; [action] runs when it is tapped. */
class MoreItem(val action: () -> Unit)
