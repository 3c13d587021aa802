/*
 * Hosts the income, balance and cash-flow chart fragments in one screen and slides the screen in
 * from the right on entry.
 */
package com.fentalor.stock.module.quote.stockquote.finance;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fentalor.stock.R;
import com.yx.basic.base.BaseFragment;

public class FinanceChartFragment extends BaseFragment {

	@Override
	protected void initBaseView(View view) {
		super.initBaseView(view);
		addChartFragments();
	}

	private void addChartFragments() {
		// All three children are placed in a single transaction. replace swaps out any child
		// already in a container, so each container holds one chart. Every call creates new child
		// instances.
		getChildFragmentManager().beginTransaction()
				.replace(R.id.fl_finance_income, new FinanceIncomeChartFragment())
				.replace(R.id.fl_finance_balance, new FinanceBalanceChartFragment())
				.replace(R.id.fl_finance_cashflow, new FinanceCashflowChartFragment()).commit();
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// Only entering gets the right-in animation; exit uses the default.
		if (enter) {
			return AnimationUtils.loadAnimation(mActivity, R.anim.right_in_left);
		}
		return null;
	}

	@Override
	protected int getLayoutId() {
		// This layout must contain the three container ids used in addChartFragments.
		return R.layout.fragment_finance_chart;
	}
}
