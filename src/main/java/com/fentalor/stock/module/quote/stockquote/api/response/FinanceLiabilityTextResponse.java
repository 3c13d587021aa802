package com.fentalor.stock.module.quote.stockquote.api.response;

import java.io.Serializable;

public class FinanceLiabilityTextResponse implements Serializable {
}
