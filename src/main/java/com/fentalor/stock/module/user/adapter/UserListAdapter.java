/*
 * Shows the signed-in user first, followed by added accounts, with optional multi-select over the
 * added ones. Row 0 is always treated as the current account: it gets its own icon and the
 * current-account label, and never a check box. The selection is kept in selectedPositions as
 * position strings; row taps toggle it and selectAll fills it. Every change triggers
 * notifyDataSetChanged so the check boxes rebind, and each tap is reported to the
 * OnItemClickListener by position.
 */
package com.fentalor.stock.module.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.common.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户列表适配器
 */
public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserViewHolder> {

    private List<UserInfo> users = new ArrayList<>();
    /**
     * Positions are stored as decimal strings, so row 3 is "3". getSelectedPositions returns this
     * live list, not a copy.
     */
    private List<String> selectedPositions = new ArrayList<>();
    private OnItemClickListener listener;
    /**
     * When false, check boxes are hidden and taps do not change the selection.
     */
    private boolean multiSelect;
    private Context context;

    public UserListAdapter(Context context, boolean multiSelect) {
        this.context = context;
        this.multiSelect = multiSelect;
    }

    public List<String> getSelectedPositions() {
        return selectedPositions;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list and redraws all rows. Selected positions are kept as they are, so they now
     * point at whatever sits in those rows.
     */
    public void setUsers(List<UserInfo> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * Selects every added account but never row 0. With 4 users the list becomes "1", "2", "3";
     * with one user or none it stays empty.
     */
    public void selectAll() {
        selectedPositions.clear();
        if (users != null) {
            if (users.size() > 1) {
                for (int i = 1; i < users.size(); i++) {
                    selectedPositions.add(String.valueOf(i));
                }
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_user_list, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        UserInfo user = users.get(position);
        holder.phoneView.setText(user.getEncryptPhoneNumber());
        
        if (position == 0) {
            holder.checkBox.setVisibility(View.GONE);
            holder.userIcon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.current_user_icon));
            holder.currentAccountView.setVisibility(View.VISIBLE);
        } else {
            holder.userIcon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.added_account_icon));
            holder.currentAccountView.setVisibility(View.GONE);
            if (multiSelect) {
                holder.checkBox.setVisibility(View.VISIBLE);
                // The check mark is the ImageView's selected state, restored from
                // selectedPositions on every bind.
                holder.checkBox.setSelected(selectedPositions.contains(String.valueOf(position)));
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
        }

        // The lambda captures this bind's position. The full notify after each tap rebinds every
        // row, so the captured value is refreshed.
        holder.itemView.setOnClickListener(v -> {
            // With no listener set, a tap does nothing at all, not even toggle the selection.
            if (listener != null) {
                // Toggles membership only for added-account rows; a tap on row 0 is still reported
                // to the listener but is never selected.
                if (multiSelect && position != 0) {
                    if (selectedPositions.contains(String.valueOf(position))) {
                        selectedPositions.remove(String.valueOf(position));
                    } else {
                        selectedPositions.add(String.valueOf(position));
                    }
                }
                listener.onItemClick(position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return users != null ? users.size() : 0;
    }

    class UserViewHolder extends RecyclerView.ViewHolder {
        ImageView checkBox;
        ImageView userIcon;
        TextView phoneView;
        TextView currentAccountView;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.iv_check_box);
            userIcon = itemView.findViewById(R.id.iv_user_icon);
            phoneView = itemView.findViewById(R.id.tv_user_phone);
            currentAccountView = itemView.findViewById(R.id.tv_current_account);
        }
    }

    /**
     * Switching mode rebinds all rows to show or hide the check boxes, and existing selections are
     * not cleared.
     */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        notifyDataSetChanged();
    }
}
