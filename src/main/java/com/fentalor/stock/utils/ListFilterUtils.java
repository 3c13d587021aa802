package com.fentalor.stock.utils;

/** Cleans typed codes and passwords before they are compared or sent: blanks are dropped. */
public final class ListFilterUtils {

    private ListFilterUtils() {
    }

    public static String filter(String text) {
        return text == null ? "" : text.replaceAll("\\s", "");
    }

    public static String normalize(String text) {
        return filter(text);
    }
}
