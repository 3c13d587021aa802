/*
 * Renders a list of past sign-ins in a RecyclerView, one row per DeviceLoginDetailModel. Each row
 * nests the shared device_item layout inside a login_device_history_item frame, and the ViewHolder
 * caches the views that onBindViewHolder fills. A row whose model has the show-date-title flag set
 * also gets a day heading, which formatDate builds from the row's creation time. A row is marked
 * as the current device when its device ID matches the ID that AppUtils reports for the adapter's
 * context.
 */
package com.fentalor.stock.module.user.adapter;

import app.util.AppUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.yx.basic.model.http.api.user.response.DeviceLoginBlogResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LoginDeviceHistoryAdapter extends RecyclerView.Adapter<LoginDeviceHistoryAdapter.ViewHolder> {

    /**
     * Backing rows, read by position and replaced whole by setDevices.
     */
    private List<DeviceLoginBlogResponse.DeviceLoginDetailModel> devices;

    /**
     * Used only to look up this handset's device ID for the current-device label.
     */
    private Context context;

    public LoginDeviceHistoryAdapter(Context context, List<DeviceLoginBlogResponse.DeviceLoginDetailModel> devices) {
        this.devices = devices;
        this.context = context;
    }

    @NonNull
    @Override
    public LoginDeviceHistoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.login_device_history_item, parent, false);

        // The shared device row is inflated without a parent and then placed in the item's
        // padding_layer frame, so the holder's findViewById calls reach views from both layouts.
        FrameLayout root = view.findViewById(R.id.padding_layer);
        View child = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_item, null);
        root.addView(child);

        return new LoginDeviceHistoryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LoginDeviceHistoryAdapter.ViewHolder holder, int position) {
        DeviceLoginBlogResponse.DeviceLoginDetailModel device = devices.get(position);

        holder.getDeviceNameView().setText(device.getName());
        holder.getModelView().setText(device.getDeviceInfo());
        holder.getDateView().setText(device.getCreateTime());
        // Shows the current-device label only on the row whose device ID equals this handset's ID.
        holder.getThisDeviceView().setVisibility(thisDeviceVisibility(device.getDeviceID()));
        // This adapter sets no click handling, so the arrow is hidden on every row.
        holder.getArrowView().setVisibility(View.GONE);
        holder.getPlaceView().setText(device.getIpDetails());

        // Holders are reused, so the heading must be hidden explicitly when the flag is false, or
        // a recycled row would keep an earlier row's heading.
        if (device.getShowDateTitle()) {
            holder.getDateTitleView().setText(formatDate(device.getCreateTime()));
            holder.getDateTitleView().setVisibility(View.VISIBLE);
        } else {
            holder.getDateTitleView().setVisibility(View.GONE);
        }
    }

    /**
     * Only swaps the list reference and makes no notify call, so the view refreshes only when the
     * caller triggers one.
     */
    public void setDevices(List<DeviceLoginBlogResponse.DeviceLoginDetailModel> devices) {
        this.devices = devices;
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public int thisDeviceVisibility(String deviceId) {
        if (AppUtils.getDeviceId(context).equals(deviceId)) {
            return View.VISIBLE;
        }

        return View.GONE;
    }

    /**
     * Reduces a "yyyy-MM-dd HH:mm:ss" timestamp to its "yyyy/MM/dd" day part. Both formatters use
     * the default time zone, so the day is not shifted. Input that does not start with the full
     * pattern is returned unchanged, and null is returned as null because the NullPointerException
     * is caught.
     */
    public String formatDate(String date) {

        // New formatters are created on each call because SimpleDateFormat holds mutable parsing
        // state.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy/MM/dd");
        try {
            Date d = iso.parse(date);
            return targetFormat.format(d);

        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            return date;
        }
    }

    /**
     * Looks up the row views once, so binding during scrolling does not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView dateTitleView;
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
            dateTitleView = itemView.findViewById(R.id.date_title);
        }

        public TextView getDateTitleView() {
            return dateTitleView;
        }

        public TextView getThisDeviceView() {
            return thisDeviceView;
        }

        public TextView getDeviceNameView() {
            return deviceNameView;
        }

        public ImageView getArrowView() {
            return arrowView;
        }

        public TextView getModelView() {
            return modelView;
        }

        public TextView getDateView() {
            return dateView;
        }

        public TextView getPlaceView() {
            return placeView;
        }
    }
}
