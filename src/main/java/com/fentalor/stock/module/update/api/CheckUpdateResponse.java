/*
 * Holds the result of an update check and turns its release notes into text where each bracketed
 * run, either ASCII [..] or full-width 【..】, is shown in bold. getContentSpan gathers match ranges
 * from both patterns and applies one bold span per range, or returns the plain content when
 * nothing matches.
 */
package com.fentalor.stock.module.update.api;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.model.Pair2;

@Keep
public class CheckUpdateResponse implements Serializable {

    public boolean update;
    public String versionNo;
    public int updateMode;
    public String fileUrl;
    public String md5;
    public String title;
    public String content;
    public boolean mainland;

    public long systemTime;
    public int times;
    public int seconds;

    public String filePath;

    /**
     * Example: content "a[b]c" yields range 1..4, so "[b]" is bolded with both brackets included.
     * Ranges from the two patterns are added independently. content must be non-null, because the
     * matcher is built directly on it.
     */
    public CharSequence getContentSpan() {
        ArrayList<Pair2<Integer, Integer>> list = new ArrayList<>();
        list.addAll(match(content, "\\[(.*?)]"));
        list.addAll(match(content, "\\【(.*?)】"));

        if (list.isEmpty()) {
            return content;
        }
        SpannableString string = new SpannableString(content);
        for (Pair2<Integer, Integer> pair : list) {
            string.setSpan(new StyleSpan(Typeface.BOLD), pair.first, pair.second, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return string;
    }

    private ArrayList<Pair2<Integer, Integer>> match(String text, String pattern) {
        ArrayList<Pair2<Integer, Integer>> result = new ArrayList<>();
        // The pattern is compiled on each call. start() and end() cover the whole match with end
        // exclusive, which is the range setSpan expects.
        Matcher matcher = Pattern.compile(pattern).matcher(text);
        while (matcher.find()) {
            result.add(new Pair2<>(matcher.start(), matcher.end()));
        }
        return result;
    }
}
