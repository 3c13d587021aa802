package app.watchlist;

/**
 * The watchlist's quote callback under the name its screens use.
 */
public interface QuoteStreamListener extends StreamCallback {
}
