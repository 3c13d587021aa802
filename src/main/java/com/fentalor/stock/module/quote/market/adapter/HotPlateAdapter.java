/*
 * Binds a list of hot sector rows, each showing the sector name, its rate of change in colour, and
 * its leading stock. setData stores the offset of the loaded slice, the total row count that
 * getItemCount reports, and the slice itself. Rows outside the slice get "--" placeholders with
 * their click handling removed. Clicks on a row or on its leading stock reach the
 * PlateActionListener through RxBinding streams throttled to one event per second.
 */
package com.fentalor.stock.module.quote.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.finance.QuoteFormatter;

import com.fentalor.stock.R;
import com.fentalor.stock.bean.market.QuoteTab;
import com.yx.basic.common.rx.NextObserver;
import com.yx.quote.domainmodel.model.quote.data.secu.bean.RelativeStockData;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;

import com.jakewharton.rxbinding4.view.RxView;

import kotlin.Unit;

public class HotPlateAdapter extends RecyclerView.Adapter<HotPlateAdapter.PlateViewHolder> {
  private Context context;
  private LayoutInflater inflater;
  private ArrayList<QuoteTab> plates;
  private PlateActionListener listener;
  /**
   * Total rows shown; only setData sets it, so the list stays empty until then.
   */
  private int itemCount = 0;
  private int dataOffset = 0;

  public HotPlateAdapter(Context context, PlateActionListener listener) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.listener = listener;
  }

  @NonNull
  @Override
  public PlateViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
    return new PlateViewHolder(inflater.inflate(R.layout.hot_plate_list_item, viewGroup, false));
  }

  public void setPlates(ArrayList<QuoteTab> plates) {
    this.plates = plates;
    // Rebinds every row; setData relies on this after it has updated the offset and count.
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return itemCount;
  }

  @Override
  public void onBindViewHolder(@NonNull PlateViewHolder holder, final int position) {
    // Positions before the offset, or at or beyond offset plus slice size, have no data; for
    // example, offset 10 with 5 plates binds plates only at positions 10 to 14.
    if (position < dataOffset || position - dataOffset >= plates.size()) {
      holder.plateNameTv.setText("--");
      holder.rocTv.setText("--");
      holder.rocTv.setTextColor(ContextCompat.getColor(context, R.color.flat));
      holder.leadStockTv.setText("--");
      // RxView.clicks works by installing a click listener on the view, so clearing it here stops
      // a recycled holder from reporting a plate it no longer shows.
      holder.itemView.setOnClickListener(null);
      holder.leadStockTv.setOnClickListener(null);
      return;
    }
    int index = position - dataOffset;
    final QuoteTab plate = plates.get(index);
    final RelativeStockData relativeStock = QuoteFormatter.getRelativeStock(plate.getQuoteInfo());
    holder.plateNameTv.setText(QuoteFormatter.getPlateName(plate.getQuoteInfo()));
    holder.rocTv.setText(QuoteFormatter.getRocText(plate.getQuoteInfo()));
    holder.rocTv.setTextColor(QuoteFormatter.getRocColor(plate.getQuoteInfo()));
    holder.leadStockTv.setText(QuoteFormatter.getLeadStockText(relativeStock));
    Observable<Unit> observable = RxView.clicks(holder.itemView);
    // throttleFirst passes the first click and drops further clicks within the next second; each
    // bind subscribes anew, replacing the view's previous listener.
    observable.throttleFirst(1, TimeUnit.SECONDS).subscribe(new NextObserver<Unit>() {

      @Override
      public void onNext(Unit value) {
        super.onNext(value);
        if (listener != null) {
          // index is the position within the plates slice, not the adapter position.
          listener.onPlateClick(plate, index);
        }
      }
    });
    Observable<Unit> observable1 = RxView.clicks(holder.leadStockTv);
    observable1.throttleFirst(1, TimeUnit.SECONDS).subscribe(new NextObserver<Unit>() {
      @Override
      public void onNext(Unit value) {
        super.onNext(value);
        if (listener != null) {
          listener.onLeadStockClick(relativeStock, index);
        }
      }
    });
  }

  public void setData(int offset, int totalCount, ArrayList<QuoteTab> dataList) {
    this.dataOffset = offset;
    this.itemCount = totalCount;
    setPlates(dataList);
  }

  static class PlateViewHolder extends RecyclerView.ViewHolder {
    public TextView plateNameTv;
    public TextView rocTv;
    public TextView leadStockTv;

    public PlateViewHolder(View itemView) {
      super(itemView);
      plateNameTv = itemView.findViewById(R.id.tv_plate_name);
      rocTv = itemView.findViewById(R.id.tv_roc);
      leadStockTv = itemView.findViewById(R.id.tv_lead_stock);
    }
  }

  public interface PlateActionListener {
    void onPlateClick(QuoteTab plate, int index);

    void onLeadStockClick(RelativeStockData stock, int index);
  }
}
