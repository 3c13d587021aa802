/*
 * Converts between the time forms used across screens: epoch seconds, epoch milliseconds, 17-digit
 * yyyyMMddHHmmssSSS numbers and formatted strings. It also builds relative labels such as today,
 * yesterday or minutes ago from app resources. Many formatters pass their target pattern through
 * getAppPattern, which in SDK mode 3 swaps numeric month-first patterns for day, month-name and
 * 12-hour forms, so output depends on that mode. Every method builds its own SimpleDateFormat, and
 * the class keeps no fields. Several parsers catch failures and return null, 0 or a fallback
 * string, while the seconds-string formatters let NumberFormatException reach the caller.
 */
package app.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import com.yx.basic.R;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.utils.log.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式类
 */
public class DateUtil {

    /**
     * 返回日期相差天数
     *
     * @return time diff 天数，按自然天算
     */
    public static long daysBetween(String former, String later) {
        // This stays 0 when either string fails to parse, which is the same value as two equal
        // dates.
        long timeDiff = 0;

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar oldTime = Calendar.getInstance();
        Calendar newTime = Calendar.getInstance();
        Calendar tempTime = Calendar.getInstance();
        // Rounding instead of truncating keeps a day that is 23 hours long across a
        // daylight-saving change counted as one day: 23 divided by 24 is about 0.958, which rounds
        // to 1.
        try {
            oldTime.setTime(df.parse(former));
            long oldTimeInMays = oldTime.getTimeInMillis();
            tempTime.setTime(df.parse(later));
            long newTimeInMays = tempTime.getTimeInMillis();
            // The quotient is rounded to whole days. One calendar day apart gives 1, and a later
            // value earlier than former gives a negative count.
            timeDiff = Math.round((newTimeInMays - oldTimeInMays) / (24.0 * 3600 * 1000));

        } catch (ParseException e) {
            Logger.error("DateUtil", e);
        }
        return timeDiff;
    }

