/*
 * Binds a scrolling ranking of newly listed stocks over a loaded slice of quote items. setData
 * records the slice's starting position, the total row count and the slice; getItem maps positions
 * into it, and positions outside it render "--". For rank type 1 with at least 20 rows, one extra
 * row is counted and positions from 20 on get view type 1, which onCreateViewHolder fills with the
 * tip layout. Two extra columns appear only when the market passed at construction is "hk".
 */
package com.fentalor.stock.module.quote.market.adapter;

import app.finance.QuoteFormatter;
import app.util.UiUtil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.bean.market.QuoteItem;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.hvscroll.HVSRecyclerAdapter;
import com.fentalor.stock.views.hvscroll.HVSRecyclerViewHolder;

import java.util.List;

public class NewStockRankAdapter extends HVSRecyclerAdapter<QuoteItem> {

  /**
   * Shared by all holders, so it holds the icon of the most recently bound row.
   */
  private Drawable marketIcon;
  private String market;

  private int totalCount = 0;
  private int dataOffset = 0;
  /**
   * Rank type 1 enables the tip row; rank type 0 shows the delay logo.
   */
  private int rankType;

  public NewStockRankAdapter(Context context, int type, String market) {
    super(context, null, R.layout.layout_new_stocks_rank_item, R.id.scroll_layout);
    this.rankType = type;
    this.market = market;
  }

  @Override
  public HVSRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == 1) {
      View v = inflater.inflate(R.layout.item_bmp_tip, parent, false);
      return new TipViewHolder(v);
    }
    return super.onCreateViewHolder(parent, viewType);
  }

  /**
   * Example: offset 20 and position 27 give index 7; getItem rejects negative or too-large
   * results.
   */
  public int toDataIndex(int position) {
    return position - dataOffset;
  }

  @Override
  public QuoteItem getItem(int position) {
    int dataIndex = toDataIndex(position);
    if (dataList != null && dataIndex >= 0 && dataIndex < dataList.size()) {
      return dataList.get(dataIndex);
    }
    return null;
  }

  @Override
  public int getItemCount() {
    if (rankType == 1) {
      // Example: totalCount 20 gives 21 rows, with position 20 as the tip row; with 19 rows no tip
      // row is added.
      if (totalCount >= 20) {
        return totalCount + 1;
      }
    }
    return totalCount;
  }

  @Override
  public int getItemViewType(int position) {
    if (rankType == 1) {
      // Every position from 20 upward is type 1 for this rank type, whatever totalCount is.
      if (position >= 20) {
        return 1;
      }
    }
    return super.getItemViewType(position);
  }

  @Override
  protected HVSRecyclerViewHolder createViewHolder(View itemView, int viewType) {
    return new NewStockViewHolder(itemView);
  }

  /**
   * Callers supply the offset and total count along with the slice, so the count may exceed the
   * slice size.
   */
  public void setData(int offset, int totalCount, List<QuoteItem> dataList) {
    this.dataOffset = offset;
    this.totalCount = totalCount;
    setDataList(dataList);
  }

  private class NewStockViewHolder extends HVSRecyclerViewHolder {
    private TextView stockNameTv;
    private TextView stockCodeTv;
    private TextView nowTv;
    private TextView changeTv;
    private TextView rocTv;
    private TextView volumeTv;
    private TextView amountTv;
    private TextView turnoverRateTv;
    private TextView ampTv;
    private TextView delayLogoTv;
    private TextView winningRateTv;
    private TextView greyRocTv;

    public NewStockViewHolder(View itemView) {
      super(itemView);
      stockNameTv = itemView.findViewById(R.id.stock_name_tv);
      stockCodeTv = itemView.findViewById(R.id.stock_code_tv);
      nowTv = itemView.findViewById(R.id.now_tv);
      rocTv = itemView.findViewById(R.id.roc_tv);
      changeTv = itemView.findViewById(R.id.change_tv);
      turnoverRateTv = itemView.findViewById(R.id.turnover_rate_tv);
      volumeTv = itemView.findViewById(R.id.volume_tv);
      amountTv = itemView.findViewById(R.id.amount_tv);
      ampTv = itemView.findViewById(R.id.amp_tv);
      delayLogoTv = itemView.findViewById(R.id.mDelayLogo);
      winningRateTv = itemView.findViewById(R.id.winning_rate_tv);
      greyRocTv = itemView.findViewById(R.id.grey_roc_tv);
    }

    @Override
    protected void bindData(int position, Object payload) {
      QuoteItem item = getItem(position);
      // Visibility is set before the null check so data and placeholder rows share one column
      // layout; greyRocTv copies winningRateTv's visibility, so this order must stay.
      winningRateTv.setVisibility(TextUtils.equals(market, "hk") ? View.VISIBLE : View.GONE);
      greyRocTv.setVisibility(winningRateTv.getVisibility());
      if (item != null) {
        stockNameTv.setText(item.stockName);
        // Appends the upper-cased market code; for example, stock code 1234 with market code hk
        // shows 1234.HK.
        stockCodeTv.setText(String.format("%s.%s", item.stockCode, item.marketCode.toUpperCase()));
        nowTv.setText(item.marginText);
        changeTv.setText(item.volumeText);
        rocTv.setText(item.marketCapText);
        changeTv.setTextColor(item.changeColor);
        turnoverRateTv.setTextColor(item.changeColor);
        ampTv.setTextColor(item.amplitudeColor);
        amountTv.setTextColor(item.amplitudeColor);
        turnoverRateTv.setText(item.sharesText);
        volumeTv.setText(item.lotSizeText);
        amountTv.setText(item.dividendText);
        ampTv.setText(item.yieldText);
        winningRateTv.setText(item.ytdText);
        greyRocTv.setText(item.quoteLevelText);
        greyRocTv.setTextColor(item.turnoverLevel);
        // Visibility is set in both branches because holders are recycled across rows.
        if (rankType == 0) {
          delayLogoTv.setVisibility(View.VISIBLE);
        } else {
          delayLogoTv.setVisibility(View.GONE);
        }
        // The icon is sized to 16 by 11 dp.
        marketIcon = QuoteFormatter.getMarketIcon(item.marketCode);
        marketIcon.setBounds(0, 0, UiUtil.dp2px(16.0F), UiUtil.dp2px(11.0F));
      } else {
        // Placeholder rows use the flat colour from resources and reset the texts, so recycled
        // holders show no stale values.
        int color = ResourceUtils.getColor(R.color.flat);
        stockNameTv.setText("--");
        stockCodeTv.setText("--");
        nowTv.setText("--");
        changeTv.setText("--");
        rocTv.setText("--");
        turnoverRateTv.setTextColor(color);
        changeTv.setTextColor(color);
        ampTv.setTextColor(color);
        amountTv.setTextColor(color);
        volumeTv.setText("--");
        amountTv.setText("--");
        turnoverRateTv.setText("--");
        ampTv.setText("--");
        delayLogoTv.setVisibility(View.GONE);
        winningRateTv.setText("--");
        greyRocTv.setText("--");
        greyRocTv.setTextColor(color);
      }
    }
  }

  private class TipViewHolder extends HVSRecyclerViewHolder {
    public TipViewHolder(View itemView) {
      super(itemView);
    }
  }

  @Override
  public void onBindViewHolder(HVSRecyclerViewHolder holder, int position) {
    System.nanoTime();
    super.onBindViewHolder(holder, position);
  }
}
