/*
 * Null-tolerant checks for equality, empty text and empty collections. Each negative form is the
 * negation of its positive form, and the short-named overloads at the end delegate to them.
 */
package app.util;

import java.util.Collection;

public class EmptyCheckUtil {

    /**
     * 安全的判断内容是否相同
     */
    public static boolean equalsSafe(Object a, Object b) {
        // Identical references, including two nulls, count as equal. One null with one non-null
        // does not, and equals is called only when both are non-null.
        return (a == b || (a != null && b != null && a.equals(b)));
    }

    public static boolean isNull(Object data) {
        return null == data;
    }

    public static boolean isNotNull(Object data) {
        return !isNull(data);
    }

    /**
     * 判断是否为null或0长度的字符串，是则返回true
     */
    public static boolean isEmptyText(CharSequence text) {
        // The null test short-circuits before length() is called. Text made only of whitespace is
        // not empty.
        return isNull(text) || (text.length() == 0);
    }

    /**
     * 判断字符串是否不为空且不为0长度
     */
    public static boolean isNotEmptyText(CharSequence text) {
        return !isEmptyText(text);
    }


    /**
     * 判断集合是否为空（为null或为空集合）
     */
    public static boolean isEmptyCollection(Collection<?> data) {
        // The null test runs before isEmpty(), so a null collection counts as empty without
        // throwing.
        return isNull(data) || data.isEmpty();
    }

    public static boolean isNotEmptyCollection(Collection<?> data) {
        return !isEmptyCollection(data);
    }


    // The forms other screens call.
    public static boolean isEmpty(CharSequence text) {
        // A bare null literal matches both the CharSequence and the Collection overloads and will
        // not compile, so cast it first.
        return isEmptyText(text);
    }

    public static boolean isEmpty(Collection<?> data) {
        return isEmptyCollection(data);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return isNotEmptyText(text);
    }

    public static boolean isNotEmpty(Collection<?> data) {
        return isNotEmptyCollection(data);
    }

    public static boolean isEqual(Object a, Object b) {
        return equalsSafe(a, b);
    }
}
