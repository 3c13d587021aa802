/*
 * Lets a tester keep a list of H5 test pages and open any of them in DebugWebViewActivity; the
 * list is stored as a JSON array in a file under the app root directory. The in-memory pages list
 * is the single source: onCreate reads it from the file and a SlimAdapter shows it. After each
 * add, edit or delete the adapter is notified and the whole list is written back to the file.
 * Adding and editing go through WebTestEditActivity, whose result is copied into a new or existing
 * entry.
 */
package com.fentalor.stock.module.debug;

import dialogs.DialogHelper;

import app.util.FileUtils;
import app.util.UiUtil;


import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.fentalor.stock.R;
import com.fentalor.stock.views.TitleBar;
import com.fentalor.stock.views.itemdivider.CommonItemDivider;
import com.fentalor.stock.views.recycler.SlimAdapter;
import com.yx.basic.base.ActivityResultListener;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.common.SingleManager;
import com.yx.basic.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import viewholder.ViewOps;

public class WebTestActivity extends BaseActivity {
    /**
     * Path of the JSON file that both loadPages and savePages use; it is fixed when the class is
     * initialized.
     */
    private static final String PAGES_FILE_PATH = GlobalConfig.appRootDir + "h5_test_pages.txt";
    /**
     * Shared by the adapter, the click handlers and the editor callback; an edit changes the
     * existing entry in place.
     */
    private List<H5TestPage> pages = new ArrayList<>();
    private SlimAdapter adapter;
    private RecyclerView recyclerView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_test);
        // Pages are loaded before initViews, which hands the filled list to the adapter.
        loadPages();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void loadPages() {
        try {
            GlobalConfig.initDirs(getApplicationContext());
            String fileContent = FileUtils.readFile(PAGES_FILE_PATH);
            // Gson returns null for empty content, e.g. a blank file, and the list then ends up
            // empty; a read or parse failure that throws is logged and leaves the list unchanged.
            List<H5TestPage> decodePages = SingleManager.getGson().fromJson(fileContent, new TypeToken<List<H5TestPage>>() {
            }.getType());
            pages.clear();
            if (decodePages != null) {
                pages.addAll(decodePages);
            }
            adapter.updateData(pages);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    private void savePages() {
        try {
            GlobalConfig.initDirs(getApplicationContext());
            // Writes the whole list each time and replaces the file; failures are swallowed
            // without logging.
            String content = SingleManager.getGson().toJson(pages, new TypeToken<List<H5TestPage>>() {
            }.getType());
            FileUtils.writeFile(content, PAGES_FILE_PATH);
        } catch (Exception e) {
            //ignore
        }
    }

    private void initViews() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.getRightView().setVisibility(View.VISIBLE);
        titleBar.getRightView().setText("添加");
        titleBar.getRightView().setTextColor(getResources().getColor(R.color.dark_default_text_color));
        titleBar.getRightView().setPadding(UiUtil.dp2px(13), 0, UiUtil.dp2px(13), 0);
        // The title bar's right text acts as an add button and opens the editor with no entry.
        titleBar.getRightView().setOnClickListener(this::onAddClicked);
        recyclerView = findViewById(R.id.recycler_view);
        int lineHeight = UiUtil.dp2px(5);
        recyclerView.addItemDecoration(new CommonItemDivider(
                this, RecyclerView.VERTICAL, lineHeight, getResources().getColor(R.color.dividerColor)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = SlimAdapter.create()
                .addType(R.layout.h5_test_page_item, H5TestPage.class, this::bindPageItem)
                .attachTo(recyclerView);
        adapter.updateData(pages);
    }

    private void onAddClicked(View view) {
        openEditor(null);
    }

    private void bindPageItem(H5TestPage pageInfo, ViewOps vh) {
        vh.setText(R.id.id_tv, pageInfo.id)
                .setText(R.id.name_tv, pageInfo.name)
                .setText(R.id.url_tv, pageInfo.url)
                .setText(R.id.show_close_btn_desc_tv, pageInfo.closeBtnVisible ? "显示关闭按钮" : "隐藏关闭按钮")
                .setText(R.id.show_titlebar_desc_tv, pageInfo.titleBarVisible ? "显示TitleBar" : "隐藏TitleBar")
        ;
        // A tap opens the page; a long press offers edit and delete.
        vh.getItemView().setOnClickListener(v -> openPage(pageInfo, v));
        vh.getItemView().setOnLongClickListener(v -> onItemLongClick(pageInfo, v));

    }

    private boolean onItemLongClick(H5TestPage pageInfo, View view) {
        DialogHelper.showMultiChoiceDialog(this, pageInfo.name,
                (dialog, v, which, text) -> onItemDialogSelected(pageInfo, dialog, v, which, text),
                "编辑", "删除");
        // Returns true to consume the long press, so the item's click does not fire as well.
        return true;
    }

    private void onItemDialogSelected(H5TestPage pageInfo, MaterialDialog dialog, View view, int which, CharSequence text) {
        switch (which) {
            case 0:
                openEditor(pageInfo);
                break;
            case 1:
                // Removes by equals, which H5TestPage does not override, so the exact clicked
                // instance goes even if another entry has the same fields.
                pages.remove(pageInfo);
                adapter.notifyDataSetChanged();
                savePages();
                break;
        }
    }

    private void openPage(H5TestPage pageInfo, View view) {
        DebugWebViewActivity.start(this, pageInfo.name, pageInfo.url, pageInfo.titleBarVisible, pageInfo.closeBtnVisible);
    }

    /**
     * A null entry means add: no extras are sent and the result becomes a new entry. Otherwise the
     * editor is prefilled and the result overwrites this same instance.
     */
    private void openEditor(H5TestPage info) {
        Intent intent = new Intent(this, WebTestEditActivity.class);
        if (info != null) {
            intent.putExtra("key_id", info.id);
            intent.putExtra("key_name", info.name);
            intent.putExtra("key_url", info.url);
            intent.putExtra("key_close_btn_visible", info.closeBtnVisible);
            intent.putExtra("key_titlebar_visible", info.titleBarVisible);
        }
        // The callback works on the activity it is given, not this, for pages, adapter and
        // savePages; a cancelled or data-less result changes nothing.
        startActivityForResult(intent, (ActivityResultListener<WebTestActivity>) (activity, requestCode, resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK && null != data) {
                String id = data.getStringExtra("key_id");
                String name = data.getStringExtra("key_name");
                String url = data.getStringExtra("key_url");
                // Missing flags default to true, matching H5TestPage's field defaults.
                boolean closeBtnVisible = data.getBooleanExtra("key_close_btn_visible", true);
                boolean titleBarVisible = data.getBooleanExtra("key_titlebar_visible", true);
                H5TestPage pageInfo = info;
                if (null == pageInfo) {
                    pageInfo = new H5TestPage();
                    activity.pages.add(pageInfo);
                }
                pageInfo.id = id;
                pageInfo.name = name;
                pageInfo.url = url;
                pageInfo.closeBtnVisible = closeBtnVisible;
                pageInfo.titleBarVisible = titleBarVisible;
                activity.adapter.notifyDataSetChanged();
                activity.savePages();
            }
        });
    }

    /**
     * One test page as stored in the file. The serialized names are the file format: id is saved
     * as time and closeBtnVisible as showCloseBtn, so changing them stops existing files from
     * loading into these fields.
     */
    public static class H5TestPage {
        @SerializedName("name")
        String name;
        @SerializedName("time")
        String id;
        @SerializedName("url")
        String url;
        /**
         * Gson uses the no-argument constructor, so entries missing either flag load as true.
         */
        @SerializedName("titleBarVisible")
        boolean titleBarVisible = true;
        @SerializedName("showCloseBtn")
        boolean closeBtnVisible = true;

    }
}
