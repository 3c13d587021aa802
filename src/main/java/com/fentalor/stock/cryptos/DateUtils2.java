package com.fentalor.stock.cryptos;

import app.util.DateUtil;

import com.yx.basic.base.BaseApplication;

/**
 * Chart times are 12-digit yyyyMMddHHmm numbers.
 */
public class DateUtils2 {

    /** The yyyyMMddHHmm time in the pattern of the given string resource; "--" if it does not parse. */
    public static String formatTime12(long time, int patternResId) {
        return DateUtil.reformatDate(String.valueOf(time), "yyyyMMddHHmm",
                BaseApplication.getInstance().getString(patternResId));
    }
}
