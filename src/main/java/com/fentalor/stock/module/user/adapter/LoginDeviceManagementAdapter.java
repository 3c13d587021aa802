/*
 * Lists the account's signed-in devices in a RecyclerView and opens a detail screen when a row is
 * tapped. Each row nests the shared device_item layout inside a login_device_management_item
 * frame. The inner ViewHolder caches the row's views and, because it is non-static, reads the
 * adapter's context and device list when a row is clicked. Binding fills the text fields from a
 * TokenRespV0Model, marks the row whose device ID matches this handset, and shows the arrow on
 * every row.
 */
package com.fentalor.stock.module.user.adapter;

import app.util.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.user.LoginDeviceDetailActivity;
import com.yx.basic.model.http.api.user.response.LoginDeviceInfoResponse;

import java.util.ArrayList;
import java.util.List;

public class LoginDeviceManagementAdapter extends RecyclerView.Adapter<LoginDeviceManagementAdapter.ViewHolder> {

    /**
     * The initial empty list is replaced by the constructor argument, and setDevices swaps it
     * again without notifying.
     */
    private List<LoginDeviceInfoResponse.TokenRespV0Model> devices = new ArrayList<>();

    private Context context;

    public LoginDeviceManagementAdapter(List<LoginDeviceInfoResponse.TokenRespV0Model> devices, Context context) {
        this.devices = devices;
        this.context = context;
    }

    /**
     * Returns VISIBLE only when the row's ID equals the ID that AppUtils returns for this context;
     * any other value, including null, gives GONE.
     */
    private int thisDeviceVisibility(String deviceId) {
        if (AppUtils.getDeviceId(context).equals(deviceId)) {
            return View.VISIBLE;
        }

        return View.GONE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.login_device_management_item, parent, false);

        // Nests the device row, inflated without a parent, in the item's padding_layer frame so
        // the holder finds views from both layouts.
        FrameLayout root = view.findViewById(R.id.padding_layer);
        View child = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_item, null);
        root.addView(child);

        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public void setDevices(List<LoginDeviceInfoResponse.TokenRespV0Model> devices) {
        this.devices = devices;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LoginDeviceInfoResponse.TokenRespV0Model device = devices.get(position);

        holder.getDeviceNameView().setText(device.getDeviceName());
        holder.getModelView().setText(device.getDeviceInfo());
        holder.getDateView().setText(device.getCreateTime());
        holder.getPlaceView().setText(device.getIppDetails());
        holder.getThisDeviceView().setVisibility(thisDeviceVisibility(device.getDeviceID()));
        // Every row in this list opens a detail screen, so the arrow is shown on each one.
        holder.getArrowView().setVisibility(View.VISIBLE);
    }

    /**
     * Declared inner rather than static so the click handler can reach the adapter's context and
     * devices.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView deviceNameView;

        private TextView thisDeviceView;

        private ImageView arrowView;

        private TextView modelView;

        private TextView dateView;

        private TextView placeView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            deviceNameView = itemView.findViewById(R.id.device_name);
            modelView = itemView.findViewById(R.id.model);
            dateView = itemView.findViewById(R.id.date);
            placeView = itemView.findViewById(R.id.place);
            thisDeviceView = itemView.findViewById(R.id.is_this_device);
            arrowView = itemView.findViewById(R.id.arrow_iv);

            // One listener is set per holder when it is created, so the row's data is looked up at
            // tap time rather than at bind time.
            itemView.setOnClickListener(this::openDeviceDetail);
        }

        /**
         * Finds the row from its absolute adapter position at tap time and passes that model under
         * the "DEVICE_MODE" extra. The cast requires the model to implement Parcelable; otherwise
         * it throws ClassCastException.
         */
        private void openDeviceDetail(View v) {
            Intent intent = new Intent(context, LoginDeviceDetailActivity.class);
            intent.putExtra("DEVICE_MODE", (Parcelable) devices.get(getAbsoluteAdapterPosition()));
            context.startActivity(intent);
        }

        public ImageView getArrowView() {
            return arrowView;
        }

        public TextView getPlaceView() {
            return placeView;
        }

        public TextView getModelView() {
            return modelView;
        }

        public TextView getDeviceNameView() {
            return deviceNameView;
        }

        public TextView getDateView() {
            return dateView;
        }

        public TextView getThisDeviceView() {
            return thisDeviceView;
        }
    }
}
