/*
 * Shows the signed-in user's login devices in a list and a count line of the form "online device
 * (n/max)". Each time the fragment resumes it fetches every login device through UserLoader, wraps
 * the returned token array as the list, and sorts it by create time. It then hands the list to
 * LoginDeviceManagementAdapter and rewrites the count text. A click on the login history view
 * opens LoginDeviceHistoryActivity.
 */
package com.fentalor.stock.module.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.user.adapter.LoginDeviceManagementAdapter;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.rx.DelayedTipTransformer;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.response.LoginDeviceInfoResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.net.StockBaseObserver;

public class LoginDeviceManagementFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private LoginDeviceManagementAdapter deviceAdapter;
    private TextView totalDeviceText;
    /**
     * Latest response; its max login count supplies the right-hand number of the count text.
     */
    private LoginDeviceInfoResponse deviceResponse;
    /**
     * Starts empty so the adapter has a list at creation; each successful load replaces this field
     * with a new list.
     */
    private List<LoginDeviceInfoResponse.TokenRespV0Model> tokenModels = new ArrayList<>();
    private UserLoader userLoader = new UserLoader();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_device_management, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Built over the initial empty list; later loads pass the fresh list through setDevices.
        deviceAdapter = new LoginDeviceManagementAdapter(this.tokenModels, getActivity());
        this.recyclerView.setAdapter(deviceAdapter);
        totalDeviceText = view.findViewById(R.id.total_device);
        // Placeholder count until the first response arrives, e.g. "(0/0)" before loading and
        // "(2/5)" after two devices with a limit of five.
        totalDeviceText.setText(getString(R.string.online_device) + " (0/0)");
        view.findViewById(R.id.login_history).setOnClickListener(v -> openLoginHistory(v));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreateView refreshes the list whenever the user comes
        // back, for example from the history screen.
        loadLoginDevices();
    }

    private void sortTokensByCreateTime() {
        // Create times are parsed with this pattern, so a string such as "2020-01-02 03:04:05" is
        // expected; the comparison itself is delegated to
        // LoginDeviceDetailActivity.compareCreateTime.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Collections.sort(this.tokenModels,
                (obj1, obj2) -> LoginDeviceDetailActivity.compareCreateTime(dateFormat, obj1.getCreateTime(), obj2.getCreateTime()));
    }

    private void openLoginHistory(View v) {
        startActivity(new Intent(getActivity(), LoginDeviceHistoryActivity.class));
    }

    private void loadLoginDevices() {
        // The request is bound to the fragment lifecycle and passed through DelayedTipTransformer
        // before the observer sees it.
        this.userLoader.getAllLoginDevice()
                .compose(bindToLifecycle())
                .compose(new DelayedTipTransformer<>(getActivity()))
                .subscribe(new StockBaseObserver<BaseResponse<LoginDeviceInfoResponse>>() {
                    @Override
                    public void onNext(BaseResponse<LoginDeviceInfoResponse> response) {
                        super.onNext(response);
                        deviceResponse = response.getData();
                        // A response without data leaves the previous list and count text
                        // unchanged.
                        if (deviceResponse != null) {
                            // Arrays.asList wraps the array as a fixed-size list; sorting works on
                            // it because it only swaps elements and never adds or removes them.
                            tokenModels = Arrays.asList(deviceResponse.getTokenRespVOList());

                            // Sorting must come before setDevices so the adapter receives the
                            // ordered list.
                            sortTokensByCreateTime();
                            deviceAdapter.setDevices(tokenModels);
                            deviceAdapter.notifyDataSetChanged();

                            // The count is read from tokenModels after replacement, so it matches
                            // the list just handed to the adapter.
                            getActivity().runOnUiThread(() -> updateTotalDeviceText());
                        }
                    }

                    private void updateTotalDeviceText() {
                        totalDeviceText.setText(getString(R.string.online_device) +
                                " (" + tokenModels.size() + "/" + deviceResponse.getMaxLoginCount() + ")");
                    }
                });

    }
}
