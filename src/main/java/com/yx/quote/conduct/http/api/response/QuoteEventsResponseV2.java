package com.yx.quote.conduct.http.api.response;

/**
 * Company events and the user's trades to mark on a time-sharing chart; same shape as the
 * K-line one.
 */
public class QuoteEventsResponseV2 extends QuoteEventsResponse {
}
