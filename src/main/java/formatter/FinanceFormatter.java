package formatter;

import app.finance.QuoteUnits;

/** The finance pages' number checks: a value is missing when it is the feed's placeholder (QuoteUnits). */
public final class FinanceFormatter {

    private FinanceFormatter() {
    }

    public static boolean isValidValue(double value) {
        return QuoteUnits.isValidValue(value);
    }
}
