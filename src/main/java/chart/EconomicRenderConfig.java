package chart;

/** How an economic chart draws its ratio: as a line or as daily bars; the price is a line. */
public class EconomicRenderConfig {

    public final boolean ratioAsBars;
    public final int ratioColor;
    public final int priceColor;

    public EconomicRenderConfig(boolean ratioAsBars, int ratioColor, int priceColor) {
        this.ratioAsBars = ratioAsBars;
        this.ratioColor = ratioColor;
        this.priceColor = priceColor;
    }
}
