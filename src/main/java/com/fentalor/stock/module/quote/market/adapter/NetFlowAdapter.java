/*
 * Binds a scrolling ranking of net inflow figures per stock, with six inflow columns per row. Rows
 * are laid over a loaded slice: setData records the slice's starting position and the total row
 * count, toDataIndex and getItem map positions into the slice, and positions outside it show "--".
 * Each row scales six raw inflow integers by the item's price base before formatting and colouring
 * them. It marks delayed quotes from the user's permission level for the permission type given at
 * construction.
 */
package com.fentalor.stock.module.quote.market.adapter;

import app.finance.QuoteFormatter;
import app.util.UiUtil;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.response.WarrantInflowRank;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.hvscroll.HVSRecyclerAdapter;
import com.fentalor.stock.views.hvscroll.HVSRecyclerViewHolder;
import com.yx.basic.common.SingleManager;
import netflow.NetFlowClickListener;

import java.util.List;

public class NetFlowAdapter extends HVSRecyclerAdapter<WarrantInflowRank.NetFlowBean> {
  /**
   * Total rows in the list; getItemCount returns it with no extra tips row added.
   */
  private int totalCount = 0;
  private int dataOffset = 0;
  private String quotePermissionType;
  private NetFlowClickListener clickListener;

  public NetFlowAdapter(Context context, String permissionType, NetFlowClickListener clickListener) {
    super(context, null, R.layout.layout_net_flow_item, R.id.scroll_layout);
    this.quotePermissionType = permissionType;
    this.clickListener = clickListener;
  }