    /**
     * 是否是昨天以后的时间
     * @param time 时间戳 秒
     */
    public static boolean isYesterday(long time) {
        // Digits past the tenth are dropped, so a 13-digit millisecond value is read as seconds.
        // Values shorter than 10 digits return false.
        StringBuffer sb = new StringBuffer(time + "");
        if (sb.length() >= 10) {
            long t = Long.parseLong(sb.subSequence(0, 10).toString());
            Date now = new Date();
            now.setHours(0);
            now.setMinutes(0);
            now.setSeconds(0);
            // This is true for any time from the start of yesterday on, with today and later
            // included. With today's local midnight at M seconds, M - 86400 passes and M - 86401
            // fails.
            if (t >= (now.getTime() / 1000) - 24 * 60 * 60) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将时间字符串按格式解析为毫秒数
     * @param date 时间格式字符串
     * @param pattren 格式样式
     * @return 毫秒数，字符串为空或解析失败时返回null
     */
    public static Long parseDateToMillis(String date, String pattren) {
        // Null or empty input returns null before any parsing. A parse error is logged and also
        // gives null, so check for null before unboxing.
        if (TextUtils.isEmpty(date)) return null;
        SimpleDateFormat format = new SimpleDateFormat(pattren, Locale.CHINA);
        try {
            return format.parse(date).getTime();
        } catch (ParseException e) {
            Logger.error("DateUtil", e);
        }
        return null;
    }

    /**
     * 按本地化后的格式将字符串解析为Date
     * @param date 时间字符串
     * @param pattern 格式
     * @return 解析失败时返回null
     */
    public static Date parseDateWithAppPattern(String date, String pattern) {
        try {
            // The pattern is localized first, so in SDK mode 3 the input must already be in the
            // day and month-name form, not the form that was passed in.
            String tempPattern = getAppPattern(pattern);
            return new SimpleDateFormat(tempPattern).parse(date);
        } catch (Exception e) {
            Logger.error("DateUtil", e);
        }
        return null;
    }

    /**
     * 是否是同一天
     * @param time1 时间戳 毫秒
     * @param time2 时间戳 毫秒
     */
    public static boolean isSameDay(long time1, long time2) {
        Date date1 = new Date(time1);
        Date date2 = new Date(time2);
        // Compares the local year, month and day in the default time zone. The time of day of each
        // value is ignored.
        return date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth() && date1.getDate() == date2
                .getDate();
    }

    /**
     * 将时间戳转化为智能提示字符串（今天、昨天、明天或正常时间格式）
     * @param time yyyyMMdd 或 yyyyMMddHHmmss
     * @param currentTime 作为参照的当前时间，yyyyMMdd 开头
     * @param yearFormate 不同年时的时间格式
     * @param monthFormate 同一年时的时间格式
     */
    public static String formatRelativeDate(String time, String currentTime, String yearFormate, String monthFormate) {
        try {
            // Any failure, such as a string shorter than 8 characters or a bad format, is caught,
            // and time is returned unchanged.
            Context context = getAppContext();
            Date sourceDate = new SimpleDateFormat("yyyyMMdd").parse(time.substring(0, 8));
            Date now = new SimpleDateFormat("yyyyMMdd").parse(currentTime.substring(0, 8));
            // Both dates are midnight of their day, so the quotient is rounded to whole days. A value of 1
            // means time is the day before currentTime, and -1 the day after.
            long days = Math.round((now.getTime() - sourceDate.getTime()) / (1000.0 * 60 * 60 * 24));
            if (days == 0) {
                return context.getString(R.string.basic_today);
            } else if (days == 1) {
                return context.getString(R.string.basic_yesterday);
            } else if (days == -1) {
                return context.getString(R.string.basic_tomorrow);
            }
            // Outside the range -1 to 1 days, the same calendar year uses monthFormate and any
            // other year uses yearFormate. The length of time decides whether hours, minutes and
            // seconds are parsed.
            if (sourceDate.getYear() == now.getYear()) {
                return reformatDate(time, time.length() > 8 ? "yyyyMMddHHmmss" : "yyyyMMdd", monthFormate);
            } else {
                return reformatDate(time, time.length() > 8 ? "yyyyMMddHHmmss" : "yyyyMMdd", yearFormate);
            }
        } catch (Exception e) {
            Logger.error("DateUtil", e);
        }
        return time;
    }

    /**
     * 按指定格式格式化日期
     */
    public static String formatDate(Date date, String formate) {
        if (date == null) {
            return "";
        }

        // An invalid pattern throws inside the try, is swallowed, and Date.toString() is returned
        // instead.
        try {
            SimpleDateFormat format = new SimpleDateFormat(formate);
            String strDate = format.format(date);
            return strDate;
        } catch (Exception e) {
        }

        return date.toString();
    }

    /**
     * 将时间格式同一成 yyyy-MM-dd
     */
    public static String normalizeDate(String date) {
        // Input that does not match yyyy-MM-dd HH:mm:ss is returned unchanged. Otherwise only the
        // date part is kept, in the localized yyyy-MM-dd form.
        String tempDate = date;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = null;
            d = format.parse(date);
            tempDate = new SimpleDateFormat(getAppPattern("yyyy-MM-dd")).format(d);
        } catch (ParseException e) {
            Logger.error("DateUtil", e);
        }
        return tempDate;
    }

    /**
     * 在给定日期上加上天数，并格式化为 yyyyMMddHHmmss
     */
    public static String formatDaysFromNow(int days, Date time) {
        // The days are added to the given time, not to the current moment. The time of day is
        // kept, and a negative count moves backward.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(addDays(days, time));
    }

    /**
     * 将时间 往后加上day
     */
    public static Date addDays(int days, Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Adding to DAY_OF_MONTH carries into later months and years. For example, 3 days after
        // the 30th of a 31-day month lands on the 2nd of the next month.
        cal.add(Calendar.DAY_OF_MONTH, days);
        Date toDate = cal.getTime();
        return toDate;
    }

    /**
     * 按目标格式（经本地化转换）格式化日期
     * @param targetPattern 目标格式
     */
    public static String formatDateWithPattern(Date time, String targetPattern) {
        if (time == null) {
            return "";
        }
        // Null gives an empty string. A pattern that SimpleDateFormat rejects falls back to
        // Date.toString().
        try {
            String tempPattern = getAppPattern(targetPattern);
            return new SimpleDateFormat(tempPattern).format(time);
        } catch (Exception e) {
        }
        return time.toString();
    }

    /**
     * 创建特定日期
     * @param month 1-12
     */
    public static Date createDate(int year, int month, int date) {
        // Hour, minute, second and millisecond keep their values from the moment of the call, so
        // two calls for the same day return Date values that differ.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        // Calendar对象默认一月为0,month需要减1
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, date);
        return cal.getTime();
    }

