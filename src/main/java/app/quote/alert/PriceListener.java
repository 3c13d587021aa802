package app.quote.alert;

/**
 * Side-bar callback: the letter touched with its position and y, and touching on or off.
 */
public interface PriceListener {
	void onLetterChanged(String letter, int position, float y);

	void onConnected(boolean isConnect);
}
