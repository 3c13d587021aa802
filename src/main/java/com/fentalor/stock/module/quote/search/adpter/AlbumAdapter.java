/*
 * Shows album image thumbnails in a RecyclerView and tracks which files the user picks. Each bind
 * loads the image and shows the state marker when the file is in selectedFiles. It also installs a
 * click handler that edits selectedFiles according to singleChoice and maxCount, redraws every row
 * and passes the list to the listener. setFiles swaps the data and drops the old selection.
 */
package com.fentalor.stock.module.quote.search.adpter;

import dialogs.DialogHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ClickUtils;
import com.fentalor.stock.utils.ImageLoader;
import com.yx.basic.common.album.data.AlbumFile;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.MyHolder> {
    private ArrayList<AlbumFile> files;
    /**
     * Selection in tap order. Membership is tested with contains, so it relies on AlbumFile
     * equality. getSelectedFiles and the listener both receive this same list instance.
     */
    private ArrayList<AlbumFile> selectedFiles = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private boolean singleChoice;
    private OnSelectionChangeListener selectionListener;
    /**
     * Cap for multi-choice mode. With 0, every new pick hits the error branch, since size < 0
     * never holds.
     */
    private int maxCount;

    public interface OnSelectionChangeListener {
        void onSelectionChanged(ArrayList<AlbumFile> selectedFiles);
    }

    public AlbumAdapter(ArrayList<AlbumFile> files, Context context, boolean singleChoice, int maxCount, OnSelectionChangeListener listener) {
        this.files = files;
        this.context = context;
        this.singleChoice = singleChoice;
        this.maxCount = maxCount;
        selectionListener = listener;
        inflater = LayoutInflater.from(context);
    }

    private void internalOnBindViewHolder(MyHolder holder, int position) {
        final AlbumFile file = files.get(position);
        ImageLoader.loadImage(context, file.getPath(), holder.imageView);
        // Visibility is set on every bind because holders are recycled and may still show a
        // previous row's marker.
        holder.stateView.setVisibility(selectedFiles.contains(file) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // Single-choice replaces the whole selection, but only when ClickUtils.isFastClick()
            // returns true. The AlbumFile checked flag is not touched on this path.
            if (singleChoice) {
                if (ClickUtils.isFastClick()) {
                    selectedFiles.clear();
                    selectedFiles.add(file);
                    notifyDataSetChanged();
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(selectedFiles);
                    }
                }
            } else {
                if (selectedFiles.contains(file)) {
                    file.setChecked(false);
                    selectedFiles.remove(file);
                } else {
                    // Example with maxCount 3: the first three distinct taps add files, and a
                    // fourth lands in the error branch. With maxCount 1, a second tap instead
                    // swaps the pick, clearing the old file's flag first.
                    if (selectedFiles.size() < maxCount) {
                        file.setChecked(true);
                        selectedFiles.add(file);
                    } else if (maxCount == 1) {
                        selectedFiles.get(0).setChecked(false);
                        selectedFiles.clear();
                        file.setChecked(true);
                        selectedFiles.add(file);
                    } else {
                        DialogHelper.showErrorMessage("不能再勾选了");
                    }
                }
                // Whole-list refresh, since a swap also changes a row other than the tapped one.
                notifyDataSetChanged();
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged(selectedFiles);
                }
            }
        });
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(inflater.inflate(R.layout.item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        internalOnBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return files == null ? 0 : files.size();
    }

    public ArrayList<AlbumFile> getSelectedFiles() {
        return selectedFiles;
    }

    public void setFiles(ArrayList<AlbumFile> files) {
        this.files = files;
        // Old selections may not exist in the new list, so they are dropped before the redraw.
        selectedFiles.clear();
        notifyDataSetChanged();
    }

    public void setSelectionListener(OnSelectionChangeListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView stateView;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_image);
            stateView = itemView.findViewById(R.id.iv_state);
        }
    }
}