    /**
     * 将时间戳分解给成月日
     */
    public static String formatMonthDay(long time) {
        StringBuilder s = new StringBuilder(String.valueOf(time));
        // Expects a 17-digit yyyyMMddHHmmssSSS value. Any other length gives an empty string.
        if (s.length() == 17) {
            // After the dash goes in at index 6, the text reads yyyyMM-dd, so characters 4 to 8
            // are MM-dd. reformatDate then localizes it, which gives dd MMM in SDK mode 3.
            s = s.insert(6, "-");
            String monthDay = s.substring(4, 9);
            return reformatDate(monthDay, "MM-dd", "MM-dd");
        } else
            return "";
    }

    public static String formatFullDate(long time) {
        StringBuilder s = new StringBuilder(String.valueOf(time));
        if (s.length() == 17) {
            // The dash at 6 is inserted before the one at 4, so the first insert does not shift
            // the second position. Characters 0 to 9 then read yyyy-MM-dd.
            s = s.insert(6, "-").insert(4, "-");
            String fullDate = s.substring(0, 10);
            return reformatDate(fullDate, "yyyy-MM-dd", "yyyy-MM-dd");
        } else
            return "";
    }

    /**
     * 将时间日期格式由原格式转化为定制格式
     * @param olderPattern 原格式
     * @param targetPattern 目标格式
     */
    public static String reformatDate(String date, String olderPattern, String targetPattern) {
        try {
            // Only the target pattern is localized; olderPattern is used as given. Any parse or
            // format failure returns --.
            String tempPattern = getAppPattern(targetPattern);
            DateFormat toDate = new SimpleDateFormat(tempPattern);
            Date import_date = new SimpleDateFormat(olderPattern).parse(date);
            String export_date = toDate.format(import_date);
            return export_date;
        } catch (Exception e) {
        }
        return "--";
    }

    /**
     * 将时间戳格式化为时分秒
     */
    public static String formatHourMinuteSecond(long time) {
        StringBuilder sb = new StringBuilder(time + "");
        if (sb.length() == 17) {
            // Inserting at 12 before 10 keeps index 10 between hour and minute. The text becomes
            // yyyyMMddHH:mm:ssSSS, and characters 8 to 15 are HH:mm:ss. This output is not
            // localized.
            sb = sb.insert(12, ":");
            sb = sb.insert(10, ":");
            return sb.substring(8, 16);
        }
        return "";
    }

    /**
     * 将时间戳转化为时分
     */
    public static String formatHourMinute(long time) {
        StringBuilder sb = new StringBuilder(time + "");
        if (sb.length() == 17) {
            sb = sb.insert(12, ":");
            sb = sb.insert(10, ":");
            // Same layout as above. Characters 8 to 12 are HH:mm.
            return sb.substring(8, 13);
        }
        return "";
    }

    /**
     * 将 yyyyMMddHHmm 格式的时间转化为 MM-dd HH:mm
     */
    public static String formatMonthDayMinute(long time) {
        StringBuilder sb = new StringBuilder(time + "");
        // Takes a 12-digit yyyyMMddHHmm value. After four inserts made from the right, the text is
        // yyyy-MM-dd HH:mm, and characters 5 to 15 give MM-dd HH:mm.
        if (sb.length() == 12) {
            sb = sb.insert(10, ":");
            sb = sb.insert(8, " ");
            sb = sb.insert(6, "-");
            sb = sb.insert(4, "-");
            return sb.substring(5, 16);
        }
        return "";
    }

