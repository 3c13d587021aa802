/*
 * Converts Chinese text to pinyin with pinyin4j. toPinyin joins full lowercase syllables without
 * tones, and toPinyinInitials, which getPinYinHeadChar also uses, keeps only each syllable's first
 * letter. Characters that have no reading are copied through unchanged.
 */
package app.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import com.yx.basic.utils.log.Logger;

/**
 * 拼音工具类
 *
 */
public class PinyinUtils {
    /**
     * 汉字转拼音（小写，不带声调）
     * @param chinese 汉字
     * @return 拼音
     */
    public static String toPinyin(String chinese) {
        String pinyinStr = "";
        char[] newChar = chinese.toCharArray();  //转为单个字符
        String[] pinyinArray = new String[newChar.length];
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // With WITH_V, ü is written as "v", so 女 becomes "nv".
        defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        for (char c : newChar) {
            try {
                // Only characters in U+4E00 to U+9FA5 are converted; everything else is appended
                // as is.
                if (Character.toString(c).matches("[\\u4E00-\\u9FA5]+")) {
                    // A character with several readings always takes the first one.
                    pinyinArray = PinyinHelper.toHanyuPinyinStringArray(c, defaultFormat);
                    pinyinStr += pinyinArray[0];
                } else {
                    pinyinStr += Character.toString(c);
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                Logger.e("PinyinUtils", e);
                // On a format error, the loop stops and the syllables built so far are returned.
                break;
            }
        }
        return pinyinStr;
    }

    /**
     * 将汉字转换为拼音首字母缩写，非汉字字符原样保留
     *
     * @param chinese 汉字
     * @return 拼音首字母缩写
     */
    public static String toPinyinInitials(String chinese) {
        String pinyinInitials = "";
        for (int i = 0; i < chinese.length(); ++i) {
            char character = chinese.charAt(i);
            // Uses pinyin4j's default format; only the first letter is kept, so the tone and case
            // settings do not affect it. The call returns null for characters that have no
            // reading.
            String[] pinyinStringArray = PinyinHelper.toHanyuPinyinStringArray(character);
            if (pinyinStringArray != null) {
                // For example, 中国 gives "zg".
                pinyinInitials += pinyinStringArray[0].charAt(0);
            } else {
                pinyinInitials += character;
            }
        }
        return pinyinInitials;
    }

    public static String getPinYinHeadChar(String chinese) {
        return toPinyinInitials(chinese);
    }
}
