package com.fentalor.stock.module.quote.api.response;

/**
 * The IPO list page of one state; the list path answers every state in the same shape.
 */
public class SubIPOListResponse extends IPOListResponse {
}
