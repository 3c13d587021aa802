/*
 * Supplies ViewPager pages for a banner from a list of items. It asks the CustomBanner view
 * factory to create and bind each page, and reports taps to an optional listener. In loop mode the
 * page count gains two edge pages that mirror the last and first items. toRealPosition maps every
 * page index back to a data index before any factory call or list access. Views are cached per
 * page index and reused whenever the pager instantiates that page again.
 */
package com.fentalor.stock.views.banner;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class BannerPagerAdapter<T> extends PagerAdapter {

    private List<T> items;

    private Context context;

    private CustomBanner.BannerViewFactory<T> viewFactory;

    private CustomBanner.OnBannerClickListener<T> onItemClickListener;

    /**
     * Keyed by page index, not data index, so in loop mode the two edge pages keep views separate
     * from the real pages they mirror.
     */
    private SparseArray<View> viewCache = new SparseArray<>();

    /**
     * Taken from the factory at construction; setLoop changes it later, which changes the page
     * count.
     */
    private boolean loop;

    public BannerPagerAdapter(Context context, CustomBanner.BannerViewFactory<T> viewFactory, List<T> items){
        this.context = context;
        this.viewFactory = viewFactory;
        this.loop = viewFactory.isLoop();
        this.items = items;
    }

    /**
     * 将position转为实际数据位置
     */
    private int toRealPosition(int position) {
        // Example with three items in loop mode: getCount is 5, and pages 0 to 4 map to items 2,
        // 0, 1, 2, 0.
        if(loop){
            if(position == 0){
                return items.size() - 1;
            }else if(position == getCount() - 1){
                return 0;
            }else{
                return position - 1;
            }
        }else{
            return position;
        }
    }

    private void onItemClick(int position, Object item, View view){
        if(onItemClickListener != null){
            // The item reaches here as Object from the click lambda and is cast back to T without
            // a check.
            onItemClickListener.onBannerClick(position, (T) item);
        }
    }

    public void setOnItemClickListener(CustomBanner.OnBannerClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        // A null or empty list yields no pages, even in loop mode, so no edge pages are added.
        if(items == null  || items.isEmpty()){
            return 0;
        }
        if(loop){
            return items.size() + 2;
        }
        return items.size();
    }

    @Override
    public float getPageWidth(int position) {
        int realPosition = toRealPosition(position);
        return viewFactory.getPageWidth(realPosition);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes every notifyDataSetChanged, including the one in setLoop, drop and
        // rebuild all current pages.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int realPosition = toRealPosition(position);
        View view = viewCache.get(position);
        if(view == null){
            view = viewFactory.createView(context, realPosition);
            viewCache.put(position, view);
        }
        // A cached view may still be attached to another parent, and Android throws when adding a
        // view that has one, so it is detached first.
        ViewParent parent = view.getParent();
        if(parent != null){
            ((ViewGroup)parent).removeView(view);
        }
        T item = items.get(realPosition);
        // Binding runs on every instantiation, cached views included, so reused views show the
        // current item.
        viewFactory.bindView(context, view, realPosition, item);
        view.setOnClickListener(v -> onItemClick(realPosition, item, v));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        // Makes the pager read getCount again under the new extra-page rule.
        notifyDataSetChanged();
    }

    /**
     * Takes a data index, not a page index, and returns null when out of range or when there is no
     * data.
     */
    public T getItem(int position){
        if(items == null || items.isEmpty() || position < 0 || position >= items.size()){
            return null;
        }
        return items.get(position);
    }

    public boolean isLoop() {
        return loop;
    }

    /**
     * Looked up by page index, the same key that instantiateItem stores under.
     */
    public View getCachedView(int position) {
        return viewCache.get(position);
    }
}
