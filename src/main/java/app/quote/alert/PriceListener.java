package app.quote.alert;

/**
 * Callback for price updates keyed by key and type, and for connection changes.
 */
public interface PriceListener {
	void onPriceUpdate(String key, int type, float price);

	void onConnected(boolean isConnect);
}
