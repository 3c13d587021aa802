/*
 * Lists the accounts held by the user manager and either switches to a tapped account or, in edit
 * mode, lets several accounts be selected and removed. The edit flag starts from the launching
 * intent and is toggled by the title bar's right view, which changes its label, shows or hides the
 * edit bar and switches the adapter's multi-select. Switching to a logged-in account makes it
 * current and reloads its profile; an account that is not logged in, or whose session the server
 * rejects, goes through LoginActivity instead. After each change the list is re-read from
 * SingleManager's user manager and handed to the adapter, and the delete button follows the
 * adapter's selection count.
 */
package com.fentalor.stock.module.user;

import dialogs.DialogHelper;


import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.net.StockBaseObserver;

import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.fentalor.stock.R;
import com.fentalor.stock.module.user.adapter.UserListAdapter;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.common.rx.DelayedTipTransformer;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.response.UserInfoResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class ChangeUserActivity extends BaseActivity implements View.OnClickListener {

    /**
     * True while rows can be multi-selected for deletion; it is read from the intent in
     * initBaseData and flipped by onEditClick.
     */
    private boolean isEditMode;

    private TitleBar titleBar;
    private RelativeLayout editLayout;
    private RecyclerView userListView;
    private CheckBox selectAllCheckBox;
    private LinearLayout addUserLayout;
    private TextView deleteView;

    private UserListAdapter userAdapter;
    /**
     * Replaced by a fresh getUserList() result each time the list is refreshed; the adapter always
     * receives the same reference.
     */
    List<UserInfo> users = new ArrayList<>();


    public static void start(BaseActivity activity, boolean isEditMode) {
        Intent intent = new Intent(activity, ChangeUserActivity.class);
        intent.putExtra("intent_key_is_edit", isEditMode);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_user;
    }

    @Override
    protected void initBaseData() {
        isEditMode = getIntent().getBooleanExtra("intent_key_is_edit", false);
    }

    @Override
    protected void initBaseView() {
        titleBar = findViewById(R.id.title_bar);
        editLayout = findViewById(R.id.layout_edit);
        userListView = findViewById(R.id.rv_user);
        selectAllCheckBox = findViewById(R.id.cb_all_select);
        addUserLayout = findViewById(R.id.layout_add_user);
        deleteView = findViewById(R.id.tv_delete);

        addUserLayout.setOnClickListener(this);
        deleteView.setOnClickListener(this);

        // This repeats the label and visibility logic of updateEditMode, but the adapter is not
        // touched here because it is created below with the same flag.
        if (isEditMode) {
            titleBar.getRightView().setText(R.string.complete);
            editLayout.setVisibility(View.VISIBLE);
        } else {
            titleBar.getRightView().setText(R.string.edit);
            editLayout.setVisibility(View.GONE);
        }

        titleBar.getRightView().setOnClickListener(view -> onEditClick(view));

        userAdapter = new UserListAdapter(this, isEditMode);
        userListView.setLayoutManager(new LinearLayoutManager(this));
        userListView.addItemDecoration(new SimpleListDividerDecorator(ResourceUtils.getDrawable(this, R.drawable.line_divider), true));
        userListView.setAdapter(userAdapter);
        users = SingleManager.getUserManager().getUserList();
        userAdapter.setUsers(users);

        userAdapter.setOnItemClickListener(index -> onUserItemClick(index));
        selectAllCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> onSelectAllChanged(compoundButton, isChecked));
        // Sets the delete button from the adapter's starting selection, which gives a disabled
        // "delete" label when nothing is selected.
        updateDeleteButton();
    }

    private void updateEditMode() {
        if (isEditMode) {
            titleBar.getRightView().setText(R.string.complete);
            editLayout.setVisibility(View.VISIBLE);
        } else {
            titleBar.getRightView().setText(R.string.edit);
            editLayout.setVisibility(View.GONE);
        }
        // The adapter's multi-select follows the flag, so leaving edit mode stops row selection
        // from being offered.
        userAdapter.setMultiSelect(isEditMode);
    }

    private void onEditClick(View view) {
        isEditMode = !isEditMode;
        updateEditMode();
    }

    private void onUserItemClick(int index) {
        // Taps on the first row are ignored in both modes.
        if (index == 0) return;
        if (isEditMode) {
            // In edit mode a tap only refreshes the delete button from the adapter's current
            // selection.
            updateDeleteButton();
        } else {
            switchUser(index);
        }
    }


    private void onSelectAllChanged(CompoundButton compoundButton, boolean isChecked) {
        // Checking the box selects every row and unchecking it clears the selection; both paths
        // then recount for the delete button.
        if (isChecked) {
            userAdapter.selectAll();
        } else {
            userAdapter.clearSelection();
        }

        updateDeleteButton();
    }

    private void switchUser(int index) {
        // Returns without action when there is no list or the index lies past its end, for example
        // index 3 in a list of 3.
        if (SingleManager.getUserManager().getUserList() == null) return;
        if (index >= SingleManager.getUserManager().getUserList().size()) return;
        UserInfo userInfo = (UserInfo) SingleManager.getUserManager().getUserList().get(index);
        if (userInfo.isLogin()) {
            // The flag is set before the account becomes current, and it is cleared in both onNext
            // and onError once the profile request ends.
            userInfo.setNotCheckToken(true);
            SingleManager.getUserManager().setCurrentUser(userInfo, false);
            new UserLoader().getUserInfoAggregation()
                    .compose(bindToLifecycle())
                    .compose(new DelayedTipTransformer<>(this))
                    .subscribe(new StockBaseObserver<BaseResponse<UserInfoResponse>>() {
                        @Override
                        public void onNext(BaseResponse<UserInfoResponse> baseResponse) {
                            super.onNext(baseResponse);
                            userInfo.setNotCheckToken(false);
                            if (baseResponse.isSuccess()) {
                                // On success the returned profile is saved into the current user,
                                // and the list is re-read so that the adapter shows the new state.
                                SingleManager.getUserInfo().saveUserInfo(baseResponse.getData());
                                users = SingleManager.getUserManager().getUserList();
                                userAdapter.setUsers(users);
                                TradeAuthUtil.shouldShowOpenAccountPop();
                            } else if (300101 == baseResponse.getCode()) {
                                // the stored session is no longer valid: sign in again
                                userInfo.clearUserInfo();
                                goLogin(userInfo.getAreaCode(), userInfo.getPhoneNumber());
                            } else {
                                // Any other failure posts the account on the RxBus and refreshes
                                // the list, the same steps onError takes.
                                SingleManager.getRxBus().post(userInfo);
                                users = SingleManager.getUserManager().getUserList();
                                userAdapter.setUsers(users);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            userInfo.setNotCheckToken(false);
                            SingleManager.getRxBus().post(userInfo);
                            users = SingleManager.getUserManager().getUserList();
                            userAdapter.setUsers(users);

                        }
                    });

        } else {
            // An account that is not logged in opens login with its stored area code and phone
            // number.
            goLogin(userInfo.getAreaCode(), userInfo.getPhoneNumber());
        }
    }

    private void goLogin(String areaCode, String phoneNumber) {
        // The lambda receives LoginActivity's result, so onLoginResult runs when that screen
        // returns.
        LoginActivity.startWithPhone(this, areaCode, phoneNumber, (activity, requestCode, resultCode, data) -> onLoginResult(activity, requestCode, resultCode, data));
    }

    private void onLoginResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            users = SingleManager.getUserManager().getUserList();
            userAdapter.setUsers(users);
        }
        // Whatever the login result, this screen closes if the current user is not logged in
        // afterwards.
        if (!SingleManager.getUserInfo().isLogin()) {
            finish();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_add_user:
                // Adding an account opens login with an empty area code and phone number.
                goLogin("", "");
                break;
            case R.id.tv_delete:
                confirmDelete();
                break;
            default:
                break;
        }
    }

    private void confirmDelete() {
        // Deletion runs only from the dialog's confirm action, and cancelling does nothing.
        DialogHelper.showCancelableDialog(this,
                ResourceUtils.getString(R.string.confirm_delete_account),
                () -> deleteSelectedUsers(),
                () -> doNothing());
    }

    private static void doNothing() {
    }

    private void deleteSelectedUsers() {
        // Selected positions arrive as strings and are parsed to ints below; a null selection ends
        // the method before the dialog is shown.
        List<String> selectedPositions = userAdapter.getSelectedPositions();
        if (selectedPositions == null) return;
        if (SingleManager.getUserManager().getUserList() == null) return;
        DialogHelper.createBottomSheet(this, false);
        // The loop walks the selection from its last entry to its first. When the positions are
        // stored in ascending order, each removal leaves the indices still to be processed
        // unchanged.
        for (int i = selectedPositions.size() - 1; i >= 0; i--) {
            int pos = Integer.valueOf(selectedPositions.get(i));
            // Positions at or past the current list size are skipped, because the list shrinks
            // with each removal.
            if (pos < SingleManager.getUserManager().getUserList().size()) {
                SingleManager.getUserManager().removeUser((UserInfo) SingleManager.getUserManager().getUserList().get(pos));
            }
        }
        users = SingleManager.getUserManager().getUserList();
        userAdapter.setUsers(users);
        userAdapter.clearSelection();
        // Unchecking fires onSelectAllChanged when the box was checked, which clears the selection
        // and updates the button once more.
        selectAllCheckBox.setChecked(false);
        updateDeleteButton();
        DialogHelper.dismissLoading();
    }

    private void updateDeleteButton() {
        // The count comes from the adapter, and null counts as 0. With 2 selected rows the label
        // is delete_with_count formatted with 2 and the button is enabled.
        int selectCount = userAdapter.getSelectedPositions() == null ? 0 : userAdapter.getSelectedPositions().size();
        if (selectCount == 0) {
            deleteView.setText(R.string.delete);
            deleteView.setEnabled(false);
            deleteView.setTextColor(ResourceUtils.getColor(R.color.textColorSecond));
        } else {
            deleteView.setText(String.format(ResourceUtils.getString(R.string.delete_with_count), selectCount));
            deleteView.setEnabled(true);
            deleteView.setTextColor(ResourceUtils.getColor(R.color.textColorDefault));
        }
    }

}
