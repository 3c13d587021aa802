package com.fentalor.stock.module.quote.stockquote.finance;

import com.yx.basic.model.http.api.ashare.AshareHttpLoader;

/**
 * The finance tab's list of an A-share stock: the A-share statement briefs of the report period
 * picked.
 */
public class AshareFinanceListFragment extends FinanceListFragment {

    private final AshareHttpLoader ashareHttpLoader = new AshareHttpLoader();

    @Override
    protected void refreshData() {
        String id = stock.getId();
        load(ashareHttpLoader.getFinanceIncomeList(id, quarter), profitStateLayout, this::showIncome);
        load(ashareHttpLoader.getFinanceLiabilityList(id, quarter), liabilityStateLayout, this::showLiability);
        load(ashareHttpLoader.getFinanceCashList(id, quarter), cashStateLayout, this::showCash);
    }
}
