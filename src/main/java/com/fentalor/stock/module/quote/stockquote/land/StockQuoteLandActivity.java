/*
 * Shows a landscape chart page for one stock at a time, with a header of price figures,
 * previous/next switching through a stock list, chart drawing tools and a crosshair detail panel.
 * initBaseData picks the stock list and start position from intent extras. initBaseView binds the
 * views and wires the chart, drawing and tool callbacks. onCreate hands the chosen stock to the
 * charts layout, so chartsLayout must already be bound when super.onCreate returns. onResume opens
 * a realtime quote stream whose updates pass two filters, reach the main thread and refresh the
 * header and chart; onPause disposes it, and finish saves chart settings and posts bus events.
 */
package com.fentalor.stock.module.quote.stockquote.land;

import app.util.CommonUtils;
import app.util.DateUtil;
import com.fentalor.stock.utils.DensityUtils;
import app.util.NetworkUtils;

import app.settings.GlobalSettingManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dialogs.DialogHelper;

import stockmodel.StockKinds;

import events.ApiClientSettings;
import event.PositionEvent;

import com.fentalor.stock.R;
import com.fentalor.stock.model.storage.sharedpreferences.AppSettings;
import com.fentalor.stock.module.quote.stockquote.port.CrossSuspendPortLayout;
import com.fentalor.stock.module.quote.stockquote.views.BaseQuoteChartView;
import com.fentalor.stock.module.quote.stockquote.views.DrawToolsLayout;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.module.user.UsQuoteStatementActivity;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.fentalor.stock.utils.YxUtils;
import com.zaldavex.draw.DrawConfig;
import com.zaldavex.draw.shape.Shape;
import com.zaldavex.draw.views.DragViewGroup;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.conduct.http.api.StockID;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.constant.GreyType;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.QuoteData;
import com.yx.quote.domainmodel.stream.RealtimeStream;

import drawcore.DrawStatus;
import drawcore.DrawStatusListener;

import timesharing.TimeSharingNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.finance.QuoteFormatter;


import settings.Settings2;

import router.LinkOpener;

import app.quote.kline.KLineSnapshot;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Keeps one current stock, its index in stockList and the latest QuoteInfo. Stream callbacks,
 * stock switching and login results all write these, so they must run on the main thread.
 */
public class StockQuoteLandActivity extends BaseActivity {

    private Stock stock;
    /**
     * Index of the current stock in stockList. It wraps in both directions on previous and next,
     * and finish posts it back when quotePort is set.
     */
    protected int position;
    /**
     * Taken from the "KEY_QUOTE_PORT" extra. When true, the saved chart type is left alone on
     * start, and finish posts a PositionEvent.
     */
    private boolean quotePort;

    private TextView stockNameTv;
    private TextView nowTv;
    private TextView changeTv;
    private TextView changeRateTv;
    private TextView openTv;
    private TextView closeTv;
    private TextView highTv;
    private TextView lowTv;
    private TextView volumeTv;
    private TextView amountTv;
    private TextView lastLabelTv;
    private TextView topLabelTv;
    private TextView tipsTv;
    private View noPermissionLayout;
    private ImageView bgIv;
    private TextView buttonTv;
    private ChartsLandLayout chartsLayout;

    private List<Stock> stockList;
    private String stockId;
    /**
     * When true, reaching the last stock of a multi-stock list shows a notice. The list entry
     * points set it from sourceIsList.
     */
    private boolean sourceFlag;
    private @GreyType int greyType = 1;

    /**
     * Holds the live quote subscription handed over in onSubscribe. Both refreshRealtimeStream and
     * disposeStreams clear it before anything else replaces it.
     */
    private Disposable streamDisposable;
    private QuoteInfo quoteInfo;
    private View greyMarketLayout;
    private TextView greyMarketTv;
    /**
     * Permission tier used for the current stream. It decides the refresh period and whether push
     * subscription is turned on. onNext also reads it again to decide whether a low-ADR stock must
     * resubscribe.
     */
    private int quotePermission;
    private TextView statusTv;
    private Disposable secondaryDisposable;
    private String updateTime;
    private DrawToolsLayout drawToolsLayout;
    private DragViewGroup dragLayout;
    private LinearLayout preNextLayout;
    /**
     * Passed through to chartsLayout.selectTab along with the saved tab; -1 when the intent gives
     * no value.
     */
    private int usGearType = -1;
    private int lastIndex = -1;
    /**
     * Last orientation worked out by the sensor listener. It starts at 0, which matches neither
     * Configuration.ORIENTATION_LANDSCAPE nor ORIENTATION_PORTRAIT. So the first sensor reading
     * only records the state and can never close the page.
     */
    private int orientation;
    private OrientationEventListener orientationListener;

    private TextView outsideTipTv;
    private LinearLayout drawTipLayout;
    private TextView shapeNameTv;
    private TextView stepTv;
    private CrossSuspendPortLayout crossLayout;

    /**
     * Posted 200 ms after onResume to turn on the orientation listener, and removed in onPause.
     * This way a quick pause cannot turn the listener on after the page has left the foreground.
     */
    private Runnable enableOrientationRunnable = new Runnable() {
        @Override
        public void run() {
            orientationListener.enable();
        }
    };

