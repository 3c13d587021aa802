/*
 * Reuses all of TickTradeAdapter's tick merging and binding and changes only the row layout,
 * item_tick_portait, which must therefore supply the tv_name, tv_price, tv_count and iv_direction
 * views that TickViewHolder looks up.
 */
package com.fentalor.stock.module.quote.stockquote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.fentalor.stock.R;

public class TickPortaitAdapter extends TickTradeAdapter {

	public TickPortaitAdapter(Context context) {
		super(context);
	}

	@Override
	protected TickViewHolder onCreateView(@NonNull ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.item_tick_portait, parent, false);
		return new TickViewHolder(view);
	}

}