    /**
     * 将时间戳格式化为月日时分秒
     */
    public static String formatMonthDayTimeSeconds(long time) {
        StringBuilder sb = new StringBuilder(time + "");
        if (sb.length() == 17) {
            sb = sb.insert(12, ":");
            sb = sb.insert(10, ":");
            sb = sb.insert(8, " ");
            sb = sb.insert(6, "-");
            // The text is now yyyyMM-dd HH:mm:ssSSS, so characters 4 to 17 are MM-dd HH:mm:ss.
            // Passing that form as both patterns only applies the localized target.
            return reformatDate(sb.substring(4, 18), "MM-dd HH:mm:ss", "MM-dd HH:mm:ss");
        }
        return "";
    }

    /**
     * 将时间戳格式化为年月日时分
     */
    public static String formatDateMinute(long time) {
        StringBuilder sb = new StringBuilder(time + "");
        if (sb.length() == 17) {
            sb = sb.insert(10, ":");
            sb = sb.insert(8, " ");
            sb = sb.insert(6, "-");
            sb = sb.insert(4, "-");
            // The text is now yyyy-MM-dd HH:mm followed by seconds and milliseconds. The first 16
            // characters are kept and then localized.
            return reformatDate(sb.substring(0, 16), "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm");
        }
        return "";
    }

    /**
     * 将时间戳格式化为年月日时分秒
     */
    public static String formatDateTimeWithSeparator(long time, String dateSeparator) {
        StringBuilder sb = new StringBuilder(time + "");
        if (sb.length() == 17) {
            sb = sb.insert(12, ":");
            sb = sb.insert(10, ":");
            sb = sb.insert(8, " ");
            sb = sb.insert(6, dateSeparator);
            sb = sb.insert(4, dateSeparator);
            // The separators are not localized. The 19-character cut fits a one-character
            // dateSeparator; for example, / gives yyyy/MM/dd HH:mm:ss.
            String dateTime = sb.substring(0, 19);
            return dateTime;
        } else
            return "";
    }

    /**
     * 将时间戳格式化为 yyyy-MM-dd HH:mm
     * @param dateString 秒级时间戳字符串，为空或为"null"时返回空串
     */
    public static String formatFullDateTimeMinute(String dateString) {
        // The literal text null is treated like an empty value. Any other non-numeric text throws
        // NumberFormatException to the caller. The number is read as seconds and multiplied by
        // 1000.
        if (TextUtils.isEmpty(dateString) || dateString.equals("null")) return "";
        DateFormat format = new SimpleDateFormat(getAppPattern("yyyy-MM-dd HH:mm"));
        Long l = Long.valueOf(dateString);
        return format.format(new Date(l * 1000));
    }

    /**
     * 将时间戳格式化为 MM-dd HH:mm
     * @param dateString 秒级时间戳字符串
     */
    public static String formatMonthDayTimeFromSeconds(String dateString) {
        // There is no empty check here, so null or empty text throws NumberFormatException.
        DateFormat format = new SimpleDateFormat(getAppPattern("MM-dd HH:mm"));
        Long l = Long.valueOf(dateString);
        return format.format(new Date(l * 1000));
    }

    /**
     * 将时间戳转化为时间格式
     */
    public static String formatTimeOfDay(String dateString) {
        // Takes seconds. In SDK mode 3 the output is 12-hour time with an AM/PM marker.
        DateFormat format = new SimpleDateFormat(getAppPattern("HH:mm"));
        Long l = Long.valueOf(dateString);
        return format.format(new Date(l * 1000));
    }

    /**
     * 转化成mm-dd
     */
    public static String formatShortDate(String dateString) {
        // Picks its own pattern instead of calling getAppPattern, but the result is the same: dd
        // MMM in SDK mode 3, MM-dd otherwise.
        DateFormat format = GlobalConfig.getSdkMode() == 3 ? new SimpleDateFormat("dd MMM")
                : new SimpleDateFormat("MM-dd");
        Long l = Long.valueOf(dateString);
        return format.format(new Date(l * 1000));
    }

