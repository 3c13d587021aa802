package chip;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

/**
 * The chip detail screen's slider as its layout binds it: the index range over the loaded days,
 * the selected day and the chip values shown at both ends.
 */
public class TradeConfig {
    public final ObservableInt minIndex = new ObservableInt();
    public final ObservableInt maxIndex = new ObservableInt();
    public final ObservableInt currentIndex = new ObservableInt();
    public final ObservableField<String> startText = new ObservableField<>();
    public final ObservableField<String> endText = new ObservableField<>();
}
