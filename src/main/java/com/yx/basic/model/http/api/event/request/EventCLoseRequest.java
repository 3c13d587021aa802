/*
 * A request body naming a stock and an event; both are final and set only by the constructor.
 */
package com.yx.basic.model.http.api.event.request;

public class EventCLoseRequest {
    private final String stock;
    private final String eventId;

    public EventCLoseRequest(String stock, String eventId) {
        this.stock = stock;
        this.eventId = eventId;
    }
}