    /**
     * 将时间戳转化成智能表示：今天只显示时间，不同年显示完整日期，否则显示月日时分
     */
    public static String formatSmartTime(Long time) {
        String beautyTime = "";
        // A null time prints as the four characters null, so it falls through to an empty string.
        // Millisecond values are cut to their first 10 digits.
        StringBuffer s = new StringBuffer(time + "");
        if (s.length() >= 10) {
            time = Long.parseLong(s.subSequence(0, 10).toString());
            Date date = new Date(time * 1000);
            long currentTimeMillis = System.currentTimeMillis();

            SimpleDateFormat toYear = new SimpleDateFormat("yyyy-MM-dd");

            String currentFormatTime = toYear.format(currentTimeMillis);
            int currentYear = Integer.parseInt(currentFormatTime.substring(0, 4));

            String sourceFormatTime = toYear.format(date);
            int sourceYear = Integer.parseInt(sourceFormatTime.substring(0, 4));

            //当天只显示时间
            if (isToday(time)) {
                return DateUtil.formatTimeOfDay(String.valueOf(time));
            }

            //不同年显示yyyy-MM-dd HH:mm
            if (currentYear - sourceYear >= 1) {
                return formatFullDateTimeMinute(String.valueOf(time));
            }

            beautyTime = DateUtil.formatMonthDayTimeFromSeconds(String.valueOf(time));
        }
        return beautyTime;
    }

