/*
 * Declares an empty final class with no fields or methods.
 */
package com.fentalor.stock.cryptos;

public final class ChartPlaceholder {
}