  @Override
  public HVSRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // View type 1 inflates the tip layout into a holder that binds nothing of its own;
    // getItemViewType here defers to the base adapter, which decides when this type is used.
    if (viewType == 1) {
      View v = inflater.inflate(R.layout.item_bmp_tip, parent, false);
      return new TipViewHolder(v);
    }
    return super.onCreateViewHolder(parent, viewType);
  }

  /**
   * Example: offset 40 and position 43 give index 3; getItem rejects results outside the slice.
   */
  public int toDataIndex(int position) {
    return position - dataOffset;
  }

  @Override
  public WarrantInflowRank.NetFlowBean getItem(int position) {
    int dataIndex = toDataIndex(position);
    // An out-of-range index or a missing list returns null; bindData renders that as placeholders,
    // and onItemClick still passes the null to the listener.
    if (dataList != null && dataIndex >= 0 && dataIndex < dataList.size()) {
      return dataList.get(dataIndex);
    }
    return null;
  }

  @Override
  public int getItemCount() {
    return totalCount;
  }

  @Override
  public int getItemViewType(int position) {
    return super.getItemViewType(position);
  }

  @Override
  protected HVSRecyclerViewHolder createViewHolder(View itemView, int viewType) {
    return new NetFlowViewHolder(itemView);
  }

  public void setData(int offset, int totalCount, List<WarrantInflowRank.NetFlowBean> dataList) {
    this.dataOffset = offset;
    this.totalCount = totalCount;
    setDataList(dataList);
  }

  private class NetFlowViewHolder extends HVSRecyclerViewHolder {
    private TextView stockNameTv;
    private TextView stockCodeTv;
    private TextView selectedTv;
    private TextView longPosTv;
    private TextView callTv;
    private TextView bullTv;
    private TextView shortPosTv;
    private TextView putTv;
    private TextView bearTv;
    private View delayView;

    public NetFlowViewHolder(View itemView) {
      super(itemView);
      stockNameTv = itemView.findViewById(R.id.stock_name_tv);
      stockCodeTv = itemView.findViewById(R.id.stock_code_tv);
      selectedTv = itemView.findViewById(R.id.tv_selected);
      longPosTv = itemView.findViewById(R.id.tv_pos_long);
      callTv = itemView.findViewById(R.id.tv_type_call);
      bullTv = itemView.findViewById(R.id.tv_type_bull);
      shortPosTv = itemView.findViewById(R.id.tv_pos_short);
      putTv = itemView.findViewById(R.id.tv_type_put);
      bearTv = itemView.findViewById(R.id.tv_type_bear);
      delayView = itemView.findViewById(R.id.tv_delay);
      // Taps on the stock area go to the click listener, while taps on the selected-stock text
      // open the stock detail screen instead.
      itemView.findViewById(R.id.laout_stock).setOnClickListener(this::onItemClick);
      selectedTv.setOnClickListener(this::openStockDetail);
    }

    private void openStockDetail(View v){
      // The adapter position is read at click time, because the holder may have been rebound to
      // another row since construction.
      WarrantInflowRank.NetFlowBean item = getItem(getAdapterPosition());
      // Rows with no data or no derivative ignore the tap.
      if (item != null && item.derivative != null){
        StockDetailActivity.startActivity(NetFlowAdapter.this.context, item.derivative.market, item.derivative.symbol);
      }
    }

    private void onItemClick(View v) {
      if (clickListener != null) {
        clickListener.onClick(getItem(getAdapterPosition()));
      }
    }

    @Override
    protected void bindData(int position, Object bundle) {
      // The base bind runs first, before this row fills its own fields.
      super.bindData(position, bundle);
      WarrantInflowRank.NetFlowBean item = getItem(position);
      if (item != null) {
        // Puts a 16 by 11 dp market icon to the left of the name.
        ResourceUtils.setLeftDrawable(NetFlowAdapter.this.context, stockNameTv, QuoteFormatter.getMarketIcon(item.asset.market), UiUtil.dp2px(16.0F), UiUtil.dp2px(11.0F));
        stockNameTv.setText(item.asset.name);
        stockCodeTv.setText(item.asset.secuCode);
        selectedTv.setText(item.selectedStock());
        // Raw inflows are integers scaled by 10 to the power priceBase; for example, longPosNetIn
        // 123456 with priceBase 2 gives 1234.56, which is formatted to 2 decimals and coloured by
        // QuoteFormatter from the same value.
        double value = item.asset.longPosNetIn * 1.0d / Math.pow(10, item.asset.priceBase);
        longPosTv.setText(QuoteFormatter.formatAmount(value, 2, true));
        longPosTv.setTextColor(QuoteFormatter.getChangeColor(value));
        value = item.asset.subNetIn * 1.0d / Math.pow(10, item.asset.priceBase);
        callTv.setText(QuoteFormatter.formatAmount(value, 2, true));
        callTv.setTextColor(QuoteFormatter.getChangeColor(value));
        value = item.asset.bullNetIn * 1.0d / Math.pow(10, item.asset.priceBase);
        bullTv.setText(QuoteFormatter.formatAmount(value, 2, true));
        bullTv.setTextColor(QuoteFormatter.getChangeColor(value));
        value = item.asset.shortPosNetIn * 1.0d / Math.pow(10, item.asset.priceBase);
        shortPosTv.setText(QuoteFormatter.formatAmount(value, 2, true));
        shortPosTv.setTextColor(QuoteFormatter.getChangeColor(value));
        value = item.asset.putNetIn * 1.0d / Math.pow(10, item.asset.priceBase);
        putTv.setText(QuoteFormatter.formatAmount(value, 2, true));
        putTv.setTextColor(QuoteFormatter.getChangeColor(value));
        value = item.asset.bearNetIn * 1.0d / Math.pow(10, item.asset.priceBase);
        bearTv.setText(QuoteFormatter.formatAmount(value, 2, true));
        bearTv.setTextColor(QuoteFormatter.getChangeColor(value));
        // A permission level of 1 or less marks the quote as delayed; the level is read from the
        // current user for the permission type given at construction.
        int permission = SingleManager.getUserInfo().getQuotePermission(quotePermissionType);
        if (permission <= 1) {
          delayView.setVisibility(View.VISIBLE);
        } else {
          delayView.setVisibility(View.GONE);
        }
      } else {
        int color = QuoteFormatter.getChangeColor(0.0);
        stockNameTv.setText("--");
        // Clears the market icon so a recycled holder does not keep the previous stock's icon.
        ResourceUtils.setLeftDrawable(NetFlowAdapter.this.context, stockNameTv, null, 0, 0);
        stockCodeTv.setText("--");
        selectedTv.setText("--");
        longPosTv.setTextColor(color);
        callTv.setTextColor(color);
        bullTv.setTextColor(color);
        shortPosTv.setTextColor(color);
        putTv.setTextColor(color);
        bearTv.setTextColor(color);
        longPosTv.setText("--");
        callTv.setText("--");
        bullTv.setText("--");
        shortPosTv.setText("--");
        putTv.setText("--");
        bearTv.setText("--");
        delayView.setVisibility(View.GONE);
      }
    }
  }

  private class TipViewHolder extends HVSRecyclerViewHolder {
    public TipViewHolder(@NonNull View itemView) {
      super(itemView);
    }
  }
}