    /**
     * 将 yyyyMMdd 开头的17位时间转化为星期简称
     */
    public static String formatWeekdayShort(long time) {
        Context context = getAppContext();
        StringBuilder sb = new StringBuilder(time + "");
        String week = "";
        // Only 17-digit values are read. Characters 0 to 3, 4 to 5 and 6 to 7 give the year, month
        // and day, and the month is lowered by one because Calendar months start at 0.
        if (sb.length() != 17) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Integer.parseInt(sb.substring(0, 4)), Integer.parseInt(sb.substring(4, 6)) - 1,
                Integer.parseInt(sb.substring(6, 8)));
        // The weekday depends only on the date that was set. The time fields left over from
        // getInstance do not change it.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                week = context.getString(R.string.basic_sunday_short);
                break;
            case Calendar.MONDAY:
                week = context.getString(R.string.basic_monday_short);
                break;
            case Calendar.TUESDAY:
                week = context.getString(R.string.basic_tuesday_short);
                break;
            case Calendar.WEDNESDAY:
                week = context.getString(R.string.basic_wednesday_short);
                break;
            case Calendar.THURSDAY:
                week = context.getString(R.string.basic_thursday_short);
                break;
            case Calendar.FRIDAY:
                week = context.getString(R.string.basic_friday_short);
                break;
            case Calendar.SATURDAY:
                week = context.getString(R.string.basic_saturday_short);
                break;
            default:
                break;
        }
        return week;
    }

    /**
     * 当前时间，格式为 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentDateTime() {
        // Localized, so in SDK mode 3 this reads as day, month name, year and 12-hour time.
        return new SimpleDateFormat(getAppPattern("yyyy-MM-dd HH:mm:ss")).format(new Date(System.currentTimeMillis()));
    }

    /**
     * 是不是今天 时间戳 秒
     */
    public static boolean isToday(long time) {
        StringBuffer s = new StringBuffer(time + "");
        if (s.length() >= 10) {
            long t = Long.parseLong(s.subSequence(0, 10).toString());
            Date now = new Date();
            now.setHours(0);
            now.setMinutes(0);
            now.setSeconds(0);
            // Any time at or after today's local midnight counts as today, later days included.
            if (t >= (now.getTime() / 1000)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取日期格式，sdk模式为3时转换为 日 月 年、12小时制的格式
     */
    private static String getAppPattern(String pattern) {
        // In other modes, and for patterns not listed, the pattern is returned unchanged. For
        // example, yyyyMMddHHmmssSSS is never rewritten.
        if (GlobalConfig.getSdkMode() == 3) {
            switch (pattern) {
                case "HH:mm:ss":
                    return "hh:mm:ss aa";
                case "MM-dd HH:mm:ss":
                    return "dd MMM, hh:mm:ss aa";
                case "yyyy-MM-dd HH:mm":
                case "yyyy/MM/dd HH:mm":
                case "yyyy/MM/dd HH:mm:ss":
                    return "dd MMM, yyyy hh:mm aa";
                case "MM-dd HH:mm":
                case "MM/dd HH:mm":
                    return "dd MMM, hh:mm aa";
                case "yyyy-MM-dd":
                case "yyyy/MM/dd":
                    return "dd MMM, yyyy";
                case "HH":
                    return "hh aa";
                case "HH:mm":
                    return "hh:mm aa";
                case "MM-dd":
                case "MM/dd":
                    return "dd MMM";
                case "yyyy-MM-dd HH:mm:ss":
                    return "dd MMM, yyyy hh:mm:ss aa";
                default:
                    break;
            }
        }
        return pattern;
    }

    /**
     * 获取今天、昨天或月日
     * @param time 时间戳 秒
     */
    public static String formatRelativeDay(long time) {
        Context mContext = getAppContext();
        // Today is tested first because isYesterday also returns true for today's times. Older
        // times go to formatShortDate, which reads time as seconds.
        if (isToday(time)) {
            return mContext.getString(R.string.basic_today);
        } else if (isYesterday(time)) {
            return mContext.getString(R.string.basic_yesterday);
        } else {
            return formatShortDate(time + "");
        }
    }

    /**
     * 将时间戳转化为 日期
     */
    public static String formatDateWithYearIfNeeded(long time) {
        Context context = getAppContext();
        String pattern;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int currentYear = calendar.get(Calendar.YEAR);
        // time is in seconds. When its year matches the current year, the year is left out of the
        // pattern.
        Date date = new Date(time * 1000);
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        if (GlobalConfig.getSdkMode() == 3) {
            //今年只显示 日 月
            if (year == currentYear) {
                pattern = "dd MMM";
            } else {
                pattern = "dd MMM,yyyy";
            }
        } else {
            //如果 是今年，显示 月 日，否则 显示 年 月 日
            if (year == currentYear) {
                // Outside SDK mode 3, the pattern is built from the resource labels for year,
                // month and day.
                pattern = "MM" + context.getString(R.string.basic_month) + "dd" + context.getString(R.string.basic_day);
            } else {
                pattern = "yyyy" + context.getString(R.string.basic_year) + "MM" + context.getString(
                        R.string.basic_month) + "dd" + context.getString(R.string.basic_day);
            }
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(date);
    }

    /**
     * 将时间戳转化为相对时间：今天一小时内显示“x分钟前”，今天其他时间显示时间，不同年显示完整日期，否则显示月日时分
     * @param time 时间戳 秒
     */
    public static String formatTimeAgo(long time) {
        Context context = getAppContext();
        String result = "";
        StringBuffer s = new StringBuffer(time + "");
        if (s.length() >= 10) {
            long t = Long.parseLong(s.subSequence(0, 10).toString());
            Date date = new Date(t * 1000);
            long currentTimeMillis = System.currentTimeMillis();

            SimpleDateFormat toYear = new SimpleDateFormat("yyyy-MM-dd");

            String currentFormatTime = toYear.format(currentTimeMillis);
            int currentYear = Integer.parseInt(currentFormatTime.substring(0, 4));

            String sourceFormatTime = toYear.format(date);
            int sourceYear = Integer.parseInt(sourceFormatTime.substring(0, 4));

            if (isToday(t)) {
                // Counts whole elapsed minutes. For example, 150 seconds ago gives 2 minutes and 0
                // hours, while 3600 seconds ago gives 1 hour and falls through to the time of day.
                long minutes = (System.currentTimeMillis() / 1000 - t) / 60;
                long hours = minutes / 60;
                if (hours < 1) {
                    // Zero or one elapsed minute both print 1, as for 30 or 90 seconds ago.
                    if (minutes > 1) {
                        return String.format(context.getString(R.string.basic_num_unit_des), "" + minutes,
                                context.getString(R.string.basic_minute), context.getString(R.string.basic_ago));
                    }
                    return String.format(context.getString(R.string.basic_num_unit_des), "1",
                            context.getString(R.string.basic_minute), context.getString(R.string.basic_ago));
                }
                return formatTimeOfDay(String.valueOf(t));
            }

            // Any earlier year shows the full date and time. Later-year values fall through to
            // month, day and time.
            if (currentYear - sourceYear >= 1) {
                return formatFullDateTimeMinute(String.valueOf(t));
            }

            result = formatMonthDayTimeFromSeconds(String.valueOf(t));
        }
        return result;
    }

    /**
     * 当前时间是否早于8:00，或在16:30及之后
     */
    public static boolean isBefore8OrAfter1630() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Traced: 07:59 gives true, 12:00 false, 16:29 false, 16:30 true and 17:00 true.
        if (8 > hour) {
            return true;
        } else if (hour != 16) {
            return hour > 16;
        } else if (calendar.get(Calendar.MINUTE) < 30) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 将秒级时间戳转换为 yyyyMMddHHmmssSSS 形式的数字，不足10位时原样返回
     */
    public static long toMillisTimestamp(long time) {
        StringBuffer s = new StringBuffer(time + "");
        if (s.length() >= 10) {
            // The value is cut to 10 digits and read as seconds, so the SSS part is always 000 and
            // the result is a 17-digit yyyyMMddHHmmss000 number. Values under 10 digits are
            // returned as given.
            time = Long.parseLong(s.subSequence(0, 10).toString());
            Date date = new Date(time * 1000);
            return Long.parseLong(new SimpleDateFormat(getAppPattern("yyyyMMddHHmmssSSS")).format(date));
        }
        return time;
    }

    /**
     * 将String 转化为格式Date
     * @param timeStr 时间字符串
     * @param format 格式
     * @return Date
     */
    public static Date parseDateWithPattern(String timeStr, String format) {
        try {
            // Unlike parseDateWithAppPattern, format is used as given, without localization. A
            // failure is logged and gives null.
            SimpleDateFormat proDateFormater = new SimpleDateFormat(format);
            Date proDate = proDateFormater.parse(timeStr);
            return proDate;
        } catch (Exception e) {
            Logger.error("DateUtil", e);
        }

        return null;
    }

    /**
     * 将毫秒时间戳按指定格式（经本地化转换）格式化
     * @param time 时间戳 毫秒
     * @return 格式化失败时返回空串
     */
    public static String formatMillis(long time, String format) {
        try {
            // time is epoch milliseconds. An invalid pattern is logged and gives an empty string.
            String tempPattern = getAppPattern(format);
            SimpleDateFormat timeS = new SimpleDateFormat(tempPattern);
            return timeS.format(new Date(time));
        } catch (Exception e) {
            Logger.error("DateUtil", e);
        }
        return "";
    }

    private static Context getAppContext() {
        // Uses the top activity when there is one, otherwise the application instance.
        ContextWrapper ap = BaseApplication.getTopActivity();
        return ap == null ? BaseApplication.getInstance() : ap;
    }

    // The forms other screens call.
    public static Date parseDate(String timeStr, String format) {
        // Both parse aliases skip localization, unlike parseDateWithAppPattern.
        return parseDateWithPattern(timeStr, format);
    }

    public static Date parse(String timeStr, String format) {
        return parseDateWithPattern(timeStr, format);
    }

    public static String format(Date date, String format) {
        // Localized formatting; null gives an empty string.
        return formatDateWithPattern(date, format);
    }

    public static String formatDateToStr(Date date, String format) {
        // Not localized, unlike format(Date, String).
        return formatDate(date, format);
    }

    public static String format(long time, String format) {
        // The long overloads take epoch milliseconds, not the seconds or 17-digit values used
        // elsewhere in this class.
        return formatMillis(time, format);
    }

    public static String formatTime(long time, String format) {
        return formatMillis(time, format);
    }

    public static String changeDateFormat(String date, String olderPattern, String targetPattern) {
        return reformatDate(date, olderPattern, targetPattern);
    }

    public static long toQuoteTime(long time) {
        // Returns the 17-digit yyyyMMddHHmmssSSS number built by toMillisTimestamp.
        return toMillisTimestamp(time);
    }

    public static String formatMonthDayHourMinute(long time) {
        // Expects the 12-digit yyyyMMddHHmm form.
        return formatMonthDayMinute(time);
    }

    public static String formatRelativeTime(long time) {
        // time is in seconds.
        return formatTimeAgo(time);
    }
}
