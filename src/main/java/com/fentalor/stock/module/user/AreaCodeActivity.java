/*
 * Lists country area codes sorted by the pinyin of their index name, with search, a letter side
 * bar and sticky group headers, and returns the chosen code to the caller. areaList holds the full
 * sorted list, loaded in onResume. filteredList is what the adapter and the header decoration both
 * show, so it is changed in place and never reassigned. filterAreas rebuilds filteredList from
 * areaList on every text change, and scrollToLetter searches filteredList. Tapping a row finishes
 * with RESULT_OK and the code under "key_area_code".
 */
package com.fentalor.stock.module.user;

import app.util.CountryAreaUtil;
import app.util.PinyinUtils;
import app.util.EmptyCheckUtil;

import android.content.Intent;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.DensityUtils;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.fentalor.stock.views.AuthInputView;
import com.fentalor.stock.views.StickHeaderDecoration;
import com.fentalor.stock.views.TitleBar;
import com.fentalor.stock.views.recycler.SlimAdapter;
import com.fentalor.stock.views.recycler.SlimInjector;
import com.fentalor.stock.views.siderbar.WaveSideBarView;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.model.http.api.user.response.CountryAreaResponse;
import com.yx.basic.model.http.engine.base.ThreadSwitcher;
import com.yx.basic.utils.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;

import viewholder.ViewOps;

/**
 * 国家区号
 */
public class AreaCodeActivity extends BaseActivity {

    /**
     * The full sorted list, replaced once by onAreasLoaded and used as the source of each filter
     * pass. While it is empty, onResume loads it.
     */
    private List<CountryAreaResponse.CountryArea> areaList = new ArrayList<>();

    /**
     * The same instance is given to StickHeaderDecoration and the adapter, so it must only be
     * cleared and refilled. Reassigning it would leave both of them showing the old list.
     */
    private List<CountryAreaResponse.CountryArea> filteredList = new ArrayList<>();

    private SlimAdapter adapter;

    private WaveSideBarView sideBar;

    private RecyclerView recyclerView;

    private TextView emptyView;

    private AuthInputView searchInput;

    /**
     * Position the side bar last scrolled to, used so the device vibrates only when the target
     * changes. It starts at 0, so picking the first group first gives no vibration.
     */
    private int currentIndex;

    @Override
    protected boolean isHideKeyboardOnOutEdit() {
        return true;
    }

