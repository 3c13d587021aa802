/*
 * Compact version of the holdings signal list. After the parent's setup it turns off refresh and
 * load-more, uses a page size of 4, clears the list background, and hides both the list title and
 * the group switch. Notifications are rendered with a MonitorSignalAdapter.
 */
package com.fentalor.stock.module.quote.optional;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.monitor.api.bean.SignalNotification;
import com.fentalor.stock.module.quote.monitor.fragment.MonitorHoldFrag;
import com.fentalor.stock.module.quote.monitor.adapter.MonitorSignalAdapter;
import com.fentalor.stock.utils.ResourceUtils;

import java.util.List;

/**
 * @Description 小窗口持仓
 */
public class MonitorSmallHoldFragment extends MonitorHoldFrag {
    @Override
    protected void initBaseView(View contentView) {
        super.initBaseView(contentView);
        // Applied after super.initBaseView, so these settings are the last ones applied to the
        // inherited views.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        setPageSize(4);
        recyclerView.setBackgroundColor(ResourceUtils.getColor(R.color.transparent));
        contentView.findViewById(R.id.recycler_view_title).setVisibility(View.GONE);
        groupSwitchView.setVisibility(View.GONE);

    }

    @Override
    protected RecyclerView.Adapter createAdapter(Context context, List<SignalNotification> list) {
        return new MonitorSignalAdapter(context ,list);
    }
}
