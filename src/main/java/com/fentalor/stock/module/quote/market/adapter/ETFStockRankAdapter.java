/*
 * Feeds a scrolling ranking list of quote rows from a loaded window of data. setData records where
 * the loaded slice starts, how many rows the whole list has, and the slice itself. getItem turns
 * an adapter position into a slice index, and bindData fills a row from that item, or with "--"
 * placeholders when the position lies outside the slice. For rank types 0 and 1, one extra row
 * follows the data rows; getItemViewType marks it as type 1, so onCreateViewHolder builds a plain
 * tips text view for it.
 */
package com.fentalor.stock.module.quote.market.adapter;

import app.finance.QuoteFormatter;
import app.util.UiUtil;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.bean.market.QuoteItem;
import com.fentalor.stock.module.quote.market.BottomTipsItemViewHolder;
import com.fentalor.stock.views.hvscroll.HVSRecyclerAdapter;
import com.fentalor.stock.views.hvscroll.HVSRecyclerViewHolder;

import java.util.List;

public class ETFStockRankAdapter extends HVSRecyclerAdapter<QuoteItem> {

  /**
   * Size of the whole list rather than of the loaded slice; rows beyond the slice render as
   * placeholders.
   */
  private int totalCount = 0;
  private int dataOffset = 0;
  private int rankType;

  public ETFStockRankAdapter(Context context, String permissionType, int type) {
    super(context, null, R.layout.layout_etf_stocks_rank_item, R.id.scroll_layout);
    this.rankType = type;
  }

  @Override
  public HVSRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // View type 1 is the trailing tips row, built in code with 11 dp side and top margins and a 20
    // dp bottom margin; the rank type is handed to the tips holder.
    if (viewType == 1) {
      LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      ll.setMargins(UiUtil.dp2px(11.0F), UiUtil.dp2px(11.0F), UiUtil.dp2px(11.0F), UiUtil.dp2px(20.0F));
      TextView textView = new TextView(context);
      textView.setTextColor(context.getResources().getColor(R.color.colorTipHint));
      textView.setLayoutParams(ll);
      return new BottomTipsItemViewHolder(textView, rankType);
    }
    return super.onCreateViewHolder(parent, viewType);
  }

  @Override
  public int getItemCount() {
    // rank types 0 and 1 show an extra bottom tips row
    if (rankType == 0 || rankType == 1) {
      return totalCount + 1;
    } else if (rankType == 2 || rankType == 3) {
      // Rank types 2, 3 and any other value give exactly totalCount rows, so position totalCount
      // is never requested and no tips row appears.
      return totalCount;
    }
    return totalCount;
  }

  @Override
  public int getItemViewType(int position) {
    // The tips row sits right after the last data row: with totalCount 50, positions 0 to 49 are
    // data and position 50 is type 1.
    if (position == totalCount) {
      return 1;
    }
    return super.getItemViewType(position);
  }

  /**
   * Example: offset 20 and position 25 give index 5; the result can be negative or past the end of
   * the slice.
   */
  public int toDataIndex(int position) {
    return position - dataOffset;
  }

  @Override
  protected HVSRecyclerViewHolder createViewHolder(View itemView, int viewType) {
    return new EtfStockViewHolder(itemView);
  }

  public void setData(int offset, int totalCount, List<QuoteItem> dataList) {
    this.dataOffset = offset;
    this.totalCount = totalCount;
    setDataList(dataList);
  }

  @Override
  public QuoteItem getItem(int position) {
    // Example: offset 20 with a 20-element slice covers positions 20 to 39; position 45 gives
    // index 25, fails the bound check and returns null, so the row shows placeholders.
    int dataIndex = position - dataOffset;
    if (dataList != null && dataIndex >= 0 && dataIndex < dataList.size()) {
      return dataList.get(dataIndex);
    }
    return null;
  }

  @Override
  public void onBindViewHolder(HVSRecyclerViewHolder holder, int position) {
    System.nanoTime();
    super.onBindViewHolder(holder, position);
  }

  private class EtfStockViewHolder extends HVSRecyclerViewHolder {
    private TextView stockNameTv;
    private TextView stockCodeTv;
    private TextView nowPriceTv;
    private TextView changeTv;
    private TextView rocTv;
    private TextView volumeTv;
    private TextView amountTv;
    private TextView delayLogoTv;

    public EtfStockViewHolder(View itemView) {
      super(itemView);
      stockNameTv = itemView.findViewById(R.id.stock_name_tv);
      stockCodeTv = itemView.findViewById(R.id.stock_code_tv);
      nowPriceTv = itemView.findViewById(R.id.now_tv);
      rocTv = itemView.findViewById(R.id.roc_tv);
      changeTv = itemView.findViewById(R.id.change_tv);
      volumeTv = itemView.findViewById(R.id.volume_tv);
      amountTv = itemView.findViewById(R.id.amount_tv);
      delayLogoTv = itemView.findViewById(R.id.mDelayLogo);
    }

    @Override
    protected void bindData(int position, Object payload) {
      QuoteItem item = getItem(position);
      if (item != null) {
        stockNameTv.setText(item.stockName);
        stockCodeTv.setText(item.stockCode);
        nowPriceTv.setText(item.volumeText);
        rocTv.setText(item.turnoverText);
        changeTv.setText(item.highText);
        nowPriceTv.setTextColor(item.riseFallColor);
        changeTv.setTextColor(item.riseFallColor);
        rocTv.setTextColor(item.riseFallColor);
        volumeTv.setText(item.lowText);
        amountTv.setText(item.openText);
        // Visibility is set in both branches because holders are recycled between rows of
        // different data.
        if (rankType == 0) {
          delayLogoTv.setVisibility(View.VISIBLE);
        } else {
          delayLogoTv.setVisibility(View.GONE);
        }
      } else {
        // Placeholder rows take the colour QuoteFormatter gives a zero change, and every field is
        // reset so a recycled holder shows no stale quote.
        int color = QuoteFormatter.getChangeColor(0.0);
        stockNameTv.setText("--");
        stockCodeTv.setText("--");
        nowPriceTv.setText("--");
        changeTv.setText("--");
        rocTv.setText("--");
        nowPriceTv.setTextColor(color);
        changeTv.setTextColor(color);
        rocTv.setTextColor(color);
        volumeTv.setText("--");
        amountTv.setText("--");
        delayLogoTv.setVisibility(View.GONE);
      }
    }
  }
}
