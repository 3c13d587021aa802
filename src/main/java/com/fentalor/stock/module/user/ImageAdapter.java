/*
 * Grid adapter for picked pictures plus a trailing add cell, over a path list shared with its
 * owner, so removals here change the caller's list. The item count is one more than the number of
 * paths, capped at five, which drops the add cell once five pictures are present. Picture cells
 * open a full-screen viewer and can delete themselves; the add cell passes taps to the registered
 * listener.
 */
package com.fentalor.stock.module.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ImageLoader;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.SquareImgView;
import com.yx.basic.base.BaseApplication;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    private Context context;
    private ArrayList<String> imagePaths;
    private OnAddClickListener addClickListener;

    public ImageAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        // The list is kept as the same object the caller holds, not copied.
        this.imagePaths = imagePaths;
    }

    @Override
    public int getItemCount() {
        // E.g. 0 paths give 1 cell (add only), 3 give 4, 4 give 5, and 5 give 5 with no add cell.
        return Math.min(imagePaths.size() + 1, 5);
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.delete_image, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        // Positions below the path count are pictures; the one position after them is the add
        // cell.
        if (position < imagePaths.size()) {
            holder.deleteView.setVisibility(View.VISIBLE);
            ImageLoader.load(BaseApplication.getInstance(), imagePaths.get(position), holder.imageView);
            holder.imageView.setOnClickListener(v -> {
                PhotoViewActivity.start(BaseApplication.getTopActivity(), imagePaths, position);
            });
            holder.deleteView.setOnClickListener(v -> {
                // Removes from the shared list, then redraws every cell so each listener is
                // rebound with its new position.
                imagePaths.remove(position);
                notifyDataSetChanged();
            });
        } else {
            holder.imageView.setImageDrawable(
                    ResourceUtils.getDrawable(context, R.drawable.icon_add_pic));
            // INVISIBLE rather than GONE keeps the delete icon's space in the layout.
            holder.deleteView.setVisibility(View.INVISIBLE);
            holder.imageView.setOnClickListener(v -> {
                if (addClickListener != null) {
                    addClickListener.onAddClick();
                }
            });
        }
    }

    public void setAddClickListener(OnAddClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        SquareImgView imageView;
        ImageView deleteView;

        ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.pic_iv);
            deleteView = itemView.findViewById(R.id.delete_iv);
        }
    }

    public interface OnAddClickListener {

        void onAddClick();

    }

}
