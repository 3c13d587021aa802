package feature;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Answers which features the navigation config switches on. Held by
 * {@code SingleManager.getFeatureStrategy()}.
 */
public interface FeatureStrategy {

    boolean isFeatureEnabled(FeatureKey feature);

    boolean anyFeatureEnabledIn(FeatureKey... features);

    boolean allFeaturesEnabledIn(FeatureKey... features);

    List<String> getOptionalMarkets();

    String getOptionalMarketsJoined();

    boolean isConditionOrderAvailable(String market);

    boolean isSmartConditionAvailable(String market);

    boolean hasStockReminder();

    List<Integer> getIndexCodes();

    boolean canPayHkStock();

    String getLocaleTag();

    String resolveCurrency(String currency);

    String resolveTradeMarket(String market);

    boolean isEnabledFor(int marketType);

    /** The form most callers use for {@link #isFeatureEnabled}. */
    default boolean isEnabled(FeatureKey feature) {
        return isFeatureEnabled(feature);
    }

    /** The form most callers use for {@link #anyFeatureEnabledIn}. */
    default boolean isAnyEnabled(FeatureKey... features) {
        return anyFeatureEnabledIn(features);
    }

    /** Whether the navigation config switches lv2 push off for the watchlist. */
    default boolean isLv2PushDisabled() {
        return isFeatureEnabled(FeatureKey.LV2_PUSH_DISABLED);
    }

    /** Whether HK quotes are free in real time, so no delayed HK stream or polling is needed. */
    default boolean isHkDelayFree() {
        return isFeatureEnabled(FeatureKey.HK_DELAY_FREE);
    }

    /** Whether the app runs on delayed quotes: the charts then neither subscribe nor resend. */
    default boolean isDelayedQuote() {
        return isFeatureEnabled(FeatureKey.DELAYED_QUOTE);
    }

    /** Whether HK quotes get the manual refresh button. */
    default boolean isHKQuoteRefreshEnabled() {
        return isFeatureEnabled(FeatureKey.HK_QUOTE_REFRESH);
    }

    /** The security types the stock search covers: those of a search without a market filter. */
    default List<Integer> getSearchTypes() {
        return Arrays.asList(1, 2, 3, 4, 5);
    }

    /**
     * The security types the K-line comparison's search leaves out: the navigation config names
     * none, so none.
     */
    default List<Integer> getCompareExcludeTypes() {
        return Collections.emptyList();
    }

    /** Whether a grey-market quote source is on. */
    default boolean isGreyEnabled() {
        return anyFeatureEnabledIn(FeatureKey.STOCK_GREY_QUOTE_FUTU, FeatureKey.STOCK_GREY_QUOTE_HUILI);
    }
}