    /**
     * The touch counts as outside only when the focused view is an EditText and the point falls
     * outside its window rect, whose right edge is widened by 30dp. Example: for an input at left
     * 0 with width 300px, where 30dp converts to 90px, taps up to x 389 still count as inside.
     * Null or non-EditText focus returns false.
     */
    @Override
    protected boolean isShouldHideInput(View v, MotionEvent event) {
        //对出于是否获取焦点的输入框的操作
        boolean hideKey = false;
        if (v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth() + DensityUtils.dpToPx(30.0F);
            if (!(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom)) {
                // 点击在输入框区域之外，需要隐藏键盘
                hideKey = true;
            }
        }
        return hideKey;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any throwable during dispatch is logged, and the event is reported as unhandled.
        try {
            if (event.getAction() == MotionEvent.ACTION_DOWN && isHideKeyboardOnOutEdit()) {
                View v = getCurrentFocus();
                if (isShouldHideInput(v, event)) {
                    hideKeyboard(v);
                    if (v != null) {
                        v.clearFocus();
                    }
                }
            }
            return super.dispatchTouchEvent(event);
        } catch (Throwable th) {
            Logger.error(TAG, th);
            return false;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_area_code;
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();

        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setRightImg(R.drawable.ic_service_normal);
        ViewGroup.MarginLayoutParams rightViewLayoutParams = (ViewGroup.MarginLayoutParams) titleBar.getRightView().getLayoutParams();
        rightViewLayoutParams.rightMargin = DensityUtils.dpToPx(10.0F);
        titleBar.getRightView().setOnClickListener(this::onServiceClicked);

        emptyView = findViewById(R.id.empty_tv);
        searchInput = findViewById(R.id.search_et);
        searchInput.getSearchView().setVisibility(View.VISIBLE);
        searchInput.getSearchView().setOnClickListener(this::showSearchKeyboard);
        recyclerView = findViewById(R.id.recycler_view);
        sideBar = findViewById(R.id.side_bar);
        recyclerView.setLayoutManager(new LinearLayoutManager(AreaCodeActivity.this));
        recyclerView.addItemDecoration(new StickHeaderDecoration(AreaCodeActivity.this, filteredList));
        adapter = SlimAdapter.create()
                .register(R.layout.area_code_item, new SlimInjector<CountryAreaResponse.CountryArea>() {
                    @Override
                    public void onInject(CountryAreaResponse.CountryArea data, ViewOps<? extends ViewOps> viewOps) {
                        // Row text is the country name and the area code, separated by one space.
                        viewOps.setText(R.id.area_code_tv, data.getCountryName() + " " + data.getArea());
                        viewOps.setOnClickListener(R.id.item_view, view -> onAreaSelected(data, view));
                    }
                })
                .attachTo(recyclerView)
                .updateData(filteredList);
        sideBar.setOnSelectIndexItemListener(this::scrollToLetter);
        searchInput.setAfterTextChangeListener(this::filterAreas);

    }

    private void onServiceClicked(View view) {
        TradeAuthUtil.showTradeAccountDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads only while no list is held, so coming back to this screen keeps the current search
        // results.
        if (EmptyCheckUtil.isEmpty(areaList)) {
            loadAreas();
        }
    }

    private void loadAreas() {
        // The country list is fetched when just() is called, on the current thread. Sorting then
        // runs in map, and the result is delivered through ThreadSwitcher.mainThread().
        Observable.just(CountryAreaUtil.getCountryArea2().getOthersCountry())
                .map(AreaCodeActivity::sortAreas)
                .compose(ThreadSwitcher.mainThread())
                .subscribe(this::onAreasLoaded, this::logError);
    }

    private void onAreasLoaded(List<CountryAreaResponse.CountryArea> countryAreas) throws Throwable {
        areaList = countryAreas;
        // Fills filteredList with addAll instead of assigning it, which keeps the instance shared
        // with the decoration.
        filteredList.addAll(areaList);
        adapter.notifyDataSetChanged();
    }

    private void logError(Throwable error) throws Throwable {
        Logger.error(TAG, error);
    }

    /**
     * Walks the shown sorted list and takes the first entry whose pinyin initial matches, which is
     * the start of that letter's group. No match means no scroll.
     */
    private void scrollToLetter(String letter) {
        for (int i = 0; i < filteredList.size(); i++) {
            String firstLetter = PinyinUtils.toPinyinInitials(filteredList.get(i).getIndexName()).substring(0, 1);
            if (firstLetter.equalsIgnoreCase(letter)) {
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (mLayoutManager != null) {
                    mLayoutManager.scrollToPositionWithOffset(i, 0);
                    // Vibrates for 30ms only when the letter leads to a new position; cancel stops
                    // any vibration still running.
                    if (currentIndex != i) {
                        currentIndex = i;
                        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        if (vibrator != null) {
                            vibrator.cancel();
                            vibrator.vibrate(30);
                        }
                    }
                    return;
                }
            }
        }
    }

    private void filterAreas(Editable editable) {
        filteredList.clear();
        // Empty text brings back the full list and shows the search icon again.
        if (TextUtils.isEmpty(editable)) {
            searchInput.getSearchView().setVisibility(View.VISIBLE);
            filteredList.addAll(areaList);
        } else {
            searchInput.getSearchView().setVisibility(View.GONE);
            for (CountryAreaResponse.CountryArea item : areaList) {
                // 拼音
                String name = PinyinUtils.toPinyin(item.getIndexName()).toUpperCase();
                // An item matches when its area code contains the raw text, or when the
                // upper-cased pinyin of its index name or its upper-cased country name contains
                // the upper-cased text. Example: "86" matches on the area code, and "zhong"
                // becomes "ZHONG" and matches on the pinyin.
                if (item.getArea().contains(editable.toString()) || name.contains(editable.toString().toUpperCase()) || item.getCountryName().toUpperCase().contains(editable.toString().toUpperCase())) {
                    filteredList.add(item);
                }
            }
        }
        // The empty view shows only when no item matched.
        if (filteredList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    private void onAreaSelected(CountryAreaResponse.CountryArea model, View view) {
        Intent intent = new Intent();
        // Only the area code goes back to the caller.
        intent.putExtra("key_area_code", model.getArea());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showSearchKeyboard(View view) {
        EditText editText = searchInput.getEditText();
        editText.requestFocus();
        // Puts the cursor at the end of any text already typed before the keyboard opens.
        editText.setSelection(editText.getText().length());
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(editText, 0);
        }
    }

    /**
     * Sorts a copy, so the list from CountryAreaUtil keeps its own order.
     */
    private static List sortAreas(List list) {
        ArrayList<CountryAreaResponse.CountryArea> countryAreas = new ArrayList<>();
        countryAreas.addAll(list);
        Collections.sort(countryAreas, AreaCodeActivity::compareByIndexName);
        return countryAreas;
    }

    /**
     * Compares the upper-cased pinyin of both index names, ignoring case. A null on either side
     * counts as equal.
     */
    private static int compareByIndexName(CountryAreaResponse.CountryArea o1, CountryAreaResponse.CountryArea o2) {
        if (o1 != null && o2 != null) {
            String sort1 = PinyinUtils.toPinyin(o1.getIndexName()).toUpperCase();
            String sort2 = PinyinUtils.toPinyin(o2.getIndexName()).toUpperCase();
            return sort1.compareToIgnoreCase(sort2);
        }
        return 0;
    }

}
