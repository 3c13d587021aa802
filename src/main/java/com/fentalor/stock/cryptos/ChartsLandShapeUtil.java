/*
 * Static helpers taking a shape-select listener; both method bodies are empty, so calls do
 * nothing.
 */
package com.fentalor.stock.cryptos;

public final class ChartsLandShapeUtil {

    public static void setShapeSelectEnabled(ChartsLandLayout.OnSelectShapeListener listener, boolean enabled) {
    }

    public static void clearShapeSelect(ChartsLandLayout.OnSelectShapeListener listener) {
    }
}
