package com.fentalor.stock.module.information.api.response;

/**
 * Whether the user starred one news item.
 */
public class StarStatusResponse {
    private boolean isStar;

    public boolean isStar() { return isStar; }
    public void setStar(boolean isStar) { this.isStar = isStar; }
}
