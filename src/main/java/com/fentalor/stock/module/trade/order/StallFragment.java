/*
 * Shows a live order book for one stock inside a trading screen: a list of bid/ask rows under a
 * header, an optional deep-book layout and a broker view. The stock comes in through the arguments
 * set by newInstance. initViews builds the adapter over the shared items list, and setStock picks
 * how many rows to show. onViewCreated then derives gearLevel from quote permission and the saved
 * US tab, and subscribes to a realtime stream. Each stream update flows through updateQuote, which
 * throttles, rebuilds positionItems, copies prices into the row objects held in items and triggers
 * a full rebind. Row binding reads gearLevel, gearCount and triangleShown, and talks to the host
 * activity as an InputView to fill or mark the order price.
 */
package com.fentalor.stock.module.trade.order;

import app.util.CommonUtils;
import app.util.UiUtil;

import app.settings.GlobalSettingManager;

import stockmodel.DeepFormatUtil;
import stockmodel.DeepOrderItem;
import stockmodel.StockKinds;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.finance.QuoteFormatter;
import app.stock.depth.StockDepthAdapter;
import app.trade.interop.InputView;

import com.fentalor.stock.R;
import com.fentalor.stock.model.storage.sharedpreferences.AppSettings;
import com.fentalor.stock.module.quote.stockquote.views.DeepLayout;
import com.fentalor.stock.module.quote.stockquote.views.GradePopup;
import com.fentalor.stock.module.quote.view.stockdetail.BrokerView;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.utils.MarketUtils;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.ChangeAnimLayout;
import com.fentalor.stock.views.recycler.SlimAdapter;
import com.fentalor.stock.views.recycler.SlimInjector;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.quote.conduct.http.api.StockID;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.CryptosPositionQuoteData;
import com.yx.quote.domainmodel.model.quote.data.PositionQuoteData;
import com.yx.quote.domainmodel.stream.RealtimeStream;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import trade.order.dialog.DoubleFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import stall.GuideItem;
import stall.StallHeaderItem;
import stall.StallRowItem;

import viewholder.ViewOps;

/**
 * @description: 盘口
 */
public class StallFragment extends BaseFragment {

    /**
     * The stock on display, read from arguments in onCreate and replaced by setStock; initViews
     * and most handlers dereference it without a null check, so it must be set before views are
     * created.
     */
    private Stock stock;
    private BrokerView brokerView;
    private DeepLayout deepLayout;

    /**
     * Inflated lazily the first time it is made visible, so deepLayout stays null until then; this
     * is why every use of deepLayout is null-checked.
     */
    private ViewStub deepStub;

    private SlimAdapter adapter;
    /**
     * Built once on the first popup with the gearCount of that moment; later showings reuse it and
     * only change its option list and selected value.
     */
    private GradePopup gearPopup;
    /**
     * Latest quote received, kept even while the fragment is hidden so onVisibleChange and
     * refreshRunnable can redraw from it; setStock clears it.
     */
    private QuoteInfo quoteInfo;
    private StateLayout stateLayout;
    /**
     * The same list instance is handed to the adapter in initViews, so changing it and then
     * calling notifyItemsChanged is how the list on screen changes. After a reset it holds a
     * StallHeaderItem at index 0 followed by gearCount rows, or by one GuideItem.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * Rows built from the latest position list; resetItems takes the first count of them into
     * items and pads with empty rows when there are fewer.
     */
    private final List<Object> positionItems = new ArrayList<>();
    /**
     * Previous size per key such as "1-buy" or "3-sell" (adapter position plus side), used by
     * volumeDelta to feed the change animation.
     */
    private final HashMap<String, Double> lastValues = new HashMap<>();
    /**
     * Header label string ids; updateQuote switches them between the regular, pre-hours and
     * post-hours labels.
     */
    private int buyGearsRes = R.string.buy_gears;
    private int sellGearsRes = R.string.sell_gears;
    /**
     * Number of rows shown below the header; chosen per market in setStock, changed from the
     * popup, and capped at 5 when the stock turns out to be grey.
     */
    private int gearCount;

    /**
     * Throttle timestamps: quote redraws within 100 ms of the last one are postponed, broker
     * updates within 500 ms are dropped.
     */
    private long lastRefreshTime;
    private long lastBrokerTime;
    /**
     * Depth level requested from the stream and checked against quote permission in
     * subscribeRealtime; for US stocks 2 means the tv_nasdaq tab and 5 the tv_national tab, and
     * the row labels follow it.
     */
    private int gearLevel = 2;
    /**
     * True when the stock, or the stock of any later quote, has the grey flag; it limits popup
     * options to 1 and 5.
     */
    private boolean greyStock;

    /**
     * Makes sure only the first matching price in a bind pass gets the triangle mark;
     * notifyItemsChanged sets it back to false before each full rebind.
     */
    private boolean triangleShown;
    /**
     * Set in onSubscribe of the stream observer; onResume and setStock use its disposed state to
     * decide whether to subscribe again.
     */
    private Disposable realtimeSubscription;

