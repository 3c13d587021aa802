/*
 * Builds a navigation menu from one flat list that mixes section headings (NavigationType) with
 * entries (Label). getItemViewType maps headings to type 0 and everything else to type 1;
 * onCreateViewHolder picks the matching layout, and onBindViewHolder dispatches on the holder's
 * class. A heading shows its text and a Glide-loaded icon, and load events go to the caller's
 * RequestListener. An entry shows a red dot while NavigationCache says it should, and a tap clears
 * that dot and jumps through YxUtils.
 */
package com.fentalor.stock.module.user.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fentalor.stock.R;
import com.fentalor.stock.enter.MainActivity;
import com.fentalor.stock.model.storage.sharedpreferences.NavigationCache;
import com.fentalor.stock.utils.YxUtils;
import com.yx.basic.model.http.api.user.response.NavigationResponse;

import java.util.List;

import com.bumptech.glide.request.RequestListener;

public class NavigationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Mixed list: a NavigationType is bound as a heading and any other element as a Label, so an
     * element of another type fails the cast in onBindViewHolder.
     */
    private List<Object> items;

    /**
     * Attached to every heading icon request so the owner is told whether each load succeeded or
     * failed.
     */
    private RequestListener<Drawable> imageLoader;

    public NavigationAdapter(Context context, List<Object> items, RequestListener<Drawable> imageLoader) {
        this.context = context;
        this.items = items;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a heading and type 1 an entry; onCreateViewHolder treats any nonzero type as
        // an entry.
        if (items.get(position) instanceof NavigationResponse.NavigationType) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NavigationTitleViewHolder) {
            ((NavigationTitleViewHolder) holder).bind((NavigationResponse.NavigationType) this.items.get(position));
        } else if (holder instanceof ElementViewHolder) {
            ((ElementViewHolder) holder).bind((NavigationResponse.Label) this.items.get(position));
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType != 0) {
            return new ElementViewHolder(LayoutInflater.from(this.context).inflate(R.layout.navigation_item, parent, false));
        }
        return new NavigationTitleViewHolder(LayoutInflater.from(this.context).inflate(R.layout.navigation_title, parent, false));
    }

    public class ElementViewHolder extends RecyclerView.ViewHolder {

        public View dividerView;

        private final View dotView;
        public TextView titleView;

        ElementViewHolder(@NonNull View itemView) {
            super(itemView);
            dividerView = itemView.findViewById(R.id.divider_view);
            titleView = (TextView) itemView.findViewById(R.id.title_tv);
            dotView = itemView.findViewById(R.id.view_dot);
        }

        private void jumpTo(NavigationResponse.Label data) {
            // jumpMethod must be a decimal integer string, because parseInt throws
            // NumberFormatException for anything else.
            YxUtils.handleJump(NavigationAdapter.this.context, Integer.parseInt(data.getJumpMethod()), data.getJumpAddress(), false);
        }

        /**
         * The dot is cleared and recorded in NavigationCache before the jump, so it stays hidden
         * on later binds.
         */
        private void onItemClicked(NavigationResponse.Label data, View v) {
            if (dotView.getVisibility() == View.VISIBLE) {
                dotView.setVisibility(View.GONE);
                NavigationCache.saveRedPoint(data);
            }

            // Inside MainActivity the jump waits 250 ms on the title view's handler; in any other
            // context it runs at once with the same arguments.
            if (context instanceof MainActivity) {
                titleView.postDelayed(() -> jumpTo(data), 250);
            } else {
                YxUtils.handleJump(NavigationAdapter.this.context, Integer.parseInt(data.getJumpMethod()), data.getJumpAddress(), false);
            }
        }

        public void bind(NavigationResponse.Label data) {
            this.titleView.setText(data.getText());

            // The dot state is read from NavigationCache on every bind, so a recycled holder shows
            // the state of its new item.
            dotView.setVisibility(NavigationCache.shouldShowRedPoint(data) ? View.VISIBLE : View.GONE);

            // The listener is replaced on each bind so that it captures the data of the item now
            // shown.
            titleView.setOnClickListener(v -> onItemClicked(data, v));
        }
    }

    class NavigationTitleViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;

        private TextView titleView;

        NavigationTitleViewHolder(@NonNull View v) {
            super(v);
            this.titleView = (TextView) v.findViewById(R.id.title_tv);
            this.iconView = (ImageView) v.findViewById(R.id.icon_iv);
        }

        public void bind(NavigationResponse.NavigationType data) {
            this.titleView.setText(data.getText());
            // Glide.with(itemView) ties the request to the view's lifecycle, and into(iconView)
            // replaces any earlier request on that view when the holder is reused.
            Glide.with(itemView).asDrawable()
                    .load(data.getIcon())
                    .listener(imageLoader).into(iconView);
        }
    }
}
