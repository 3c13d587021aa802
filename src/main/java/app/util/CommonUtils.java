/*
 * Static helpers that turn numbers and strings into display text: dash placeholders for empty
 * values, grouped or fixed-decimal numbers, masked e-mails and phones and market codes. They sit
 * beside parse checks, Base64 and bitmap decoding, clipboard and NFC queries and a gain/loss
 * color. Most methods after getNfcState are one-line aliases for orDashIfEmpty, nullToEmpty,
 * formatThousands, formatDecimals, formatOrDefault or roundHalfUp, so a change to those reaches
 * every alias. The class keeps no state.
 */
package app.util;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.common.SingleManager;
import com.yx.basic.base.BaseApplication;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;

import com.yx.basic.utils.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CommonUtils {

  /**
   * Null and "" both give "--"; whitespace-only text comes back unchanged.
   */
  public static String orDashIfEmpty(String string) {
    return TextUtils.isEmpty(string) ? "--" : string;
  }

  /**
   * Null and unparsable text both land in the catch and give 0, so bad input looks like a real
   * zero.
   */
  public static double parseDoubleOrZero(String string) {
    try {
      return Double.parseDouble(string);
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * Values inside the isZero band show as "--", e.g. (2, 1e-9) gives "--" and (2, 3.14159) gives
   * "3.14"; the English locale keeps '.' as the decimal mark.
   */
  public static String formatOrDash(int decimals, double doubleValue) {
    if (isZero(doubleValue)) {
      return "--";
    }
    return String.format(Locale.ENGLISH, "%." + decimals + "f", doubleValue);
  }

  public static String maskEmail(String email) {
    if (TextUtils.isEmpty(email))
      return "";

    StringBuilder sb = new StringBuilder();

    String MASK = "****";
    // With no '@' the index is -1, and the next check returns the text unchanged, as it does for a
    // one-letter local part.
    int atIndex = email.indexOf('@');
    if (atIndex <= 1)
      // too short e-mail
      return email;
    if (atIndex <= 4) {
      // shorter than masked
      sb.append(email.charAt(0));
      sb.append(MASK.substring(0, atIndex - 1));
    } else {
      sb.append(email.substring(0, Math.min(atIndex - 4, 3)));
      sb.append(MASK);
    }
    sb.append(email.substring(atIndex));

    return sb.toString();
  }

  public static String maskPhone(String phone) {
    if (TextUtils.isEmpty(phone)) {
      return phone;
    }
    // Eleven or more chars keep 3 in front and 4 at the end, e.g. "13812345678" gives
    // "138****5678". Seven to ten keep 2 in front and everything from index 6, e.g. "1234567"
    // gives "12****7". Shorter input, null or "" comes back as is.
    if (phone.length() >= 11) {
      return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    } else if (phone.length() >= 7) {
      return phone.substring(0, 2) + "****" + phone.substring(6);
    } else {
      return phone;
    }
  }

  public static String formatPrice(Double price) {
    return formatDecimals(2, price);
  }

  /**
   * Null counts as 0. The pattern is "###,##0" plus a point and one 0 per decimal, so (2,
   * 1234567.891) gives "1,234,567.89"; zero or negative decimals add no fraction. DecimalFormat
   * rounds half-even and takes separators from the default locale.
   */
  public static String formatDecimals(int decimals, Double number) {
    if (number == null) {
      number = 0D;
    }
    StringBuilder numberFormat = new StringBuilder("###,##0");
    if (decimals > 0) {
      numberFormat.append(".");
      for (int i = 0; i < decimals; i++) {
        numberFormat.append("0");
      }
    }
    return new DecimalFormat(numberFormat.toString()).format(number);
  }

  public static String formatFixed(int decimals, double number) {
    // BigDecimal cannot hold NaN or infinity, so those come back as the text "NaN" or "Infinity".
    if (Double.isNaN(number) || Double.isInfinite(number)) {
      return String.valueOf(number);
    }
    // Building from the Double.toString form and rounding half up makes (2, 2.675) give "2.68";
    // toPlainString keeps (5, 1.0E-5) as "0.00001".
    return new BigDecimal(String.valueOf(number)).setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString();
  }

  public static String formatFixedNullable(int decimals, Double number) {
    return formatFixed(decimals, unboxDouble(number));
  }

  public static double unboxDouble(Double boxedNumber) {
    return boxedNumber != null ? boxedNumber : 0;
  }

  public static float unboxFloat(Float boxedNumber) {
    return boxedNumber != null ? boxedNumber : 0;
  }

  /**
   * The float passes through its own string form first, so 0.1f is handled as 0.1, not as
   * 0.10000000149011612.
   */
  public static String formatFloat(int decimals, Float number) {
    return formatFixed(decimals, Double.parseDouble(String.valueOf(unboxFloat(number))));
  }

  /**
   * Null or "" gives zero at the scale, e.g. "0.00"; text failing isNumeric comes back unchanged.
   */
  public static String formatFixedString(int decimals, String string) {
    if (!TextUtils.isEmpty(string)) {
      if (isNumeric(string)) {
        return formatFixed(decimals, Double.parseDouble(string));
      } else {
        return string;
      }
    } else {
      return formatFixed(decimals, 0);
    }
  }

  public static String formatThousands(long number) {
    return new DecimalFormat("###,##0").format(number);
  }

  public static String formatNullableOr(int decimals, Double number, String or) {
    return number != null ? formatDecimals(decimals, number) : or;
  }

  /**
   * Null or unparsable text lands in the catch and returns or.
   */
  public static String formatOrDefault(int decimals, String number, String or) {
    try {
      return formatNullableOr(decimals, Double.parseDouble(number), or);
    } catch (Exception e) {
      return or;
    }
  }

  public static boolean isNearZeroBoxed(Double d) {
    return isZero(unboxDouble(d));
  }

  /**
   * Open band of 1e-8 on each side; NaN fails both comparisons and is never zero here.
   */
  public static boolean isZero(double d) {
    return d > -1e-8 && d < 1e-8;
  }

  /**
   * Dividing by one at the wanted scale sets the digits; ROUND_DOWN cuts toward zero, so 1.239
   * gives 1.23 and -1.239 gives -1.23.
   */
  public static double floorScale(double value, int scale) {
    if (scale < 0) {
      throw new IllegalArgumentException("The scale must be a positive integer or zero");
    }
    BigDecimal b = new BigDecimal(Double.toString(value));
    BigDecimal one = new BigDecimal("1");
    return b.divide(one, scale, BigDecimal.ROUND_DOWN).doubleValue();
  }

  /**
   * ROUND_UP moves away from zero: 1.231 gives 1.24 and -1.231 gives -1.24.
   */
  public static double ceilScale(double value, int scale) {
    if (scale < 0) {
      throw new IllegalArgumentException("The scale must be a positive integer or zero");
    }
    BigDecimal b = new BigDecimal(Double.toString(value));
    BigDecimal one = new BigDecimal("1");
    return b.divide(one, scale, BigDecimal.ROUND_UP).doubleValue();
  }

  /**
   * Half up on the decimal string: 2.345 gives 2.35 and -2.345 gives -2.35.
   */
  public static double roundHalfUp(double value, int scale) {
    if (scale < 0) {
      throw new IllegalArgumentException("The scale must be a positive integer or zero");
    }
    BigDecimal b = new BigDecimal(Double.toString(value));
    BigDecimal one = new BigDecimal("1");
    return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
  }

  /**
   * The template is "0", or "0." plus one 0 per decimal, with no grouping; RoundingMode.DOWN
   * truncates, so (2, 1.999) gives "1.99".
   */
  public static String formatTruncated(int decimals, double number) {
    StringBuilder decimalTemplate = new StringBuilder("0");
    for (int i = 0; i < decimals; i++) {
      if (i == 0) {
        decimalTemplate.append(".");
      }
      decimalTemplate.append("0");
    }
    DecimalFormat format = new DecimalFormat(decimalTemplate.toString());
    format.setRoundingMode(RoundingMode.DOWN);
    String result = format.format(number);
    // Only the whole-number form "-0", as from (0, -0.5), is mapped to "0".
    if ("-0".equals(result)) {
      return "0";
    }
    return result;
  }

  /**
   * Rounds half up at the scale, then drops trailing zeros, e.g. (2, 2.5f) gives "2.50" then
   * "2.5".
   */
  public static String formatPlain(int decimals, float number) {
    String number2 = formatFixed(decimals, number);
    return new BigDecimal(number2).stripTrailingZeros().toString();
  }

  public static String formatWithSign(int decimals, double number) {
    String numStr = String.format(Locale.ENGLISH, "%." + decimals + "f", number);
    // Double.compare adds "+" only above zero; 0, -0.0 and NaN get none, while (2, 0.001) gives
    // "+0.00".
    if (Double.compare(number, 0d) > 0) {
      numStr = "+" + numStr;
    }
    return numStr;
  }

  /**
   * Formats with the default locale, unlike the English-locale methods; -250000000 gives "2.50".
   */
  public static String formatAmountYi(double amount) {
    //正负值取绝对值，除以 1 亿
    return String.format("%1$.2f", Math.abs(amount) / 100000000d);
  }

  public static String mapMarketCode(String market) {
    if ("sz".equalsIgnoreCase(market)) {
      return "SGT";
    } else if ("sh".equalsIgnoreCase(market)) {
      return "HGT";
    } else if ("hs".equalsIgnoreCase(market)) {
      return "HGT,SGT";
    } else if ("usoption".equalsIgnoreCase(market)) {
      return "OP";
    } else if ("cryptoosl".equalsIgnoreCase(market)) {
      return "OSL";
    } else {
      // Matching above ignores case; null falls back to "HK" and any other code is upper-cased,
      // e.g. "us" gives "US".
      return (market == null ? "hk" : market).toUpperCase();
    }
  }

  /**
   * Null or "" gives false without logging; each parse failure is logged through Logger.error
   * before returning false.
   */
  public static boolean isInt(String value) {
    if (TextUtils.isEmpty(value)) {
      return false;
    }
    try {
      Integer.parseInt(value);
      return true;
    } catch (Exception e) {
      Logger.error("Utils", e);
    }
    return false;
  }

  public static boolean isLong(String value) {
    if (TextUtils.isEmpty(value)) {
      return false;
    }
    try {
      Long.parseLong(value);
      return true;
    } catch (Exception e) {
      Logger.error("Utils", e);
    }
    return false;
  }

  public static boolean isDouble(String value) {
    if (TextUtils.isEmpty(value)) {
      return false;
    }
    try {
      Double.parseDouble(value);
      return true;
    } catch (Exception e) {
      Logger.error("Utils", e);
    }
    return false;
  }

  public static boolean isWebUrl(String url) {
    return Patterns.WEB_URL.matcher(url).matches();
  }

  /**
   * NO_WRAP yields one line with no line breaks; a failure is logged and gives null.
   */
  public static String base64Encode(byte[] data) {
    String result = null;
    try {
      result = Base64.encodeToString(data, Base64.NO_WRAP);
    } catch (Exception e) {
      Logger.error("Utils", e);
    }
    return result;
  }

  /**
   * Returns null when decoding throws, including for null input, or when BitmapFactory cannot read
   * the bytes.
   */
  public static Bitmap decodeBitmap(String data) {
    Bitmap b;
    try {
      // When a comma is present, everything before the last comma is dropped, such as a
      // "data:image/png;base64" prefix.
      String bitmapStr = data.contains(",") ? data.substring(data.lastIndexOf(",")) : data;
      byte[] buffer = Base64.decode(bitmapStr, Base64.DEFAULT);
      b = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
    } catch (Exception e) {
      Logger.error("Utils", e);
      b = null;
    }
    return b;
  }

  /**
   * Accepts "12", "-3", "0", "0.5", "1." and ".0"; rejects "007", "+1", ".5" and "1e5". Both
   * patterns are compiled on every call, and null input throws.
   */
  public static boolean isNumeric(String str) {
    Pattern pattern = Pattern.compile("^-?[1-9]\\d*$"); //整数
    Matcher isInt = pattern.matcher(str);
    Pattern pattern1 = Pattern.compile("^-?([1-9]\\d*\\.\\d*|0\\.\\d*[1-9]\\d*|0?\\.0+|0)$"); //浮点数
    Matcher isFloat = pattern1.matcher(str);
    return isInt.find() || isFloat.find();
  }

  /**
   * Any failure, including a null service, is caught, logged and returns false.
   */
  public static boolean copyToClipboard(Context context, String copyText) {
    try {
      ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
      ClipData clip = ClipData.newPlainText("Label", copyText);
      clipboard.setPrimaryClip(clip);
      return true;
    } catch (Exception e) {
      Logger.error("Utils", e);
    }
    return false;
  }

  public static String formatDecimalString(String numString) {
    if (TextUtils.isEmpty(numString)) {
      return numString;
    }
    int indexOf = numString.indexOf(".");
    // Counts digits after the first '.', so "1234.50" gives 2 decimals and "1,234.50"; a '.' at
    // index 0 counts as none, and unparsable text formats as 0.
    int decimal = indexOf > 0 ? numString.length() - indexOf - 1 : 0;
    double doubleVal = 0;
    try {
      doubleVal = Double.parseDouble(numString);
    } catch (Exception igre) {
    }
    return CommonUtils.formatDecimals(decimal, doubleVal);
  }

  /**
   * Non-numbers give "--" and are logged by isDouble; "+" comes only when auto is set and the
   * value is above zero, e.g. (2, "3.456", true) gives "+3.46".
   */
  public static String formatSigned(int decimals, String data, boolean auto) {
    return isDouble(data) ?
           (Double.parseDouble(data) > 0 && auto ? "+" : "")
           + formatDecimals(decimals, Double.parseDouble(data)) : "--";
  }

  /**
   * A null file gives "" and an IOException gives null after logging; the stream is closed in
   * finally either way.
   */
  public static String readFileAsBase64(File downloadedImage) {
    if (downloadedImage == null) {
      return "";
    }
    FileInputStream is = null;
    String imgRightData = null;
    try {
      is = new FileInputStream(downloadedImage);
      byte[] buffer;
      buffer = new byte[is.available()];
      is.read(buffer);
      imgRightData = base64Encode(buffer);
    } catch (IOException e) {
      Logger.error("Utils", e);
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          Logger.error("Utils", e);
        }
      }
    }
    return imgRightData;
  }

  // 0: NFC not supported, 1: NFC enabled, 2: NFC disabled
  public static int getNfcState(Context context) {
    // A null context reports 0, the same as a device without an adapter.
    if (context == null) {
      return 0;
    }
    NfcAdapter nfcAdapter = ((NfcManager) (context.getSystemService(Context.NFC_SERVICE))).getDefaultAdapter();
    if (nfcAdapter != null) {
      if (nfcAdapter.isEnabled()) {
        return 1;
      } else {
        return 2;
      }
    } else {
      return 0;
    }
  }

  // The forms other screens call.
  public static String formatText(String string) {
    return orDashIfEmpty(string);
  }

  public static String safeText(String string) {
    return orDashIfEmpty(string);
  }

  public static String nullToEmpty(String string) {
    return string == null ? "" : string;
  }

  public static String escapeText(String string) {
    return nullToEmpty(string);
  }

  public static String formatCount(long number) {
    return formatThousands(number);
  }

  public static String formatInt(long number) {
    return formatThousands(number);
  }

  public static String formatDecimal(int decimals, double number) {
    return formatDecimals(decimals, number);
  }

  public static String addCommaForNumStr(int decimals, double number) {
    return formatDecimals(decimals, number);
  }

  public static String formatAmount(int decimals, String number, String or) {
    return formatOrDefault(decimals, number, or);
  }

  public static String formatFee(int decimals, String number, String or) {
    return formatOrDefault(decimals, number, or);
  }

  public static String formatNumber(int decimals, String number, String or) {
    return formatOrDefault(decimals, number, or);
  }

  public static double scale(int scale, double value) {
    return roundHalfUp(value, scale);
  }

  /** The price at priceBase decimals without trailing zeros, e.g. 12.50 gives "12.5". */
  public static String reBuildNumWithoutZero(int priceBase, double price) {
    // A negative priceBase counts as 0, and toPlainString keeps whole results plain, e.g. (2,
    // 100.0) gives "100".
    return new BigDecimal(String.valueOf(price)).setScale(Math.max(priceBase, 0), BigDecimal.ROUND_HALF_UP)
        .stripTrailingZeros().toPlainString();
  }

  public static int getChangeColor(double number) {
    // YxUtils.getChangeColor's rule, kept here: YxUtils waits on the login and web pages.
    int userRisFall = SingleManager.getUserInfo().getLineColorHk();
    // A lineColorHk of 1 flips the mapping, so falls get R.color.rise and gains R.color.fall;
    // otherwise falls get fall and gains rise. Only an exact 0 is flat, so 0.0001 counts as a
    // gain.
    int color = number < 0 ? (userRisFall == 1 ? R.color.rise : R.color.fall)
        : number == 0 ? R.color.flat : (userRisFall == 1 ? R.color.fall : R.color.rise);
    return ResourceUtils.getColor(BaseApplication.getInstance(), color);
  }
}