    /**
     * Replays the stored quote through updateQuote, so a postponed redraw always uses the newest
     * data, not the one that was throttled.
     */
    final private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (quoteInfo != null) {
                updateQuote(quoteInfo);
            }
        }
    };

    /**
     * Reads the Parcelable written by newInstance under "key_stock"; initViews and setStock in
     * onCreateView rely on it being present.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            stock = bundle.getParcelable("key_stock");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.stall_fragment, container, false);
        // initViews already uses stock; setStock then sees the same market and code, skips the
        // gearLevel recomputation and only sizes the rows.
        initViews(rootView);
        setStock(stock);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops a pending throttled redraw so it cannot touch views after the fragment is gone.
        SingleManager.getHandlerTools().mainHandler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The stream stops while paused; onResume subscribes again only if a disposed subscription
        // is left from here.
        cancelSubscription();
        if (deepLayout != null) {
            deepLayout.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (deepLayout != null) {
            deepLayout.onResume();
        }
        // When no subscription was ever made, because the permission check in subscribeRealtime
        // failed, nothing is resubscribed here.
        if (realtimeSubscription != null && realtimeSubscription.isDisposed())
            subscribeRealtime();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // gearLevel is the market's quote permission, 3 for grey stocks, then overridden by the
        // saved US tab: 1 gives 5 with full US access or else 2, 0 gives 2, and the default -1
        // keeps the value. The saved tab applies whatever the market is, e.g. an HK stock with
        // permission 3 and saved tab 1 without full US access ends at 2.
        gearLevel = SingleManager.getUserInfo().getQuotePermission(stock.getMarket());
        if (stock.isGrey_flag()) {
            gearLevel = 3;
        }
        int usGear = AppSettings.getSettings().getInt("KEY_stall_us_gear", -1);
        if (usGear == 1) {
            if (SingleManager.getUserInfo().isAllUSQuoteAccess()) {
                gearLevel = 5;
            } else {
                gearLevel = 2;
            }
        } else if (usGear == 0) {
            gearLevel = 2;
        }
        // Must follow the gearLevel setup above, since the subscription requests that level.
        subscribeRealtime();
    }

    @Override
    protected void onVisibleChange(boolean visible) {
        super.onVisibleChange(visible);
        // updateQuote skips work while hidden, so the stored quote is drawn again when the
        // fragment becomes visible.
        if (visible) {
            if (quoteInfo != null)
                updateQuote(quoteInfo);
        }
    }

    /**
     * Subscribes only when permission is at least 2 and gearLevel lies between 2 and that
     * permission; e.g. permission 3 with gearLevel 5 makes no call, and any earlier subscription
     * is left as it is.
     */
    private void subscribeRealtime() {
        int permFlag = SingleManager.getUserInfo().getQuotePermission(stock.getMarket());
        // For grey stocks both values become 3, so the check below always passes for them.
        if (stock.isGrey_flag()) {
            gearLevel = 3;
            permFlag = 3;
        }
        if (permFlag >= 2 && gearLevel >= 2 && gearLevel <= permFlag) {
            // Disposes the old stream first so only one subscription feeds updateQuote at a time.
            cancelSubscription();
            String bizCode = "ob";
            // Crypto coins request the business code "all" instead of "ob".
            if (stock.isCryptosCoin()) {
                bizCode = "all";
            }
            RealtimeStream realtimeStream = QuoteManager.buildRealtimeStream(new StockID(stock), 0, bizCode,
                    gearLevel);
            // Resend frequency from global settings, passed to beginWatchStream as its beat.
            int beat = GlobalSettingManager.getInstance().getQuotesResendFreq();
            // Only data-source events without an error reach the observer, and they are delivered
            // on the main thread because updateQuote changes views.
            QuoteModelHelper.getQuoteManager().beginWatchStream(realtimeStream, beat)
                    .filter(DomainModelStream::isDataSource)
                    .filter(it -> it.getError() == null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NextObserver<RealtimeStream>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            // Keeps the disposable so cancelSubscription, onResume and setStock
                            // can check and end it.
                            realtimeSubscription = d;
                        }

                        @Override
                        public void onNext(RealtimeStream realtimeStream) {
                            super.onNext(realtimeStream);
                            QuoteInfo quoteInfo = realtimeStream.getSingleInfo();
                            updateQuote(quoteInfo);
                        }
                    });
        }
    }

    /**
     * Needs stock already set, since the deep stub visibility depends on
     * StockKinds.isDeepSupported(stock).
     */
    private void initViews(View rootView) {
        brokerView = rootView.findViewById(R.id.broker_layout);
        brokerView.getContainerLayout().setPadding(0, 0, 0, 0);
        deepStub = rootView.findViewById(R.id.deep_layout);
        // Runs once when the stub is first made visible: it stores the inflated DeepLayout, sets
        // its grades 10, 20, 40 and 60 and its sizes, wires callbacks and attaches the current
        // stock.
        deepStub.setOnInflateListener((stub, inflated) -> {
            deepLayout = (DeepLayout) inflated;
            deepLayout.setDeepGrade(Arrays.asList(10, 20, 40, 60));
            deepLayout.setTitleHorizontalMargin(UiUtil.dp2px(12));
            deepLayout.setDeepItemHeight(UiUtil.dp2px(30));
            deepLayout.setDeepCallBack(new StockDepthAdapter.DepthListener() {
                @Override
                public void onItemClick(@Nullable DeepOrderItem deepOrderItem) {
                    // Each callback writes to the host activity only when it implements InputView;
                    // a row click fills the price text and shows the formatted size as hint.
                    if(getActivity() instanceof InputView) {
                        InputView inputView = (InputView) getActivity();
                        if(deepOrderItem != null) {
                            inputView.setText(deepOrderItem.getPriceText());
                            inputView.setHint2(DeepFormatUtil.formatDeepSize(deepOrderItem.getSize()));
                        }
                    }
                }

                @Override
                public void onCodeCopied(CharSequence text) {
                    if (getActivity() instanceof InputView) {
                        InputView inputView = (InputView) getActivity();
                        inputView.setHint2(text);
                    }
                }

                @Override
                public void onTextCopied(CharSequence text) {
                    if (getActivity() instanceof InputView) {
                        InputView inputView = (InputView) getActivity();
                        inputView.setText(text);
                    }
                }
            });
            deepLayout.attachStock(stock);
        });
        // Making the stub visible inflates it the first time, which fires the listener above;
        // updateQuote repeats this check on every redraw.
        if (StockKinds.isDeepSupported(stock)) {
            deepStub.setVisibility(View.VISIBLE);
        } else {
            deepStub.setVisibility(View.GONE);
        }
        stateLayout = rootView.findViewById(R.id.state_layout);
        // The empty state stays until updateQuote gets a non-empty position list.
        stateLayout.showEmpty();
        stateLayout.setEmptyText(R.string.stall_empty);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Three item classes are registered, each with its own layout and injector, so the header,
        // guide and row objects in items each bind their own way.
        adapter = SlimAdapter.create()
                .register(R.layout.stall_guide, new SlimInjector<GuideItem>() {
                    @Override
                    public void onInject(GuideItem data, ViewOps<? extends ViewOps> holder) {
                        holder.setText(R.id.tv_guide, ResourceUtils.getString(data.getTextRes()));
                        holder.getItemView().setOnClickListener(v -> openGuide(v));
                    }

                    private void openGuide(View v) {
                        // The guide link adds market=us and a levelType of 0 when the user has
                        // national US permission, otherwise 1, to the marketing page path.
                        String url = String.format("%s?market=us&levelType=%d",
                                ApiUrls.getUrl("/transaction/marketing/quotes.html#/index"),
                                SingleManager.getUserInfo().hasUsNationPermission() ? 0 : 1);
                        CommonWebViewActivity.startWithTitleAndUrl(mActivity, "", url);
                    }
                })
                .register(R.layout.stall_item, new SlimInjector<StallRowItem>() {
                    @Override
                    public void onInject(StallRowItem data, ViewOps<? extends ViewOps> holder) {
                        bindPositionItem(data, holder);
                    }
                })
                .register(R.layout.stall_header, new SlimInjector<StallHeaderItem>() {
                    @Override
                    public void onInject(StallHeaderItem data, ViewOps<? extends ViewOps> holder) {
                        TextView gearsTv = holder.findView(R.id.stall_gears_tv);
                        // Shows the count the header was created with in resetItems, not the live
                        // gearCount.
                        gearsTv.setText(String.valueOf(data.getCount()));
                        holder.setText(R.id.buy_gears_tv, getString(buyGearsRes));
                        holder.setText(R.id.sell_gears_tv, getString(sellGearsRes));
                        // US stocks hide the gear selector; the two-tab view is shown only with
                        // full US quote access.
                        if ("us".equals(stock.getMarket())) {
                            holder.setGone(R.id.stall_gears_layout);
                            if (SingleManager.getUserInfo().isAllUSQuoteAccess()) {
                                holder.setVisible(R.id.view_us_grade);
                            } else {
                                holder.setGone(R.id.view_us_grade);
                            }
                            // The national tab is selected only for gearLevel 5 with full access;
                            // every other case selects tv_nasdaq.
                            if (gearLevel == 5 && SingleManager.getUserInfo().isAllUSQuoteAccess()) {  // 全美股
                                holder.setSelected(R.id.tv_nasdaq, false);
                                holder.setSelected(R.id.tv_national, true);
                            } else {
                                holder.setSelected(R.id.tv_nasdaq, true);
                                holder.setSelected(R.id.tv_national, false);
                            }
                            holder.setOnClickListener(R.id.tv_nasdaq, v -> onNasdaqClick(holder, v));

                            holder.setOnClickListener(R.id.tv_national, v -> onNationalClick(holder, v));
                        } else {
                            holder.setVisible(R.id.stall_gears_layout);
                            holder.setGone(R.id.view_us_grade);
                            // The popup is opened from gearsTv for sh and sz, and for hk unless
                            // the HK permission is 2; crypto and other markets hide the selector.
                            if (("hk".equals(stock.getMarket())
                                    && SingleManager.getUserInfo().getQuotePermission(stock.getMarket()) != 2)
                                    || "sh".equals(stock.getMarket())
                                    || "sz".equals(stock.getMarket())) {
                                gearsTv.setOnClickListener(v -> onGearsClick(data, holder, v));
                            } else if (stock.isCryptosCoin()) {
                                holder.setGone(R.id.stall_gears_layout);
                            } else {
                                holder.setGone(R.id.stall_gears_layout);
                            }
                        }
                        // Taps anywhere on the gear layout are forwarded to gearsTv, so they act
                        // as whatever listener gearsTv holds.
                        holder.findView(R.id.stall_gears_layout).setOnClickListener(v -> performClickOn(gearsTv,
                                v));
                    }

                    private void performClickOn(final TextView gearsTv, View v) {
                        gearsTv.performClick();
                    }

                    private void onGearsClick(StallHeaderItem data, ViewOps holder, View v) {
                        showGearPopup(data, holder);
                    }

                    private void onNasdaqClick(ViewOps holder, View v) {
                        // A tap on the tab already in use does nothing; otherwise setUsGear saves
                        // tab 0, resets the list to one row and resubscribes, and without Nasdaq
                        // permission the rows are then replaced by the guide.
                        if (gearLevel == 2) {
                            return;
                        }
                        setUsGear(0);
                        holder.setSelected(R.id.tv_nasdaq, true);
                        holder.setSelected(R.id.tv_national, false);
                        if (!SingleManager.getUserInfo().hasUsNasdaqPermission()) {
                            updateUsGuide(0);
                        }
                    }

                    private void onNationalClick(ViewOps holder, View v) {
                        // Same flow as onNasdaqClick for tab 1 and gearLevel 5, showing the
                        // national guide when that permission is missing.
                        if (gearLevel == 5) {
                            return;
                        }
                        setUsGear(1);
                        holder.setSelected(R.id.tv_nasdaq, false);
                        holder.setSelected(R.id.tv_national, true);
                        if (!SingleManager.getUserInfo().hasUsNationPermission()) {
                            updateUsGuide(1);
                        }
                    }
                })
                .attachTo(recyclerView);

        // Passes the shared items list, so later changes to it are what the adapter draws.
        adapter.setDataList(items);

    }

    private void setUsGear(int gear) {
        // Maps tab 1 to level 5 and any other value to 2, saves the tab for onViewCreated and
        // setStock, shrinks the list to one row and resubscribes; with permission below 5,
        // choosing level 5 makes subscribeRealtime skip the call.
        gearLevel = (gear == 1) ? 5 : 2;
        AppSettings.getSettings().putInt("KEY_stall_us_gear", gear);
        updateUsGuide(-1);
        subscribeRealtime();
    }

    /**
     * Offers 1 or 5 rows for grey and sh/sz stocks, only 5 for crypto and 1, 5 or 10 otherwise;
     * the window dims to 0.8 while it is open and onPopupDismissed restores it.
     */
    private void showGearPopup(StallHeaderItem data, ViewOps<?> holder) {
        TextView gearsTv = holder.findView(R.id.stall_gears_tv);
        View gearsLayout = holder.findView(R.id.stall_gears_layout);
        if (gearPopup == null) {
            // The selection callback, with the gearsTv of the holder at first show, is bound once
            // here; later showings reuse it.
            gearPopup = new GradePopup(getContext(), gearCount, (pos, value) -> onGearSelected(gearsTv, pos, value));
        }
        if (greyStock || "sh".equals(stock.getMarket()) || "sz".equals(stock.getMarket())) {
            gearPopup.setData(Arrays.asList(1, 5));
        } else {
            if (stock.isCryptosCoin()) {
                gearPopup.setData(Arrays.asList(5));
            } else {
                gearPopup.setData(Arrays.asList(1, 5, 10));
            }
        }
        gearPopup.setOnDismissListener(this::onPopupDismissed);
        gearPopup.showAsDropDown(gearsLayout);
        setWindowAlpha(0.8f);
    }

    private boolean isBrokerShown() {
        // True only for non-grey HK stocks with HK permission 3 whose type1 is at most 1 or equals
        // 2, 4 or 5; e.g. type1 3 or 6 hides the broker view.
        return stock.isHKStock()
                && SingleManager.getUserInfo().getHKQuotePermission() == 3
                && !stock.isGrey_flag()
                && (stock.getType1() <= 1 || stock.getType1() == 2 || stock.getType1() == 5
                || stock.getType1() == 4);
    }

    /**
     * Builds one row per list entry with sizes widened to double and colours from the sign of
     * price minus prevClose; the raw item is not stored, so binding formats these prices with
     * three decimals.
     */
    private void buildPositionItems(double prevClose, List<PositionQuoteData.PositionItem> list) {
        positionItems.clear();
        for (PositionQuoteData.PositionItem p : list) {
            StallRowItem row = new StallRowItem();
            row.setBidPrice(p.getBid_price());
            row.setBidSize((double) p.getBid_size());
            row.setAskPrice(p.getAsk_price());
            row.setAskSize((double) p.getAsk_size());
            row.setBidColor(YxUtils.getChangeColorRes(p.getBid_price() - prevClose));
            row.setAskColor(YxUtils.getChangeColorRes(p.getAsk_price() - prevClose));
            positionItems.add(row);
        }
    }

    /**
     * Crypto variant of buildPositionItems; sizes are passed as they come instead of being cast.
     */
    private void buildCryptosItems(double prevClose, List<CryptosPositionQuoteData.CryptosPositionItem> list) {
        positionItems.clear();
        for (CryptosPositionQuoteData.CryptosPositionItem p : list) {
            StallRowItem row = new StallRowItem();
            row.setBidPrice(p.getBid_price());
            row.setBidSize(p.getBid_size());
            row.setAskPrice(p.getAsk_price());
            row.setAskSize(p.getAsk_size());
            row.setBidColor(YxUtils.getChangeColorRes(p.getBid_price() - prevClose));
            row.setAskColor(YxUtils.getChangeColorRes(p.getAsk_price() - prevClose));
            positionItems.add(row);
        }
    }

    private void bindPositionItem(StallRowItem p, ViewOps<?> holder) {
        // US rows label both sides with the Nasdaq name at gearLevel 2 and the national name at
        // any other level.
        if (stock.isUSStock()) {
            holder.setVisible(R.id.tv_us_bid_name);
            holder.setText(R.id.tv_us_bid_name, ResourceUtils.getString((gearLevel == 2) ? R.string
                    .stall_us_nasdaq : R.string.stall_us_national));
            holder.setVisible(R.id.tv_us_sell_name);
            holder.setText(R.id.tv_us_sell_name, ResourceUtils.getString((gearLevel == 2) ? R.string
                    .stall_us_nasdaq : R.string.stall_us_national));
        } else {
            holder.setGone(R.id.tv_us_bid_name);
            holder.setGone(R.id.tv_us_sell_name);
        }
        // Adapter position 1 is the first row after the header and gets the stronger buy and sell
        // backgrounds; deeper rows get the second shade.
        if (holder.getAdapterPosition() == 1) {
            holder.setBackgroundRes(R.id.left_layout, R.color.stall_buy_bg);
            holder.setBackgroundRes(R.id.right_layout, R.color.stall_sell_bg);
        } else {
            holder.setBackgroundRes(R.id.left_layout, R.color.stall_buy_second);
            holder.setBackgroundRes(R.id.right_layout, R.color.stall_sell_second);
        }
        TextView buyPrice = holder.findView(R.id.buy_price_tv);
        buyPrice.setTextColor(p.getBidColor());
        // A missing or zero price shows "--"; crypto rows use the server's price string, others
        // three decimals.
        if (p.getBidPrice() == null || p.getBidPrice() == 0) {
            buyPrice.setText("--");
        } else {
            if (p.getItem() instanceof CryptosPositionQuoteData.CryptosPositionItem) {
                CryptosPositionQuoteData.CryptosPositionItem item = (CryptosPositionQuoteData
                        .CryptosPositionItem) p.getItem();
                buyPrice.setText(item.getBid_price_str());
            } else {
                buyPrice.setText(CommonUtils.formatFixedNullable(3, p.getBidPrice()));
            }
        }
        // A missing size shows "--"; a size of 0 is still formatted.
        if (p.getBidSize() == null) {
            holder.setText(R.id.buy_count_tv, "--");
        } else {
            if (p.getItem() instanceof CryptosPositionQuoteData.CryptosPositionItem) {
                CryptosPositionQuoteData.CryptosPositionItem item = (CryptosPositionQuoteData
                        .CryptosPositionItem) p.getItem();
                holder.setText(R.id.buy_count_tv, item.getBid_size_str());
            } else {
                holder.setText(R.id.buy_count_tv, QuoteFormatter.formatWithDecimals(p.getBidSize(), 3));
            }
        }

        ChangeAnimLayout buyA = holder.findView(R.id.layout_buy);
        // The first bind of a key gives 0; later binds give the change since the last bind, e.g.
        // buy size 300 then 450 at position 2 passes 150 to the animation.
        buyA.setChangeValue(volumeDelta(p.getBidSize(), holder.getAdapterPosition() + "-buy"));

        ChangeAnimLayout sellA = holder.findView(R.id.layout_sell);
        sellA.setChangeValue(volumeDelta(p.getAskSize(), holder.getAdapterPosition() + "-sell"));

        TextView sellPrice = holder.findView(R.id.sell_price_tv);
        sellPrice.setTextColor(p.getAskColor());
        if (p.getAskPrice() == null || p.getAskPrice() == 0) {
            sellPrice.setText("--");
        } else if (p.getItem() instanceof CryptosPositionQuoteData.CryptosPositionItem) {
            CryptosPositionQuoteData.CryptosPositionItem item = (CryptosPositionQuoteData
                    .CryptosPositionItem) p.getItem();
            sellPrice.setText(item.getAsk_price_str());
        } else {
            sellPrice.setText(CommonUtils.formatFixedNullable(3, p.getAskPrice()));
        }
        if (p.getAskSize() == null) {
            holder.setText(R.id.sell_count_tv, "--");
        } else if (p.getItem() instanceof CryptosPositionQuoteData.CryptosPositionItem) {
            CryptosPositionQuoteData.CryptosPositionItem item = (CryptosPositionQuoteData
                    .CryptosPositionItem) p.getItem();
            holder.setText(R.id.sell_count_tv, item.getAsk_size_str());
        } else {
            holder.setText(R.id.sell_count_tv, QuoteFormatter.formatWithDecimals(p.getAskSize(), 3));
        }
        // The largest bid or ask size across all rows scales both bars, e.g. sizes 200 and 800
        // give max 800 and the 200 bar a quarter full; values are truncated to int.
        int max = maxPositionVolume();
        ProgressBar buyBarView = holder.findView(R.id.buy_progress);
        // Missing or zero size sets progress 0 but leaves max and visibility as the recycled view
        // had them.
        if (p.getBidSize() == null || p.getBidSize() == 0D) {
            buyBarView.setProgress(0);
        } else {
            buyBarView.setMax(max);
            buyBarView.setProgress(p.getBidSize().intValue());
            buyBarView.setVisibility(View.VISIBLE);
        }

        ProgressBar sellBarView = holder.findView(R.id.sell_progress);
        if (p.getAskSize() == null || p.getAskSize() == 0D) {
            sellBarView.setProgress(0);
        } else {
            sellBarView.setMax(max);
            sellBarView.setProgress(p.getAskSize().intValue());
            sellBarView.setVisibility(View.VISIBLE);
        }
        // The row index is hidden for US stocks, US options and HK stocks at permission 2.
        holder.setVisibility(R.id.order_tv, stock.isUSStock() || stock.isUSStockOpt()
                || (stock.isHKStock() && SingleManager.getUserInfo().getQuotePermission(stock.getMarket())
                == 2) ? View.GONE : View.VISIBLE);

        // Shows the adapter position, so rows number from 1 because the header sits at 0.
        holder.setText(R.id.order_tv, holder.getAdapterPosition() + "");
        InputView inputView = (InputView) getActivity();
        // Without an activity the triangle marks, click handlers and sizing below are skipped for
        // this bind.
        if (inputView == null) {
            return;
        }

        // Compares the formatted price, commas removed, with the order form's text; the first row
        // side that matches gets the triangle and fake bold text, and triangleShown keeps every
        // later match plain.
        String buyPriceStr = DoubleFormatter.formatPrice(p.getBidPrice()).replace(",", "");
        if (!triangleShown && buyPriceStr.equals(inputView.getText2())) {
            holder.setVisible(R.id.buy_triangle);
            buyPrice.getPaint().setFakeBoldText(true);
            triangleShown = true;
        } else {
            holder.setInvisible(R.id.buy_triangle);
            buyPrice.getPaint().setFakeBoldText(false);
        }

        String sellPriceStr = DoubleFormatter.formatPrice(p.getAskPrice()).replace(",", "");
        if (!triangleShown && sellPriceStr.equals(inputView.getText2())) {
            holder.setVisible(R.id.sell_triangle);
            sellPrice.getPaint().setFakeBoldText(true);
            triangleShown = true;
        } else {
            holder.setInvisible(R.id.sell_triangle);
            sellPrice.getPaint().setFakeBoldText(false);
        }
        holder.setOnClickListener(R.id.left_layout, v -> onBuyPriceClick(inputView, v));

        holder.setOnClickListener(R.id.right_layout, v -> onSellPriceClick(inputView, v));
        // One row gets a 44 dp height, 6 dp bars and 15 sp text, or 13 sp when
        // QuoteFormatter.isLargeFont says so; more rows get 27 dp, 3 dp and 11 sp.
        int height = UiUtil.dp2px(gearCount == 1 ? 44 : 27);
        int textSize = (gearCount == 1) ? QuoteFormatter.isLargeFont(quoteInfo) ? 13 : 15 : 11;
        int progressHeight = UiUtil.dp2px(gearCount == 1 ? 6 : 3);
        ViewGroup.LayoutParams lp = holder.getItemView().getLayoutParams();
        lp.height = height;
        holder.getItemView().setLayoutParams(lp);
        holder.setTextSize(R.id.tv_us_bid_name, textSize);
        holder.setTextSize(R.id.buy_price_tv, textSize);
        holder.setTextSize(R.id.buy_count_tv, textSize);
        holder.setTextSize(R.id.tv_us_sell_name, textSize);
        holder.setTextSize(R.id.sell_price_tv, textSize);
        holder.setTextSize(R.id.sell_count_tv, textSize);
        lp = buyBarView.getLayoutParams();
        lp.height = progressHeight;
        buyBarView.setLayoutParams(lp);
        lp = sellBarView.getLayoutParams();
        lp.height = progressHeight;
        sellBarView.setLayoutParams(lp);
    }

    private double volumeDelta(Double size, String key) {
        // A missing size counts as 0, and the current size is stored so the next bind of the same
        // key has a base.
        size = size == null ? 0D : size;
        Double last = lastValues.get(key);
        double d = 0.0D;
        if (last != null) {
            d = size - last;
        }
        lastValues.put(key, size);
        return d;
    }

    private int maxPositionVolume() {
        // With only the header, or nothing, the scale is 0; rows from index 1 are each cast to
        // StallRowItem.
        if (items.size() <= 1) {
            return (int) 0D;
        }
        double volume = 0L;
        for (int i = 1; i < items.size(); i++) {
            StallRowItem r = (StallRowItem) items.get(i);
            if (r.getBidSize() != null && r.getBidSize() > volume) {
                volume = r.getBidSize();
            }
            if (r.getAskSize() != null && r.getAskSize() > volume) {
                volume = r.getAskSize();
            }
        }
        return (int) volume;
    }

    /**
     * Rebuilds the rows and clears the order form, so a row count change or a new stock drops the
     * entered price.
     */
    private void applyGearCount(int count) {
        resetItems(count);
        InputView inputView = (InputView) getActivity();
        if (inputView != null) {
            inputView.clear();
        }
    }

    private void onGearSelected(TextView gearsTv, int position, Integer value) {
        // Saves the choice under key_trade_stall_count, which setStock reads back for hk, sh and
        // sz stocks.
        gearsTv.setText(String.valueOf(value));
        applyGearCount(value);
        AppSettings.getSettings().putInt("key_trade_stall_count", value);
    }

    private void onPopupDismissed() {
        setWindowAlpha(1f);
    }

    /**
     * Vibrates for 50 ms; a "--" placeholder is not copied, otherwise the price goes to the order
     * form and a full rebind moves the triangle to it.
     */
    private void onBuyPriceClick(InputView input, View v) {
        Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(50);
        CharSequence text = ((TextView) v.findViewById(R.id.buy_price_tv)).getText();
        if (!text.equals("--")) {
            input.setText(text);
            triangleShown = false;
            adapter.notifyDataSetChanged();
        }
    }

    private void onSellPriceClick(InputView input, View v) {
        Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(50);
        CharSequence text = ((TextView) v.findViewById(R.id.sell_price_tv)).getText();
        if (!text.equals("--")) {
            input.setText(text);
            triangleShown = false;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The header gets count, then count rows from positionItems, padded with empty rows; e.g.
     * count 10 with 5 built rows gives header, 5 filled and 5 empty rows. The rows are the same
     * objects as in positionItems, which updateQuote later updates in place.
     */
    private void resetItems(int count) {
        gearCount = count;
        items.clear();
        items.add(new StallHeaderItem(count));
        for (int i = 0; i < count; i++) {
            if (i < positionItems.size()) {
                items.add(positionItems.get(i));
            } else {
                items.add(new StallRowItem());
            }
        }
        notifyItemsChanged();
        if (gearPopup != null) {
            // Keeps the popup's selected value in step when the count changes from other code.
            gearPopup.setSelectValue(count);
        }
    }

    private void updateUsGuide(int level) {
        // A negative level returns to a single empty row; 0 or 1 keeps only the header and appends
        // one guide item, national for 1 and Nasdaq for 0.
        if (level < 0) {
            resetItems(1);
        } else {
            for (Iterator<Object> iterator = items.iterator(); iterator.hasNext(); ) {
                Object next = iterator.next();
                if (!(next instanceof StallHeaderItem)) {
                    iterator.remove();
                }
            }
            items.add(new GuideItem(level == 1 ? R.string.us_national_guide : R.string.us_nasdaq_guide));
            notifyItemsChanged();
        }
    }

    public static StallFragment newInstance(Stock stock) {
        // The stock travels in arguments under "key_stock" so onCreate can read it back.
        StallFragment fragmentOrder = new StallFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_stock", stock);
        fragmentOrder.setArguments(bundle);
        return fragmentOrder;
    }

    public void setStock(Stock stock) {
        // On the first call the argument is adopted, so the comparison below sees the same stock
        // and gearLevel is left alone.
        if (this.stock == null) {
            this.stock = stock;
        }
        if (!stock.getMarket().equals(this.stock.getMarket()) || !stock.getCode().equals(this.stock.getCode())) {
            // Same derivation as onViewCreated, done only when market or code changes.
            gearLevel = SingleManager.getUserInfo().getQuotePermission(stock.getMarket());
            if (stock.isGrey_flag()) {
                gearLevel = 3;
            }
            int usGear = AppSettings.getSettings().getInt("KEY_stall_us_gear", -1);
            if (usGear == 1) {
                if (SingleManager.getUserInfo().isAllUSQuoteAccess()) {
                    gearLevel = 5;
                } else {
                    gearLevel = 2;
                }
            } else if (usGear == 0) {
                gearLevel = 2;
            }
        }
        this.stock = stock;
        // Old rows and quote are dropped so no prices of the previous stock are drawn.
        positionItems.clear();
        quoteInfo = null;
        greyStock = this.stock.isGrey_flag();
        // hk uses the saved count (default 5), capped at 5 for grey stocks and else forced to 1 at
        // HK permission 2; e.g. saved 10 and grey gives 5, saved 3 and grey with permission 2
        // gives 1. sh/sz cap the saved value at 5, us and usoption use 1, crypto 5, and other
        // markets keep the previous count.
        if ("hk".equals(this.stock.getMarket())) {
            gearCount = AppSettings.getSettings().getInt("key_trade_stall_count", 5);
            if (greyStock && gearCount > 5) {
                gearCount = 5;
            } else if (SingleManager.getUserInfo().getHKQuotePermission() == 2) {
                gearCount = 1;
            }
        } else if ("sh".equals(this.stock.getMarket()) || "sz".equals(this.stock.getMarket())) {
            gearCount = AppSettings.getSettings().getInt("key_trade_stall_count", 5);
            if (gearCount > 5) {
                gearCount = 5;
            }
        } else if ("us".equals(this.stock.getMarket()) || "usoption".equals(this.stock.getMarket())) {
            gearCount = 1;
        } else if (MarketUtils.isCryptoMarket(this.stock.getMarket())) {
            gearCount = 5;
        }
        applyGearCount(gearCount);
        // Resubscribes for the new stock only when a live stream exists; before onViewCreated
        // there is none and onViewCreated subscribes itself.
        if (realtimeSubscription != null && !realtimeSubscription.isDisposed()) {
            cancelSubscription();
            subscribeRealtime();
        }
    }

    public void updateQuote(QuoteInfo quoteInfo) {
        // Stored before the visibility check so onVisibleChange can draw it later.
        this.quoteInfo = quoteInfo;
        if (!isShowing()) {
            return;
        }
        long now = System.currentTimeMillis();
        long offset = now - lastRefreshTime;
        // Within 100 ms of the last full redraw, any pending refreshRunnable is replaced by a new
        // postponed one instead of drawing now.
        if (offset < 100L) {
            SingleManager.getHandlerTools().removeCallbacks(refreshRunnable);
            SingleManager.getHandlerTools().postDelayed(refreshRunnable, offset);
            return;
        }
        if (StockKinds.isDeepSupported(stock)) {
            deepStub.setVisibility(View.VISIBLE);
        } else {
            deepStub.setVisibility(View.GONE);
        }
        if (deepLayout != null) {
            deepLayout.updateQuote(quoteInfo);
        }
        lastRefreshTime = System.currentTimeMillis();
        // Equity quotes take this path; crypto quotes with their own data and position quote go to
        // updateCryptosQuote.
        if (quoteInfo.getQuote_data() != null && QuoteFormatter.getPositionQuote(quoteInfo) != null) {
            double prevClose;
            // In simple hours the labels switch to pre or post; pre hours compare colours with
            // pclose, post hours with close, regular hours with pclose.
            if (quoteInfo.isSimpleHours()) {
                if (quoteInfo.isSimplePreHours()) {
                    buyGearsRes = R.string.stall_buy_gears_pre;
                    sellGearsRes = R.string.stall_sell_gears_pre;
                    prevClose = quoteInfo.getQuote_data().getPclose();
                } else {
                    buyGearsRes = R.string.stall_buy_gears_post;
                    sellGearsRes = R.string.stall_sell_gears_post;
                    prevClose = quoteInfo.getQuote_data().getClose();
                }
            } else {
                buyGearsRes = R.string.buy_gears;
                sellGearsRes = R.string.sell_gears;
                prevClose = quoteInfo.getQuote_data().getPclose();
            }
            List<PositionQuoteData.PositionItem> list = QuoteFormatter.getPositionQuote(quoteInfo).getPosition_list();
            // An empty list only shows the empty state; the rows in items keep their older values.
            if (list == null || list.isEmpty()) {
                stateLayout.showEmpty();
                return;
            }
            stateLayout.showContent();
            buildPositionItems(prevClose, list);
            // For a US stock whose current tab lacks permission, the rows are replaced by the
            // guide instead of prices.
            if (stock.isUSStock() && gearLevel == 5 && !SingleManager.getUserInfo().hasUsNationPermission()) {
                updateUsGuide(1);
            } else if (stock.isUSStock() && gearLevel == 2 && !SingleManager.getUserInfo().hasUsNasdaqPermission()) {
                updateUsGuide(0);
            } else {
                Stock s = quoteInfo.getStock();
                // When the quote shows the stock is grey and more than 5 rows are shown, the list
                // is rebuilt at 5 rows from positionItems just built, which also clears the order
                // form.
                if (s != null && s.isGrey_flag()) {
                    greyStock = true;
                    if (gearCount > 5) {
                        gearCount = 5;
                        applyGearCount(gearCount);
                        return;
                    }
                }
                // Copies list entries into the existing rows by index, stopping at the shorter of
                // the two; e.g. 5 rows and 10 entries fill the first 5. Storing the raw item lets
                // binding recognise crypto rows.
                for (int i = 1; i < items.size(); i++) {
                    if (i - 1 >= list.size()) {
                        break;
                    }
                    StallRowItem row = (StallRowItem) items.get(i);
                    PositionQuoteData.PositionItem pos = list.get(i - 1);
                    row.setBidPrice(pos.getBid_price());
                    row.setBidSize((double) pos.getBid_size());
                    row.setAskPrice(pos.getAsk_price());
                    row.setAskSize((double) pos.getAsk_size());
                    row.setItem(pos);
                    row.setBidColor(YxUtils.getChangeColorRes(pos.getBid_price() - prevClose));
                    row.setAskColor(YxUtils.getChangeColorRes(pos.getAsk_price() - prevClose));
                }
                notifyItemsChanged();
            }
        } else if (quoteInfo.getCryptos_quote_data() != null && quoteInfo.getCryptos_position_quote() != null) {
            updateCryptosQuote(quoteInfo);
        }
    }

    private void updateCryptosQuote(QuoteInfo quoteInfo) {
        buyGearsRes = R.string.buy_gears;
        sellGearsRes = R.string.sell_gears;
        // Double.parseDouble throws on a null or non-numeric pclose string.
        double prevClose = Double.parseDouble(quoteInfo.getCryptos_quote_data().getPclose());
        List<CryptosPositionQuoteData.CryptosPositionItem> list = quoteInfo.getCryptos_position_quote()
                .getPosition_list();
        if (list == null || list.isEmpty()) {
            stateLayout.showEmpty();
            return;
        }
        stateLayout.showContent();
        buildCryptosItems(prevClose, list);
        Stock s = quoteInfo.getStock();
        if (s != null && s.isGrey_flag()) {
            greyStock = true;
            if (gearCount > 5) {
                gearCount = 5;
                applyGearCount(gearCount);
                return;
            }
        }
        // Same in-place copy as in updateQuote, with crypto sizes used as they come.
        for (int i = 1; i < items.size(); i++) {
            if (i - 1 >= list.size()) {
                break;
            }
            StallRowItem row = (StallRowItem) items.get(i);
            CryptosPositionQuoteData.CryptosPositionItem pos = list.get(i - 1);
            row.setBidPrice(pos.getBid_price());
            row.setBidSize(pos.getBid_size());
            row.setAskPrice(pos.getAsk_price());
            row.setAskSize(pos.getAsk_size());
            row.setItem(pos);
            row.setBidColor(YxUtils.getChangeColorRes(pos.getBid_price() - prevClose));
            row.setAskColor(YxUtils.getChangeColorRes(pos.getAsk_price() - prevClose));
        }
        notifyItemsChanged();
    }

    public void updateBroker(QuoteInfo quoteInfo) {
        if (!this.isShowing()) {
            return;
        }
        // Updates within 500 ms of the last handled one are dropped with no retry.
        long now = System.currentTimeMillis();
        long offset = now - lastBrokerTime;
        if (offset < 500L) {
            return;
        }
        lastBrokerTime = System.currentTimeMillis();
        brokerView.updateQuote(quoteInfo);
        // Shown only when isBrokerShown holds and the view now holds broker data; otherwise
        // hidden.
        if (isBrokerShown() && brokerView.getQuoteInfo() != null && brokerView.getQuoteInfo().getBroker_quote() !=
                null) {
            brokerView.setVisibility(View.VISIBLE);
        } else {
            brokerView.setVisibility(View.GONE);
        }
    }

    /** The order form's call when its price changes: the triangle moves to the row of the new price. */
    public void hideTip() {
        notifyItemsChanged();
    }

    public void notifyItemsChanged() {
        // Reset before every full rebind so the triangle can be placed again on the matching
        // price.
        triangleShown = false;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void cancelSubscription() {
        // Disposes only a live subscription; the field is kept so its disposed state can be
        // checked later.
        if (realtimeSubscription != null && !realtimeSubscription.isDisposed()) {
            realtimeSubscription.dispose();
        }
    }

    public void setWindowAlpha(float alpha) {
        Context context = getContext();
        // Dimming needs an Activity window; with any other context the call changes nothing.
        if (context instanceof Activity) {
            UiUtil.setWindowDim(((Activity) context), alpha);
        }
    }
}
