// Stand-in for material-dialogs 0.9.x (com.afollestad.material-dialogs:core, built on the old
// support library that is not on the class path here): a Dialog with a title, and below it either
// a list of items (a tap dismisses the dialog and calls the ListCallback) or a custom view. The
// builder members are the ones the app calls; there are no action buttons, so the positive and
// negative colours and the divider colour are kept but nothing draws with them.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MaterialDialog extends Dialog {

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    protected final Builder builder;
    private final TextView titleView;
    private RecyclerView recyclerView;
    private View customView;

    protected MaterialDialog(Builder builder) {
        super(builder.context, builder.theme == Theme.DARK
                ? android.R.style.Theme_Material_Dialog_NoActionBar
                : android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        this.builder = builder;
        Context context = builder.context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable);
        setOnDismissListener(builder.dismissListener);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(context, 24);
        titleView = new TextView(context);
        titleView.setPadding(pad, pad, pad, dp(context, 12));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setGravity(builder.titleGravity.getGravityInt());
        titleView.setText(builder.title);
        titleView.setVisibility(builder.title == null ? View.GONE : View.VISIBLE);
        // A colour that resolves to 0 counts as unset and keeps the TextView's default, whereas
        // the library tracks a separate flag and would apply a fully transparent title colour.
        if (builder.titleColor != 0) {
            titleView.setTextColor(builder.titleColor);
        }
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // When both items and a custom view are given, the custom view quietly wins and the items
        // are dropped; the library's builder throws an IllegalStateException when items and a
        // custom view are combined.
        if (builder.customViewRes != 0) {
            customView = LayoutInflater.from(context).inflate(builder.customViewRes, root, false);
            if (builder.wrapInScrollView) {
                ScrollView scroll = new ScrollView(context);
                scroll.addView(customView);
                root.addView(scroll);
            } else {
                root.addView(customView);
            }
        } else if (builder.items != null) {
            recyclerView = new RecyclerView(context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(new ItemAdapter());
            root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(root);
        getWindow().setBackgroundDrawable(new ColorDrawable(builder.backgroundColor));
    }

    private static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public final Builder getBuilder() {
        return builder;
    }

    public final TextView getTitleView() {
        return titleView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public final View getCustomView() {
        return customView;
    }

    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            int pad = dp(parent.getContext(), 16);
            row.setPadding(pad, dp(parent.getContext(), 12), pad, dp(parent.getContext(), 12));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setGravity(builder.itemsGravity.getGravityInt());
            if (builder.contentColor != 0) {
                row.setTextColor(builder.contentColor);
            }
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(builder.items[position]);
            holder.itemView.setOnClickListener(v -> {
                int which = holder.getAdapterPosition();
                // As the library does for a plain list: dismiss first, then tell the callback.
                dismiss();
                if (builder.listCallback != null) {
                    builder.listCallback.onSelection(MaterialDialog.this, v, which, builder.items[which]);
                }
            });
        }

        @Override
        public int getItemCount() {
            return builder.items.length;
        }
    }

    public static class Builder {
        protected final Context context;
        protected CharSequence title;
        protected GravityEnum titleGravity = GravityEnum.START;
        protected GravityEnum itemsGravity = GravityEnum.START;
        protected CharSequence[] items;
        protected ListCallback listCallback;
        protected int customViewRes;
        protected boolean wrapInScrollView;
        protected boolean cancelable = true;
        /**
         * The theme defaults to LIGHT and the background to opaque white, whatever the context's
         * theme; the library takes both from theme attributes, so here DARK puts the dark dialog
         * theme over a white window unless backgroundColorRes is also called.
         */
        protected Theme theme = Theme.LIGHT;
        protected int backgroundColor = 0xFFFFFFFF;
        protected int titleColor;
        protected int contentColor;
        protected int positiveColor;
        protected int negativeColor;
        protected int dividerColor;
        protected DialogInterface.OnDismissListener dismissListener;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        private int color(@ColorRes int res) {
            return ContextCompat.getColor(context, res);
        }

        public Builder title(@NonNull CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder titleGravity(@NonNull GravityEnum gravity) {
            this.titleGravity = gravity;
            return this;
        }

        public Builder items(@NonNull CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder itemsGravity(@NonNull GravityEnum gravity) {
            this.itemsGravity = gravity;
            return this;
        }

        public Builder itemsCallback(@NonNull ListCallback callback) {
            this.listCallback = callback;
            return this;
        }

        public Builder customView(@LayoutRes int layoutRes, boolean wrapInScrollView) {
            this.customViewRes = layoutRes;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder theme(@NonNull Theme theme) {
            this.theme = theme;
            return this;
        }

        public Builder backgroundColorRes(@ColorRes int res) {
            this.backgroundColor = color(res);
            return this;
        }

        public Builder titleColorRes(@ColorRes int res) {
            this.titleColor = color(res);
            return this;
        }

        public Builder contentColorRes(@ColorRes int res) {
            this.contentColor = color(res);
            return this;
        }

        public Builder positiveColorRes(@ColorRes int res) {
            this.positiveColor = color(res);
            return this;
        }

        public Builder negativeColorRes(@ColorRes int res) {
            this.negativeColor = color(res);
            return this;
        }

        public Builder dividerColorRes(@ColorRes int res) {
            this.dividerColor = color(res);
            return this;
        }

        public Builder dismissListener(@NonNull DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
