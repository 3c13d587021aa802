/*
 * Lists login records fetched with an empty device id and reloads them on every onResume. The
 * records are sorted newest first with LoginDeviceDetailActivity.compareCreateTime. Then the first
 * record of each calendar day is flagged to show a date title, and the list is handed to the
 * adapter.
 */
package com.fentalor.stock.module.user;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.user.adapter.LoginDeviceHistoryAdapter;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.rx.DelayedTipTransformer;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.response.DeviceLoginBlogResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.net.StockBaseObserver;

public class LoginDeviceHistoryActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private LoginDeviceHistoryAdapter adapter;
    private UserLoader userLoader;
    private List<DeviceLoginBlogResponse.DeviceLoginDetailModel> loginRecords = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_device_history);
        userLoader = new UserLoader();
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with the initial empty list; each later load hands it the new list
        // through setDevices.
        adapter = new LoginDeviceHistoryAdapter(this, loginRecords);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadLoginLog();
    }

    private void loadLoginLog() {
        // An empty device id is passed here, whereas the detail screen passes a single device's
        // id.
        userLoader.getListLoginLog("")
                .compose(bindToLifecycle())
                .compose(new DelayedTipTransformer<>(this))
                .subscribe(new StockBaseObserver<BaseResponse<DeviceLoginBlogResponse>>() {
                    @Override
                    public void onNext(BaseResponse<DeviceLoginBlogResponse> baseResponse) {
                        super.onNext(baseResponse);
                        DeviceLoginBlogResponse deviceLoginBlogResponse = baseResponse.getData();
                        loginRecords = deviceLoginBlogResponse.getList();
                        // Sorting must run before markDateTitles, because the title goes to
                        // whichever record of a day comes first in list order.
                        sortRecords();
                        markDateTitles();
                        // setDevices is needed because loginRecords was replaced by a new list
                        // rather than filled in place.
                        adapter.setDevices(loginRecords);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private void markDateTitles() {
        Set<String> dateSet = new HashSet<>();
        // For example, three records on one day followed by one on the previous day give flags
        // true, false, false, true. A null or unparseable time falls back to "--", so all such
        // records share one title on the first of them.
        for (int i = 0; i < loginRecords.size(); i++) {
            String dateTime;
            try {
                // The full timestamp is parsed and then reformatted to day precision (yyyy/MM/dd),
                // so the time of day is ignored when grouping.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = simpleDateFormat.parse(loginRecords.get(i).getCreateTime());
                simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                dateTime = simpleDateFormat.format(date);
            } catch (ParseException | NullPointerException e) {
                e.printStackTrace();
                dateTime = "--";
            }
            if (dateSet.add(dateTime)) {
                loginRecords.get(i).setShowDateTitle(true);
            } else {
                loginRecords.get(i).setShowDateTitle(false);
            }
        }
    }

    private void sortRecords() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Collections.sort(loginRecords, (model, model1) -> LoginDeviceDetailActivity.compareCreateTime(simpleDateFormat, model.getCreateTime(), model1.getCreateTime()));
    }
}
