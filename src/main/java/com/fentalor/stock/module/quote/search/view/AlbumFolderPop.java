/*
 * Shows the album folders as a drop-down popup list that fills the screen's width. Each row shows
 * the folder name and the number of files in it. A tap on the name passes that folder to the
 * listener.
 */
package com.fentalor.stock.module.quote.search.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.views.recycler.SlimAdapter;
import com.yx.basic.common.album.data.AlbumFolder;

import java.util.ArrayList;

/**
 * The album picker's folder list, dropped down under its title: each folder with its image count; a
 * tap hands the folder to the listener.
 */
public class AlbumFolderPop extends PopupWindow {

    public interface OnFolderSelectedListener {
        void onFolderSelected(AlbumFolder folder);
    }

    public AlbumFolderPop(Context context, ArrayList<AlbumFolder> folders, OnFolderSelectedListener listener) {
        // The layout is inflated without a parent, so its root's XML layout params are not
        // applied; the popup itself sets full width and wrap-content height.
        super(LayoutInflater.from(context).inflate(R.layout.pop_album_folder, null, false),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with outside-touchable lets a touch outside the popup close it.
        setFocusable(true);
        setOutsideTouchable(true);
        RecyclerView list = getContentView().findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(context));
        SlimAdapter.create().register(R.layout.item_album_folder, AlbumFolder.class, (folder, row) -> {
            row.text(R.id.tv_name, folder.getName());
            // The count is the size of the folder's file list.
            row.text(R.id.tv_count, String.valueOf(folder.getAlbumFiles().size()));
            // Only the name text reacts to taps, and the popup is not dismissed here; closing it
            // is left to the listener.
            row.clicked(R.id.tv_name, v -> listener.onFolderSelected(folder));
        }).attachTo(list).updateData(folders);
    }
}
