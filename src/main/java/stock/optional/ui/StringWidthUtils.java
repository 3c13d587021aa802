/*
 * Measures and cuts strings by display width, counting each CJK ideograph in U+4E00–U+9FA5 as 2
 * and every other char as 1.
 */
package stock.optional.ui;

import android.text.TextUtils;

public class StringWidthUtils {

    /**
     * 按显示宽度截取字符串，可选添加省略号
     */
    public static String truncateWithEllipsis(String text, int maxChineseLength, boolean addEllipsis) {
        // Null or empty text is returned unchanged.
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        int currentLength = 0;
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < text.length(); i++) {
            String currentChar = text.substring(i, i + 1);

            if (currentChar.matches("[\u4E00-\u9FA5]")) {
                currentLength += 2;  // 中文占2个宽度单位
            } else {
                currentLength += 1;  // 其他字符占1个宽度单位
            }

            // Example: "ab中c" with max 4 gives running widths 1, 2, 4 and 5, so the result is
            // "ab中". With the ellipsis it is "ab中...", and the ellipsis is added beyond the limit.
            if (currentLength <= maxChineseLength) {
                result.append(currentChar);
            } else {
                if (addEllipsis) {
                    result.append("...");
                }
                break;  // 跳出循环
            }
        }

        return result.toString();
    }

    /**
     * 简化版截取（默认不加省略号）
     */
    public static String truncate(String text, int maxChineseLength) {
        return truncateWithEllipsis(text, maxChineseLength, false);
    }

    /**
     * 去除字符串前导空格
     */
    public static String trimLeadingSpaces(String text) {
        // text must not be null. Only the space character is removed, not tabs or other
        // whitespace.
        StringBuilder sb = new StringBuilder(text);
        int i = 0;
        while (i < sb.length() && sb.charAt(i) == ' ') {
            i++;
        }
        if (i != 0) {
            sb.delete(0, i);
        }
        return sb.toString();
    }

    /**
     * 计算字符串的实际显示宽度（中文2，其他字符1）
     */
    public static int measureWidth(String text) {
        int width = 0;
        // Uses the same width rule as truncateWithEllipsis, and text must not be null; for
        // example, "中a" measures 3.
        for (int i = 0; i < text.length(); i++) {
            String c = text.substring(i, i + 1);
            if (c.matches("[\u4E00-\u9FA5]")) {
                width += 2;
            } else {
                width += 1;
            }
        }
        return width;
    }
}