    @Override
    protected int getLayoutId() {
        // Applies the orientation extra before the layout is inflated, defaulting to landscape, so
        // the first layout pass already uses the requested orientation.
        setRequestedOrientation(getIntent().getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
        return R.layout.activity_stock_quote_land;
    }

    @Override
    protected void initBaseData() {
        super.initBaseData();
        // A "key_stocks" list, which the list-based startActivity overloads supply, takes priority
        // over a single parcelable stock.
        List<String> stocks = getIntent().getStringArrayListExtra("key_stocks");
        if (stocks != null && !stocks.isEmpty()) {
            stockList = new ArrayList<>();
            for (String item : stocks) {
                // Entries that Stock.newStock cannot parse are dropped, so the list may end up
                // shorter than the extra, or empty.
                Stock stock = Stock.newStock(item);
                if (stock == null) continue;
                stockList.add(stock);
            }
            position = getIntent().getIntExtra("key_position", 0);
            sourceFlag = getIntent().getBooleanExtra("key_source", true);
            greyType = getIntent().getIntExtra("key_grey_type", 1);
            usGearType = getIntent().getIntExtra("key_us_gear_type", -1);

        }

        if (stockList != null && !stockList.isEmpty()) {
            // Clamps a bad start index to the first stock. For example, key_position 5 with 3
            // parsed stocks becomes 0.
            if (position < 0 || position >= stockList.size()) position = 0;
            stock = stockList.get(position);
        } else {
            if (getIntent().getParcelableExtra(KEY_STOCK) != null) {
                stock = getIntent().getParcelableExtra(KEY_STOCK);
            }
            // Single-stock mode: the list wraps the one parcelable stock, so the previous/next
            // handlers can still index into it.
            stockList = Collections.singletonList(stock);
        }

        // Fixed fallback used when no stock could be resolved, so stockId and the chart setup
        // below always have a stock.
        if (stock == null) stock = Stock.newStock("hk", "00700");
        stockId = stock.getId();
        quotePort = getIntent().getBooleanExtra("KEY_QUOTE_PORT", false);

        String channel = Settings2.getQuoteSettings().getChartType();
        // Outside quotePort mode, this one saved chart type is swapped for "ma" and saved before
        // the chart is built. The previous/next handlers apply the same reset, but without the
        // quotePort check.
        if (!quotePort && "zaldavex_channel".equals(channel)) {
            resetQuoteChannel();
        }
    }


    @Override
    protected boolean isImmersiveStatusBar() {
        return false;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();

        stockNameTv = findViewById(R.id.tv_stock_name);
        statusTv = findViewById(R.id.tv_status);
        nowTv = findViewById(R.id.now_tv);
        changeTv = findViewById(R.id.change_tv);
        changeRateTv = findViewById(R.id.t_chg_rate);
        openTv = findViewById(R.id.t_open);
        closeTv = findViewById(R.id.t_close);
        highTv = findViewById(R.id.t_high);
        lowTv = findViewById(R.id.t_low);
        volumeTv = findViewById(R.id.volume_tv);
        amountTv = findViewById(R.id.amount_tv);
        lastLabelTv = findViewById(R.id.label_last_tv);
        topLabelTv = findViewById(R.id.label_top_tv);

        noPermissionLayout = findViewById(R.id.no_permission_layout);
        bgIv = findViewById(R.id.bg_iv);

        tipsTv = findViewById(R.id.tips_tv);
        buttonTv = findViewById(R.id.btn_tv);
        greyMarketLayout = findViewById(R.id.layout_grey_market);
        greyMarketTv = findViewById(R.id.tv_grey_market);
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        findViewById(R.id.bg_iv).setOnClickListener(StockQuoteLandActivity::onBackgroundClick);
        buttonTv.setOnClickListener(this::onTradeButtonClick);
        TextView preTv = findViewById(R.id.pre_tv);
        TextView nextTv = findViewById(R.id.next_tv);
        // With fewer than two stocks there is nothing to switch to, so both arrows are hidden.
        // Their listeners are still attached.
        if (null == stockList || stockList.size() <= 1) {
            preTv.setVisibility(View.GONE);
            nextTv.setVisibility(View.GONE);
        }
        ResourceUtils.setRightDrawableRes(this, preTv, R.drawable.ic_arrow_pre, DensityUtils.dp2px(20.0F), DensityUtils.dp2px(20.0F));
        preTv.setOnClickListener(this::onPrevStockClick);
        ResourceUtils.setLeftDrawableRes(this, nextTv, R.drawable.ic_arrow_next, DensityUtils.dp2px(20.0F), DensityUtils.dp2px(20.0F));
        nextTv.setOnClickListener(this::onNextStockClick);
        // Chart, crosshair and orientation setup must follow the findViewById calls above. The
        // crosshair and draw callbacks reference views bound here and in initChartsLayout.
        initChartsLayout();
        initCrossLayout();
        initOrientationListener();
    }


    private void initChartsLayout() {
        chartsLayout = findViewById(R.id.chat_container);
        // The crosshair panel follows chart touches. Non-null data shows and fills it, and null
        // (the crosshair released) hides it again.
        chartsLayout.setCrossCallBack(new BaseQuoteChartView.CrossCallBack() {

            @Override
            public void onTimeSharingChanged(TimeSharingNode node, int index) {
                if (node != null) {
                    if (crossLayout.getVisibility() != View.VISIBLE) {
                        crossLayout.setVisibility(View.VISIBLE);
                    }
                    crossLayout.bindData(node, index);
                } else {
                    crossLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onKLineChanged(KLineSnapshot snapshot, int index) {
                if (snapshot != null) {
                    if (crossLayout.getVisibility() != View.VISIBLE) {
                        crossLayout.setVisibility(View.VISIBLE);
                    }
                    crossLayout.bindQuoteData(snapshot, index);
                } else {
                    crossLayout.setVisibility(View.GONE);
                }
            }
        });

        drawToolsLayout = findViewById(R.id.draw_tools);
        chartsLayout.setDrawToolsLayout(drawToolsLayout);
        drawTipLayout = findViewById(R.id.draw_tip_layout);
        shapeNameTv = findViewById(R.id.shape_name_tv);
        stepTv = findViewById(R.id.step_tv);
        outsideTipTv = findViewById(R.id.outside_tip_tv);
        dragLayout = findViewById(R.id.drag_layout);
        preNextLayout = findViewById(R.id.pre_next_layout);
        // The "key_open_draw" extra, set by the startActivity overloads, opens the drawing tools
        // as soon as the page loads.
        if (getIntent() != null && getIntent().getBooleanExtra("key_open_draw", false)) {
            chartsLayout.showDrawTools();
        }
        // Picking a shape enters drawing mode: the tip shows the shape, the tool bar is reset to
        // that shape type, and stock switching and the name dialog are disabled. onExit undoes all
        // three.
        chartsLayout.setOnSelectShapeListener(new ShapeSelectorLayout.ShapeSelectListener() {
            @Override
            public void onExit() {
                setDrawToolsVisibility(View.GONE);
                setPreNextLayoutVisibility(View.VISIBLE);
                stockNameTv.setEnabled(true);
            }

            @Override
            public void onSelectShape(@Nullable ShapeSelectorLayout.Shape shape) {
                if (shape != null) {
                    // Pending hide and outside-tip messages are cancelled so that a timer from an
                    // earlier shape cannot hide the tip for the new one.
                    messageHandler.removeMessages(MESSAGE_HIDE);
                    messageHandler.removeMessages(MESSAGE_OUTSIDE);
                    setDrawToolsVisibility(View.VISIBLE);
                    setTipText(ResourceUtils.getString(R.string.has_select) + shape.getText(), shape.getPointHint());
                    drawToolsLayout.resetTools();
                    drawToolsLayout.updateConfig(drawToolsLayout.getDrawConfig(), shape.getType());
                    setPreNextLayoutVisibility(View.GONE);
                    stockNameTv.setEnabled(false);
                }
            }

            @Override
            public void onContinueDraw(boolean isContinue) {

            }

            @Override
            public void onDeleteAll() {

            }
        });
        // Draw status drives the tip area. Drawing locks the tabs and stock switching,
        // PointPicking shows progress, and Exit restores everything that Drawing locked.
        chartsLayout.setOnDrawStatusChangeListener(new DrawStatusListener() {
            @Override
            public void onDrawStatusChange(@NonNull DrawStatus status, @Nullable Shape shape) {
                if (status instanceof DrawStatus.Drawing) {
                    StockQuoteLandActivity.this.drawToolsLayout.setVisibility(View.VISIBLE);
                    if (shape != null) {
                        StockQuoteLandActivity.this.drawToolsLayout.updateConfig(shape.getDrawConfig(), shape.getDrawType());
                    }
                    chartsLayout.setTabLayoutEnable(false);
                    setPreNextLayoutVisibility(View.GONE);
                    stockNameTv.setEnabled(false);
                    // A finished, added shape shows the completed tip. MESSAGE_HIDE then hides the
                    // tip area after 2000 ms, and any pending outside-tip restore is cancelled.
                    if (shape != null && shape.isDrawDone() && shape.isAdd()) {
                        stepTv.setVisibility(View.GONE);
                        shapeNameTv.setVisibility(View.VISIBLE);
                        outsideTipTv.setVisibility(View.GONE);
                        setTipText(ResourceUtils.getString(R.string.completed), "");
                        drawToolsLayout.setDoneState(true);
                        messageHandler.sendEmptyMessageDelayed(MESSAGE_HIDE, 2000);
                        messageHandler.removeMessages(MESSAGE_OUTSIDE);
                    }
                } else if (status instanceof DrawStatus.PointPicking) {
                    outsideTipTv.setVisibility(View.GONE);
                    shapeNameTv.setVisibility(View.VISIBLE);
                    stepTv.setVisibility(View.VISIBLE);
                    if (shape != null) {
                        // The step text shows the points placed so far against the shape's
                        // maximum. For example, 1 point on a 3-point shape gives "1/3".
                        setTipText(shapeNameTv.getText().toString(), String.format(ResourceUtils.getString(R.string.click_point_to_draw), shape.maxPoint(), shape.getPoints().size() + "/" + shape.maxPoint()));
                    }
                } else if (status instanceof DrawStatus.Exit) {
                    setDrawToolsVisibility(View.GONE);
                    StockQuoteLandActivity.this.drawToolsLayout.setVisibility(View.GONE);
                    chartsLayout.setTabLayoutEnable(true);
                    setPreNextLayoutVisibility(View.VISIBLE);
                    stockNameTv.setEnabled(true);
                }
            }

            @Override
            public void outside(@Nullable String msg) {
                outsideTipTv.setText(msg);
                outsideTipTv.setVisibility(View.VISIBLE);
                shapeNameTv.setVisibility(View.GONE);
                stepTv.setVisibility(View.GONE);
                messageHandler.sendEmptyMessageDelayed(MESSAGE_OUTSIDE, 2000);
            }
        });
        // The tool bar only forwards colour, line style, magnet, delete, text and lock actions to
        // chartsLayout; no state is kept here.
        this.drawToolsLayout.setOnToolsSelectListener(new DrawToolsLayout.OnToolsSelectListener() {
            @Override
            public void onColorSelect(@NonNull DrawConfig config) {
                chartsLayout.onColorSelect(config);
            }

            @Override
            public void onLineStyleSelect(@NonNull DrawConfig config) {
                chartsLayout.onLineStyleSelect(config);
            }

            @Override
            public void onMagnet(@NonNull DrawConfig config) {
                chartsLayout.onMagnet(config);
            }

            @Override
            public void onDelete() {
                chartsLayout.onDelete();
            }

            @Override
            public void onEditText() {
                chartsLayout.onEditText();
            }

            @Override
            public void onLock(@NonNull DrawConfig config) {
                chartsLayout.onLock(config);
            }
        });
        // Lets the tool bar be dragged by its own handle image inside dragLayout.
        dragLayout.setDragView(drawToolsLayout.getDragIv());
    }

    private void initCrossLayout() {
        crossLayout = findViewById(R.id.cross_container);
        crossLayout.setOnClickListener(StockQuoteLandActivity::onCrossLayoutClick);
    }

    private static void onCrossLayoutClick(View v) {
    }

    private void resetQuoteChannel() {
        Settings2.getQuoteSettings().setChartType("ma");
        Settings2.getQuoteSettings().save();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on initBaseData and initBaseView having run inside super.onCreate, because stock
        // and chartsLayout are used right away. The last chart tab comes from the "key_chart_type"
        // setting, 0 if unset.
        chartsLayout.setStock(stock);
        chartsLayout.setGreyType(greyType);
        int showTab = AppSettings.getSettings().getInt("key_chart_type", 0);
        chartsLayout.selectTab(showTab, usGearType);
    }

    /**
     * Decides whether the no-permission overlay covers the chart. It is shown only for US index
     * stocks whose US index permission is not 2. Any other stock, or permission 2, hides it.
     */
    private void updateUsIndexPermissionView() {
        if (StockKinds.isUsIndex(stock)) {
            if (SingleManager.getUserInfo().getUSIndexQuotePermission() != 2) {
                // Bit 2 of the extend status marks a guest. For example, status 3 gives 3 & 2 = 2,
                // so true; status 5 gives 0, so false.
                boolean isGuester = (SingleManager.getUserInfo().getExtendStatus() & 2) == 2;
                if (!SingleManager.getUserInfo().isOpenedAccount()) {
                    tipsTv.setText(ResourceUtils.getString(R.string.us_index_quote_open_account_tip));
                    buttonTv.setText(ResourceUtils.getString(R.string.quote_open_account));
                } else if (!isGuester) {
                    tipsTv.setText(ResourceUtils.getString(R.string.quote_declare_tips));
                    buttonTv.setText(ResourceUtils.getString(R.string.quote_declare));
                } else {
                    // For a guest, the text changes only when the current tier is below the
                    // highest tier. Otherwise the tip and button keep whatever text they had, and
                    // the overlay is still shown.
                    if (SingleManager.getUserInfo().getUSIndexQuotePermission() < SingleManager.getUserInfo().getHighestUSIndexQuotePermission()) {
                        tipsTv.setText(ResourceUtils.getString(R.string.permission_msg_short));
                        buttonTv.setText(ResourceUtils.getString(R.string.get_permission));
                    }
                }
                // Until an account is opened, the background image is replaced with a plain
                // foreground colour.
                if (!SingleManager.getUserInfo().isOpenedAccount()) {
                    bgIv.setImageDrawable(null);
                    bgIv.setBackgroundColor(ResourceUtils.getColorValue(R.color.colorForeground));
                }
                noPermissionLayout.setVisibility(View.VISIBLE);
            } else {
                noPermissionLayout.setVisibility(View.GONE);
            }
        } else {
            noPermissionLayout.setVisibility(View.GONE);
        }
    }

    private void updateGreyMarketView(QuoteInfo quoteInfo) {
        // With no quote or no stock, the grey-market label is hidden, the same as for a stock
        // without the grey flag.
        if (quoteInfo == null || quoteInfo.getStock() == null) {
            greyMarketLayout.setVisibility(View.GONE);
            return;
        }
        if (quoteInfo.getStock().isGrey_flag()) {
            greyMarketLayout.setVisibility(View.VISIBLE);
            // The label text depends on whether getGreyMarket returns 2; any other value selects
            // the second string.
            greyMarketTv.setText(ResourceUtils.getString(quoteInfo.getGreyMarket() == 2 ? R.string.quote_futu : R.string.quote_pmp));
        } else {
            greyMarketLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Disposes both subscriptions and nulls them only if they are still live, so calling this
     * twice does no harm.
     */
    private void disposeStreams() {
        if (streamDisposable != null && !streamDisposable.isDisposed()) {
            streamDisposable.dispose();
            streamDisposable = null;
        }
        if (secondaryDisposable != null && !secondaryDisposable.isDisposed()) {
            secondaryDisposable.dispose();
            secondaryDisposable = null;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The streams stop while paused, and onResume opens a fresh one. The orientation listener
        // is turned off, and its delayed enable is cancelled, so the page cannot close itself in
        // the background.
        disposeStreams();
        chartsLayout.onChartRefresh();
        chartsLayout.removeCallbacks(enableOrientationRunnable);
        orientationListener.disable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending tip messages so the handler cannot touch the tip views after destroy.
        messageHandler.removeMessages(MESSAGE_HIDE);
        messageHandler.removeMessages(MESSAGE_OUTSIDE);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resubscribes with the current permission tier. The overlay is then refreshed, since
        // permissions may have changed while the page was away, for example after a login or a
        // statement screen.
        refreshRealtimeStream();
        chartsLayout.refreshHoldCostIfUnset();
        chartsLayout.postDelayed(enableOrientationRunnable, 200);
        updateUsIndexPermissionView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    private void onPrevStockClick(View view) {
        if (stockList == null) return;
        // Java's % can return a negative result, so it is shifted back into range. For example,
        // position 0 with 3 stocks gives -1 % 3 = -1, then -1 + 3 = 2, the last stock.
        int pos = (position - 1) % stockList.size();
        if (pos < 0) {
            pos += stockList.size();
        }
        position = pos;
        // Switching stocks hides the crosshair panel and clears the chart before the new stock is
        // set. This keeps the old stock's data off the screen, and refreshRealtimeStream then
        // replaces the old subscription.
        crossLayout.setVisibility(View.GONE);
        stock = stockList.get(position);
        chartsLayout.clearChart();
        if ("zaldavex_channel".equals(Settings2.getQuoteSettings().getChartType())) {
            resetQuoteChannel();
        }
        chartsLayout.getKLineView().postInvalidate();
        chartsLayout.setStock(stock);
        chartsLayout.resetChart();
        refreshRealtimeStream();
        updateUsIndexPermissionView();

    }

    private void initOrientationListener() {
        orientationListener = new OrientationEventListener(this) {

            @Override
            public void onOrientationChanged(int angle) {
                if (angle == ORIENTATION_UNKNOWN) return;
                int ori = Configuration.ORIENTATION_PORTRAIT;
                // Angles from 46 to 135 and from 226 to 315 count as landscape; everything else
                // counts as portrait. For example, 90 and 270 give landscape, while 30 and 320
                // give portrait.
                if (angle > 45 && angle <= 135 || angle > 225 && angle <= 315) {
                    ori = Configuration.ORIENTATION_LANDSCAPE; //两个横屏的角度
                }
                // 判断系统自动旋转是否打开，读取失败时按打开处理
                boolean autoRotate = true;
                try {
                    // If the auto-rotate setting cannot be read, autoRotate stays true, so the
                    // rotation check below still runs.
                    autoRotate = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1;
                } catch (Settings.SettingNotFoundException e) {
                    Logger.error(TAG, e);
                } finally {
                    // The page closes only on a real landscape-to-portrait turn with auto-rotate
                    // on. The listener is turned off first, so later sensor events cannot call
                    // finish again.
                    if (autoRotate && !isFinishing() && orientation == Configuration.ORIENTATION_LANDSCAPE && ori == Configuration.ORIENTATION_PORTRAIT) {//横屏切竖屏
                        Logger.info(TAG, "横屏切竖屏:orientation=" + angle);
                        orientationListener.disable();
                        finish();
                    }
                    orientation = ori;
                }
            }
        };
    }

    private void onNextStockClick(View view) {
        if (stockList == null) return;
        int index = position + 1;
        // Wraps past the end. For example, position 2 with 3 stocks gives 3 % 3 = 0, the first
        // stock.
        index = index % stockList.size();
        if (index < 0) {
            index += stockList.size();
        }
        position = index;
        crossLayout.setVisibility(View.GONE);
        stock = stockList.get(position);
        chartsLayout.clearChart();
        if ("zaldavex_channel".equals(Settings2.getQuoteSettings().getChartType())) {
            resetQuoteChannel();
        }
        chartsLayout.getKLineView().postInvalidate();
        chartsLayout.setStock(stock);
        chartsLayout.resetChart();
        refreshRealtimeStream();
        updateUsIndexPermissionView();
        // The notice appears only in list mode, on reaching the last index of a list with more
        // than one stock. For example, with 3 stocks it appears on reaching index 2.
        if (sourceFlag && position > 0 && position == stockList.size() - 1) {
            DialogHelper.showStringMessage(R.string.switched_last_stock);
        }
    }

    private void refreshOnLoginResult(Object result) {
        updateUsIndexPermissionView();
        refreshRealtimeStream();
    }

    /**
     * Runs before observeOn, so on the stream's own thread. Subscribe acknowledgements are only
     * logged, and only data-source streams go on.
     */
    private boolean filterSubscribeStream(final RealtimeStream stream) throws Throwable {
        if (stream.isSubscribeSource()) {
            Logger.debug(TAG, "RealtimeStream subscribe response");
        }
        return stream.isDataSource();
    }

    private void subscribeStream(RealtimeStream sourceStream, int refreshPeriod) {
        // The pipeline runs in this order: start watching at refreshPeriod, keep data-source
        // streams, switch to the main thread, then drop unsuccessful streams, so only good data
        // reaches onNext.
        QuoteModelHelper.getQuoteManager()
                .beginWatchStream(sourceStream, refreshPeriod)
                .filter(this::filterSubscribeStream)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(this::filterTimeSharingStream)
                .subscribe(new NextObserver<RealtimeStream>() {

                    @Override
                    public void onError(final Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onSubscribe(final Disposable d) {
                        super.onSubscribe(d);
                        // Kept so that refreshRealtimeStream, disposeStreams and onPause can
                        // cancel this subscription.
                        streamDisposable = d;
                    }

                    @Override
                    public void onNext(final RealtimeStream realtimeStream) {
                        super.onNext(realtimeStream);
                        Logger.debug(TAG, "receive RealtimeStream:" + realtimeStream.toString());
                        QuoteInfo oldQuoteInfo = quoteInfo != null ? quoteInfo : null;
                        // The previous stock is captured before quoteInfo is replaced, so
                        // updateQuoteViews can tell whether the code has changed.
                        Stock oldStock = oldQuoteInfo != null ? oldQuoteInfo.getStock() : null;
                        // A request response replaces both quoteInfo and stock. A push only
                        // replaces quoteInfo and leaves stock unchanged.
                        if (realtimeStream.isRequestSource()) {
                            quoteInfo = realtimeStream.getSingleInfo();
                            stock = quoteInfo.getStock();
                            Logger.debug(TAG, "receive request RealtimeStream:" + quoteInfo);
                            int greyMarket = realtimeStream.getSingleSecuID().getGreyMarket();
                            // If the requested grey-market bits are not all supported, the stream
                            // is rebuilt and this update is dropped. For example, requested 2 with
                            // supported 1 gives 2 & 1 = 0, which is not 2, so it resubscribes.
                            if (stock.isGrey_flag() && (greyMarket & stock.getSupportGreyMarkets()) != greyMarket) {
                                refreshRealtimeStream();
                                return;
                            }
                            crossLayout.updateQuoteInfo(quoteInfo);
                            chartsLayout.setQuoteInfo(quoteInfo);
                            chartsLayout.setGreyType(quoteInfo.getGreyMarket());
                            int marketStatus = quoteInfo.getMarket_status_info() == null ? 0 : quoteInfo.getMarket_status_info().getStatus();
                            chartsLayout.setPosition(marketStatus);
                            // Grey-flag stocks that came in on a subscribe stream, and low-ADR
                            // stocks whose stored tier is not 0, are resubscribed. This brings
                            // them onto the settings that refreshRealtimeStream chooses for them.
                            if (stock.isGrey_flag() && realtimeStream.isSubscribe() ||
                                    stock.isLowAdr() && quotePermission != 0) {
                                refreshRealtimeStream();
                            }
                        } else if (realtimeStream.isPushSource()) {
                            Logger.debug(TAG, "receive push RealtimeStream:" + realtimeStream.getSingleInfo());
                            quoteInfo = realtimeStream.getSingleInfo();
                            chartsLayout.setQuoteInfo(quoteInfo);
                        }
                        // The status line is rebuilt on every update. The third part is filled
                        // only in the pre-market or after-market session.
                        String marketStatus = QuoteFormatter.formatMarketStatus(quoteInfo);
                        String time = QuoteFormatter.formatTimeText(quoteInfo);
                        String market = QuoteFormatter.isPreMarket(quoteInfo) || QuoteFormatter.isAfterMarket(quoteInfo) ? getString(R.string.stock_time_us) : "";
                        statusTv.setText(String.format("%s %s %s", marketStatus, time, market));
                        updateQuoteViews(quoteInfo, oldStock);
                    }
                });
    }

    private void updateQuoteViews(QuoteInfo quoteInfo, Stock oldStock) {
        // Without quote data, nothing in the header changes.
        if (quoteInfo == null || quoteInfo.getQuote_data() == null) return;
        Stock stock = quoteInfo.getStock();
        if (stock != null) {
            updateGreyMarketView(quoteInfo);
            bindStockName(stock, stockNameTv);
            if (StockKinds.isUsIndex(stock)) {
                lastLabelTv.setText(R.string.stock_detail_vol_ratio);
            }
        }
        QuoteData data = quoteInfo.getQuote_data();
        updateTime = DateUtil.formatMonthDayTimeSeconds(data.getTime());
        // For a US index without permission 2, the price figures are filled once per stock. Later
        // updates for the same code return here, so the header stays fixed.
        if (StockKinds.isUsIndex(stock)) {
            if (SingleManager.getUserInfo().getUSIndexQuotePermission() != 2) {
                if (oldStock != null && stock != null && oldStock.getCode().equals(stock.getCode())) {
                    return;
                }
            }
        }

        nowTv.setText(QuoteFormatter.formatLastPrice(quoteInfo));
        nowTv.setTextColor(QuoteFormatter.getPriceColor(quoteInfo));
        if (StockKinds.isUsIndex(stock) && SingleManager.getUserInfo().getUSIndexQuotePermission() != 2) {
            changeTv.setText("--");
            changeRateTv.setText("--");
        } else {
            changeTv.setText(QuoteFormatter.formatChange(quoteInfo));
            changeRateTv.setText(QuoteFormatter.formatChangePercent(quoteInfo));
        }
        changeTv.setTextColor(QuoteFormatter.getPriceColor(quoteInfo));
        changeRateTv.setTextColor(QuoteFormatter.getChangePercentColor(quoteInfo));

        final String open = CommonUtils.formatOrDash(quoteInfo.getPrice_base(), data.getOpen());
        openTv.setText(open);
        // Each colour comes from the difference to the previous close. A zero open passes 0,
        // giving the neutral colour; for example, open 10.5 with previous close 10 passes 0.5.
        // High and low below follow the same rule.
        YxUtils.setChangeTextColor(CommonUtils.isZero(data.getOpen()) ? 0 : (data.getOpen() - data.getPclose()), openTv);
        final String close = CommonUtils.formatOrDash(quoteInfo.getPrice_base(), data.getPclose());
        closeTv.setText(close);
        final String high = CommonUtils.formatOrDash(quoteInfo.getPrice_base(), data.getHigh());
        highTv.setText(high);
        YxUtils.setChangeTextColor(CommonUtils.isZero(data.getHigh()) ? 0 : (data.getHigh() - data.getPclose()), highTv);
        final String low = CommonUtils.formatOrDash(quoteInfo.getPrice_base(), data.getLow());
        lowTv.setText(low);
        YxUtils.setChangeTextColor(CommonUtils.isZero(data.getLow()) ? 0 : (data.getLow() - data.getPclose()), lowTv);
        if (stock != null) {
            // The label and amount views are reset to visible, with their default texts, on every
            // update, because a Hong Kong index hides them and the views are shared across stocks.
            lastLabelTv.setVisibility(View.VISIBLE);
            amountTv.setVisibility(View.VISIBLE);
            lastLabelTv.setText(R.string.stock_detail_sum_trade);
            topLabelTv.setText(R.string.stock_detail_vol);
            if (stock.isUSStock() || stock.isUSStockOpt()) {//美股
                if (stock.isIndexStock()) {
                    lastLabelTv.setText(R.string.stock_detail_vol_ratio);
                    amountTv.setText(QuoteFormatter.formatVolumeRatio(quoteInfo));
                } else {
                    amountTv.setText(QuoteFormatter.formatAmount(quoteInfo));
                }
                if (StockKinds.isUsIndex(stock) && SingleManager.getUserInfo().getUSIndexQuotePermission() != 2) {
                    volumeTv.setText("--");
                } else {
                    volumeTv.setText(QuoteFormatter.formatVolume(quoteInfo));
                }
            } else if (stock.isHKStock()) {//港股
                // A Hong Kong index shows turnover in the volume slot and hides the last label and
                // amount. Other Hong Kong stocks show both volume and turnover.
                if (stock.isIndexStock()) {
                    topLabelTv.setText(R.string.stock_detail_sum_trade);
                    volumeTv.setText(QuoteFormatter.formatAmount(quoteInfo));
                    lastLabelTv.setVisibility(View.INVISIBLE);
                    amountTv.setVisibility(View.INVISIBLE);
                } else {
                    volumeTv.setText(QuoteFormatter.formatVolume(quoteInfo));
                    amountTv.setText(QuoteFormatter.formatAmount(quoteInfo));
                }
            } else if (stock.isHSStock()) {//沪深
                volumeTv.setText(QuoteFormatter.formatVolume(quoteInfo));
                amountTv.setText(QuoteFormatter.formatAmount(quoteInfo));
            }
        }
    }

    private void bindStockName(Stock stock, TextView stockNameTv) {
        // Missing parts are shown as "--". For example, name "Foo", code "ABC" and market "us"
        // give "Foo(ABC.US)". US options show the name only.
        final String stockName = TextUtils.isEmpty(stock.getName()) ? "--" : stock.getName();
        final String code = TextUtils.isEmpty(stock.getCode()) ? "--" : stock.getCode();
        final String market = TextUtils.isEmpty(stock.getMarket()) ? "--" : stock.getMarket();
        String text = stockName;
        if (!stock.isUSStockOpt()) {
            text = String.format("%s(%s.%s)", stockName, code, market.toUpperCase());
        }
        stockNameTv.setText(text);
        // The listener is attached again on every update, bound to the name view.
        stockNameTv.setOnClickListener(v -> onNameClick(stockNameTv, v));
    }


    private static final String KEY_STOCK = "KEY_STOCK";

    public static void startActivity(Context context, final Stock stock) {
        startActivity(context,stock,false, false);
    }

    private void onNameClick(TextView nameTv, final View view) {
        // The full name dialog opens only when the first line of the name is cut off with an
        // ellipsis; a fully visible name does nothing.
        if (nameTv.getLayout() != null && nameTv.getLayout().getEllipsisCount(0) != 0) {
            DialogHelper.showConfirmNoTitle(StockQuoteLandActivity.this, nameTv.getText(), null);
        }
    }


    private void onOpenAccountResult(BaseActivity ctx, int requestCode, int resultCode, Intent data) {
        // Called when the statement screen returns. User info is reloaded with a loading
        // indicator, and then the overlay and the stream are refreshed for the new permission.
        TradeAuthUtil.refreshUserInfoWithLoading(this, true, bindToLifecycle(), (o) -> refreshOnLoginResult(o));
    }

    private void onUsPermissionResult(final Object o) {
        updateUsIndexPermissionView();
        refreshRealtimeStream();
    }

    /**
     * Errors are logged, and a toast is shown only when the network is down. Whatever the error,
     * only streams marked successful reach onNext.
     */
    private boolean filterTimeSharingStream(final RealtimeStream stream) throws Throwable {
        if (stream.getError() != null) {
            Logger.debug(TAG, "receive TimeSharingStream error:" + stream.getError().toString());
            if (!NetworkUtils.isNetworkConnected(this)) {
                DialogHelper.showToast(getString(R.string.network_error));
            }
        }
        return stream.isSuccessed();
    }

    private void onTradeButtonClick(View view) {
        // The checks go in order: not logged in opens login; no account opens the trade link; not
        // a guest (bit 2 clear) opens the statement screen; a guest is refreshed only if kicked
        // out of US index permission.
        final boolean isGuester = (SingleManager.getUserInfo().getExtendStatus() & 2) == 2;
        if (!SingleManager.getUserInfo().isLogin()) {
            LoginActivity.start(this);
            return;
        }
        // Users without an account only open the trade link, and the statement or permission
        // branch below is skipped for them.
        if (!SingleManager.getUserInfo().isOpenedAccount()) {
            LinkOpener.open(this, "fentaLor-goto://main_trade");
            return;
        }
        if (!isGuester) {
            UsQuoteStatementActivity.startForResult(this, this::onOpenAccountResult);
        } else {
            if (SingleManager.getUserInfo().isUsIndexPermissionKickOut()) {
                TradeAuthUtil.refreshUserInfoWithLoading(this, true, bindToLifecycle(), (o) -> onUsPermissionResult(o));
            }
        }
    }

    private void refreshRealtimeStream() {
        // Without a stock id there is nothing to subscribe to. The old subscription is then kept
        // as it is.
        if (stock == null || TextUtils.isEmpty(stock.getId())) return;
        if (streamDisposable != null && !streamDisposable.isDisposed()) {
            streamDisposable.dispose();
            streamDisposable = null;
        }
        StockID secuID = new StockID(stock);
        // Low-ADR stocks always use tier 0, and US indexes use their own permission. Any other
        // stock uses the permission for its market.
        if (stock.isLowAdr()) {
            quotePermission = 0;
        } else if (StockKinds.isUsIndex(stock)) {
            quotePermission = SingleManager.getUserInfo().getUSIndexQuotePermission();
        } else {
            quotePermission = SingleManager.getUserInfo().getQuotePermission(stock.getMarket());
        }
        RealtimeStream request = QuoteManager.buildRealtimeStream(secuID, 0, quotePermission);
        final RealtimeStream sourceStream = request;
        // Tier 2 or higher: grey stocks poll at the delayed frequency with push off, and other
        // stocks resend at the resend frequency. Tier 1 turns push off with period 0. Lower tiers
        // poll at the delayed frequency with push off, except US indexes, which get period 0.
        int refreshPeriod = 0;
        if (quotePermission >= 2) {
            if (stock.isGrey_flag()) {
                sourceStream.setSubscribeEnable(false);
                refreshPeriod = GlobalSettingManager.getInstance().getDelayQuoteRealtimeFreq();
            } else {
                refreshPeriod = GlobalSettingManager.getInstance().getQuotesResendFreq();
            }
        } else if (quotePermission == 1) {
            sourceStream.setSubscribeEnable(false);
        } else {
            sourceStream.setSubscribeEnable(false);
            refreshPeriod = GlobalSettingManager.getInstance().getDelayQuoteRealtimeFreq();
            if (StockKinds.isUsIndex(stock)) {
                refreshPeriod = 0;
            }
        }

        subscribeStream(sourceStream, refreshPeriod);
    }



    private static void onBackgroundClick(View view) {
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void finish() {
        // Chart settings are saved first. The bus events then carry the current tab and
        // time-sharing index, and, in quotePort mode, the position and starting stock id.
        chartsLayout.persistChartSettings();
        SingleManager.getRxBus().post(new ApiClientSettings(chartsLayout.getCurrentTab(), chartsLayout.getTsIndex()));
        if (quotePort) {
            SingleManager.getRxBus().post(new PositionEvent(position, stockId));
        }
        // Static flag on ChartsLandLayout, reset on every exit whichever way the page closes: back
        // button, rotation or system.
        ChartsLandLayout.chipHidden = true;
        super.finish();
    }

    private final int MESSAGE_HIDE = 0;
    private final int MESSAGE_OUTSIDE = 1;

    /**
     * Bound to the main looper, so the delayed tip updates from the draw callbacks run on the UI
     * thread. MESSAGE_HIDE hides the tip area, and MESSAGE_OUTSIDE swaps the outside tip back for
     * the name and step text.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_HIDE:
                    drawTipLayout.setVisibility(View.GONE);
                    stepTv.setVisibility(View.VISIBLE);
                    break;
                case MESSAGE_OUTSIDE:
                    outsideTipTv.setVisibility(View.GONE);
                    shapeNameTv.setVisibility(View.VISIBLE);
                    stepTv.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    public void setPreNextLayoutVisibility(int visibility) {
        preNextLayout.setVisibility(visibility);
    }

    public void setDrawToolsVisibility(int visibility) {
        // The tip row and the tool bar are always shown or hidden together.
        drawTipLayout.setVisibility(visibility);
        drawToolsLayout.setVisibility(visibility);
    }


    public void setTipText(String shapeName, String step) {
        shapeNameTv.setText(shapeName);
        stepTv.setText(step);
    }

    public static void startActivity(Context context, Stock stock, boolean quotePort, boolean openDraw) {
        // A null stock is ignored and no page is opened.
        if (stock == null) return;
        Intent intent = new Intent(context, StockQuoteLandActivity.class);
        intent.putExtra(KEY_STOCK, (android.os.Parcelable) stock);
        intent.putExtra("KEY_QUOTE_PORT", quotePort);
        intent.putExtra("key_open_draw", openDraw);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, ArrayList<String> simpleStocks, int pos) {
        startActivity(context, simpleStocks, pos, false);
    }

    /**
     * List mode: the stock codes, start index and list-source flag go into a bundle, which
     * initBaseData reads back under the same keys.
     */
    public static void startActivity(Context context, ArrayList<String> simpleStocks, int position, boolean sourceIsList) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("key_stocks", simpleStocks);
        bundle.putInt("key_position", position);
        bundle.putBoolean("key_source", sourceIsList);
        startActivity(context, bundle);
    }

    public static void startActivity(Context context, Bundle bundle) {
        startActivity(context, bundle, false, false);
    }

    public static void startActivity(Context context, Bundle bundle, boolean quotePort, boolean openDraw) {
        Intent intent = new Intent(context, StockQuoteLandActivity.class);
        // The bundle keys are copied in as extras, then the port and draw flags are added. Those
        // two flags override any values of the same keys that the bundle carries.
        intent.putExtras(bundle);
        intent.putExtra("KEY_QUOTE_PORT", quotePort);
        intent.putExtra("key_open_draw", openDraw);
        context.startActivity(intent);
    }

}
