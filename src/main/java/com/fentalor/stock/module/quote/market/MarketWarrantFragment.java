/*
 * Supplies the "warrant" type to the shared derivative page base class.
 */
package com.fentalor.stock.module.quote.market;

public class MarketWarrantFragment extends DerivativeBaseFragment{
    @Override
    public String getDerivativeType() {
        return "warrant";
    }
}
