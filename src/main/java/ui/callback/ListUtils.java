/*
 * Treats a null list and a list of size zero alike as empty.
 */
package ui.callback;

import java.util.List;

public class ListUtils {

    public static boolean isNullOrEmpty(List list) {
        return list == null || list.size() == 0;
    }
}
