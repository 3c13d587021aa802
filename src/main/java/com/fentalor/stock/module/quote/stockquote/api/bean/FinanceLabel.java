package com.fentalor.stock.module.quote.stockquote.api.bean;

import java.io.Serializable;

public class FinanceLabel implements Serializable {
    private String label;

    public String getLabel() {
        return label;
    }
}
