package com.fentalor.stock.module.trade.bean;

/**
 * A function of the "more" grid that the user may sort; its id keeps its place when it moves.
 */
public interface ISortFunctionItem {
    String getItemId();
}
