/*
 * A plain data row: every field is public and mutable, and each getter returns its field
 * unchanged, so a reader may use either. name, code and score have no getter and can only be read
 * through their fields. Except for priceTextColor and score, every column is a ready-made display
 * string, so all formatting happens before a row is filled and nothing here computes or checks a
 * value.
 */
package com.fentalor.stock.module.quote.warrant.api.bean;

/**
 * One row of a warrant list (WarrantAdapter, InlineWarrantAdapter): the warrant's name, code and
 * score and the texts of its columns as the list shows them, with the colour of its price.
 */
public class WarrantStock {
    public String name;
    public String code;
    /**
     * An int, stored as given; no range is enforced here.
     */
    public int score;
    public int priceTextColor;
    public String nowPriceText;
    /**
     * Each field from here to the end holds one column's text as it is shown, and none is derived
     * from another field in this class.
     */
    public String rocText;
    public String changeText;
    public String volumeText;
    public String amountText;
    public String expiryDateText;
    public String premiumText;
    public String outstandingRatioText;
    public String leverageRatioText;
    public String conversionRatioText;
    public String exercisePriceText;
    public String moneynessText;
    public String impliedVolatilityText;
    public String effectiveLeverageText;
    public String callPriceText;
    /**
     * toCallPriceText is stored apart from callPriceText, and the same holds for the floor and
     * ceiling pairs; nothing here keeps them consistent, so whoever fills the row sets both.
     */
    public String toCallPriceText;
    public String priceFloorText;
    public String priceCeilingText;
    public String toPriceFloorText;
    public String toPriceCeilingText;

    public int getPriceTextColor() { return priceTextColor; }
    public String getNowPriceText() { return nowPriceText; }
    public String getRocText() { return rocText; }
    public String getChangeText() { return changeText; }
    public String getVolumeText() { return volumeText; }
    public String getAmountText() { return amountText; }
    public String getExpiryDateText() { return expiryDateText; }
    public String getPremiumText() { return premiumText; }
    public String getOutstandingRatioText() { return outstandingRatioText; }
    public String getLeverageRatioText() { return leverageRatioText; }
    public String getConversionRatioText() { return conversionRatioText; }
    public String getExercisePriceText() { return exercisePriceText; }
    public String getMoneynessText() { return moneynessText; }
    public String getImpliedVolatilityText() { return impliedVolatilityText; }
    public String getEffectiveLeverageText() { return effectiveLeverageText; }
    public String getCallPriceText() { return callPriceText; }
    public String getToCallPriceText() { return toCallPriceText; }
    public String getPriceFloorText() { return priceFloorText; }
    public String getPriceCeilingText() { return priceCeilingText; }
    public String getToPriceFloorText() { return toPriceFloorText; }
    public String getToPriceCeilingText() { return toPriceCeilingText; }
}
