package refreshhead;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentalor.stock.views.CustomRefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's refresh header with a second line: the time of the last finished refresh, for lists
 * that page back in time (ticks).
 */
public class CustomRefreshHead extends CustomRefreshHeader {

    private final TextView timeView;

    public CustomRefreshHead(Context context) {
        super(context);
        timeView = new TextView(context);
        addView(timeView);
    }

    /** The size of the time line, in sp. */
    public void setTimeTextSize(float size) {
        timeView.setTextSize(size);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        timeView.setText(new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date()));
        return super.onFinish(refreshLayout, success);
    }
}
