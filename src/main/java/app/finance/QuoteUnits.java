/*
 * Screens every numeric input through isValidValue, which rejects one exact value, and parses each
 * marketUnit with Integer.parseInt, so a non-numeric code throws NumberFormatException. Volumes
 * are converted to base units and formatted, shares of a total are shown as percentages, and
 * buildUnitInfo picks one display unit and divisor for a set of values.
 */
package app.finance;

import app.util.CommonUtils;

import com.cni.sec.hk.R;
import com.fentalor.stock.module.quote.stockquote.api.bean.UnitInfo;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.common.GlobalConfig;

/**
 * 报价数值单位与百分比工具类，按市场单位换算并格式化数值与百分比，同时生成单位信息。
 */

public class QuoteUnits {

    public static String formatVolume(double value, String marketUnit) {
        if (!isValidValue(value)) {
            return "--";
        } else {
            return QuoteFormatter.formatNumber(scaleByUnit(value, marketUnit));
        }
    }

    public static double scaleByUnit(double value, String marketUnit) {
        if (!isValidValue(value)) {
            return 0;
        }
        // Code 1 multiplies by 1000 and code 2 by 1000000, so 2.5 with "2" gives 2500000; any
        // other code leaves the value unchanged.
        switch (Integer.parseInt(marketUnit)) {
            case 1: {
                return value * 1000;
            }
            case 2: {
                return value * 1000000;
            }
            default:
                return value;
        }
    }

    public static String formatPercent(double number, double total) {
        // A zero number also yields "--" rather than a zero percentage.
        if (!isValidValue(number) || !isValidValue(total) || number == 0) {
            return "--";
        } else {
            // For example, 25 of a total of 200 gives 12.5, which is passed with 2 to
            // CommonUtils.formatFixed before "%" is appended.
            return (CommonUtils.formatFixed(2, number * 100 / total) + "%");
        }
    }

    public static UnitInfo buildUnitInfo(String marketUnit, double... values) {
        String unit;
        double divisor;
        double unitDivisor = 1;//原始单位
        String fixedUnit = ResourceUtils.getString(R.string.v28);//默认单位
        switch (Integer.parseInt(marketUnit)) {
            case 1: {
                unitDivisor = 1000;//千股单位
                break;
            }
            case 2: {
                unitDivisor = 1000000;//百万股
                break;
            }
        }
        double maxVolume = 0;
        // Each value is taken as absolute, skipped if invalid or zero, and scaled to base units,
        // and only the largest is kept; with unit "1" and values 12.5 and -30, maxVolume becomes
        // 30000.
        for (int i = 0; i < values.length; i++) {
            double tempValue = Math.abs(values[i]);
            if (!isValidValue(tempValue) || tempValue == 0) {
                continue;
            }
            tempValue = tempValue * unitDivisor;
            maxVolume = Math.max(tempValue, maxVolume);
        }

        boolean isEnThousandSign = GlobalConfig.getSdkMode() == 3;//英文版按千进位
        // English mode steps by thousands and the others by ten thousands; with maxVolume 30000,
        // the English branch picks divisor 1000 and the other branch picks 10000.
        if (isEnThousandSign) {
            // The top tier needs strictly more than 1, so exactly 1000000000 falls into the
            // million tier, while the lower tiers accept equality.
            if (maxVolume / 1000000000 > 1) {
                fixedUnit = ResourceUtils.getString(R.string.v21);//十亿
                unitDivisor = 1000000000;
            } else if (maxVolume / 1000000 >= 1) {
                fixedUnit = ResourceUtils.getString(R.string.v22);//百万
                unitDivisor = 1000000;
            } else if (maxVolume / 1000 >= 1) {
                fixedUnit = ResourceUtils.getString(R.string.v26);//千
                unitDivisor = 1000;
            } else {
                unitDivisor = 1;
            }
        } else {
            if (maxVolume / 1000000000000d > 1) {
                fixedUnit = ResourceUtils.getString(R.string.v2_);//万亿
                unitDivisor = 1000000000000d;
            } else if (maxVolume / 100000000 >= 1) {
                fixedUnit = ResourceUtils.getString(R.string.v2l);//亿
                unitDivisor = 100000000;
            } else if (maxVolume / 10000 >= 1) {
                fixedUnit = ResourceUtils.getString(R.string.v29);//万
                unitDivisor = 10000;
            } else {
                unitDivisor = 1;
            }
        }
        unit = fixedUnit;
        divisor = unitDivisor;
        UnitInfo unitInfo = new UnitInfo();
        unitInfo.setUnit(unit);
        unitInfo.setDivisor(divisor);

        return unitInfo;
    }

    public static boolean isValidValue(double value) {
        // Every other double, NaN included, counts as valid.
        return value != 999999.999999;
    }
}
