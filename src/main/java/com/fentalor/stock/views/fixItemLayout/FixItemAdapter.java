/*
 * A base adapter that feeds a FixItemLayout: the subclass supplies the item count, holder creation
 * and binding, and this class keeps the data list. FixItemLayout.setAdapter calls attach, which
 * stores the layout. notifyDataChanged posts a refresh of positions 0 to getCount through
 * SingleManager's handler tools, so the rebinding runs after the current call returns, not inline.
 */
package com.fentalor.stock.views.fixItemLayout;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.yx.basic.common.SingleManager;

import java.util.ArrayList;
import java.util.List;

import fixitem.FixItemHolder;

/**
 * FixItem 列表对象
 */
public abstract class FixItemAdapter<VH extends FixItemHolder,T>{
    /**
     * Stays null until attach; the posted refresh calls into it.
     */
    private FixItemLayout layout ;
    protected Context context;
    protected List<T> dataList = new ArrayList<>();

    public FixItemAdapter(Context context) {
        this.context = context;

    }

    private void refreshLayout() {
        layout.refreshItems(0,getCount());
    }

    private void refreshLayoutWithData(Object data) {
        layout.refreshItemsWithData(0,getCount(),data);
    }

    protected final void attach(FixItemLayout layout){
        this.layout = layout;
    }
    public final void notifyDataChanged(){
        SingleManager.getHandlerTools().post(this::refreshLayout);
    }
    public  final void notifyDataChanged(Object obj){
        // The object is passed unchanged to each bindViewHolder call of that refresh.
        SingleManager.getHandlerTools().post(()->refreshLayoutWithData(obj));
    }
    public abstract int getCount();
    public abstract VH createViewHolder(@NonNull ViewGroup parent) ;
    public abstract void bindViewHolder(VH holder,int position,Object data) ;
    public List<T> getDataList(){
        return dataList;
    }
    /**
     * Returns null for any position outside the list, including negatives.
     */
    public T getItem(int position){
        if (position >=0 && position < dataList.size()){
            return dataList.get(position);
        }
        return null;
    }
    /**
     * A null list is ignored and the old list is kept. Otherwise the list is stored by reference
     * and a refresh is posted.
     */
    public void setDataList(List<T> list){
        if (list != null){
            dataList = list;
            notifyDataChanged();
        }
    }





}
