/*
 * Shows a panel of three market indices for the market named in the fragment arguments, fed by a
 * realtime quote stream that runs only while the fragment is visible. loadIndexQuote cancels any
 * previous subscription and, for the US market, checks account and permission state and may show a
 * prompt instead. It then picks a quote permission and refresh frequency, subscribes through
 * QuoteManager, and binds each update into the three item views via IndexPanel. The prompt's
 * button sends the user to the missing step, and the disposable saved in onSubscribe is what
 * dispose releases when the fragment is hidden.
 */
package com.fentalor.stock.module.quote.optional;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.settings.GlobalSettingManager;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.bean.market.IndexPanel;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.module.user.UsQuoteStatementActivity;
import com.fentalor.stock.utils.ImageLoader;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.quote.domainmodel.base.SubscribableStream;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.stream.RealtimeStream;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import skin.support.content.res.SkinCompatResources;

import io.reactivex.rxjava3.disposables.Disposable;

import kotlin.Unit;

import com.jakewharton.rxbinding4.view.RxView;

import router.LinkOpener;

public class OptIndexFragment extends BaseFragment {

    private String marketCode;
    private IndexPanel indexPresenter;
    private Disposable disposable;

    private View noPermissionLayout;
    private ImageView bgImage;
    private TextView actionButton;
    private TextView tipText;
    private View plateItem3View;
    private View plateItem1View;
    private View plateItem2View;

    public OptIndexFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_opt_plate;
    }

    @Override
    protected void initBaseView(View contentView) {
        super.initBaseView(contentView);
        // Without arguments no views are looked up and no panel is created.
        if (getArguments() == null) return;
        // The market defaults to hk when the key is absent.
        marketCode = getArguments().getString("key_market", "hk");
        indexPresenter = new IndexPanel(getActivity(), marketCode);
        plateItem1View = contentView.findViewById(R.id.plate_item_1);
        plateItem2View = contentView.findViewById(R.id.plate_item_2);
        plateItem3View = contentView.findViewById(R.id.plate_item_3);
        noPermissionLayout = contentView.findViewById(R.id.no_permission_layout);
        bgImage = contentView.findViewById(R.id.bg_iv);
        tipText = contentView.findViewById(R.id.tip_tv);
        actionButton = contentView.findViewById(R.id.btn_tv);
        bgImage.setOnClickListener(v -> onImageClick(v));
        // Clicks are throttled to one per 500 ms. The first unmet step, in the order login,
        // account opening, then bit 2 of the extend status, decides where the user is sent; when
        // all three are met the click does nothing.
        RxView.clicks(actionButton)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new NextObserver<Unit>() {
                    @Override
                    public void onNext(Unit unit) {
                        super.onNext(unit);
                        if (!SingleManager.getUserInfo().isLogin()) {
                            LoginActivity.start(getContext());
                        } else if (!SingleManager.getUserInfo().isOpenedAccount()) {
                            LinkOpener.openLink(mActivity, "fentaLor-goto://main_trade");
                        } else if ((SingleManager.getUserInfo().getExtendStatus() & 2) != 2) {
                            // After the statement screen returns, quotes are reloaded so the panel
                            // reflects the new status.
                            UsQuoteStatementActivity.startForResult(requireActivity(), (activity, requestCode, resultCode, data) -> {
                                loadIndexQuote();
                            });
                        }
                    }
                });
    }

    @Override
    protected void onVisibleChange(boolean isVisible) {

        // The subscription lives only while the fragment is visible; hiding it cancels the stream.
        if (isVisible) {
            loadIndexQuote();
        } else {
            dispose();
        }
    }

    private void showTip(String tip, String btnText) {
        noPermissionLayout.setVisibility(View.VISIBLE);
        // The background image is swapped only on the default skin; otherwise the previous image
        // stays.
        if (SkinCompatResources.getInstance().isDefaultSkin()) {
            ImageLoader.load(getContext(), R.drawable.us_index_no_permission, bgImage);
        }
        tipText.setText(tip);
        actionButton.setText(btnText);
    }

    private void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void loadIndexQuote() {
        // Cancels any running subscription first, so repeated calls do not leave two streams
        // updating the same views.
        dispose();
        if ("us".equals(marketCode)) {
            // For US the prompt is hidden first and shown again only by one of the checks below.
            // The third check returns without a prompt and without subscribing when the US index
            // permission is below the highest one available.
            noPermissionLayout.setVisibility(View.GONE);
            if (!SingleManager.getUserInfo().isOpenedAccount()) {
                showTip(ResourceUtils.getString(R.string.us_index_quote_open_account_tip), ResourceUtils.getString(R.string.quote_open_account));
                return;
            } else if ((SingleManager.getUserInfo().getExtendStatus() & 2) != 2) {
                showTip(ResourceUtils.getString(R.string.quote_declare_tips), ResourceUtils.getString(R.string.quote_declare));
                return;
            } else if (SingleManager.getUserInfo().getUSIndexQuotePermission() < SingleManager.getUserInfo().getHighestUSIndexQuotePermission()) {
                return;
            } else if (2 != SingleManager.getUserInfo().getUSIndexQuotePermission()) {
                showTip(ResourceUtils.getString(R.string.us_index_quote_open_account_tip), ResourceUtils.getString(R.string.quote_open_account));
                return;
            }
        }
        // US uses its own index permission instead of the market permission, and a value of 1 is
        // treated as 0. For example, permission 1 becomes 0, which selects the delayed frequency
        // with subscribing off; permission 2 selects the resend frequency with subscribing on.
        int permission = SingleManager.getUserInfo().getQuotePermission(marketCode);
        if ("us".equals(marketCode)) {
            permission = SingleManager.getUserInfo().getUSIndexQuotePermission();
        }
        if (1 == permission) {
            permission = 0;
        }
        // Builds one stream over all index stocks of the panel.
        RealtimeStream subscribableStream = QuoteManager.buildRealtimeStream(Arrays.asList(indexPresenter.getIndexStocks()), 1, permission);
        int freq;
        if (0 == permission) {
            freq =GlobalSettingManager.getInstance().getDelayQuoteRealtimeFreq();
            subscribableStream.setSubscribeEnable(false);
        } else if (1 == permission) {
            subscribableStream.setSubscribeEnable(false);
            freq = 0;
        } else {
            freq =GlobalSettingManager.getInstance().getQuotesResendFreq();
            subscribableStream.setSubscribeEnable(true);
        }

        QuoteModelHelper.getQuoteManager()
                .beginWatchStream(subscribableStream, freq)
                .filter(OptIndexFragment::isSuccessful)
                .filter(OptIndexFragment::hasInfos)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NextObserver<RealtimeStream>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Kept so that dispose can cancel this subscription later.
                        disposable = d;
                    }

                    @Override
                    public void onNext(RealtimeStream realtimeStream) {
                        super.onNext(realtimeStream);
                        // Quotes are stored first, then each of the three slots, 0 to 2, is bound
                        // to its item view.
                        indexPresenter.updateQuotes(realtimeStream.getInfos());
                        indexPresenter.bindView(0, plateItem1View);
                        indexPresenter.bindView(1, plateItem2View);
                        indexPresenter.bindView(2, plateItem3View);
                    }
                });
    }

    private static boolean isSuccessful(RealtimeStream realtimeStream) throws Throwable {
        // Both flags must be set for an update to pass.
        return realtimeStream.isSuccessed() && realtimeStream.isDataSource();
    }

    private static boolean hasInfos(RealtimeStream stream) throws Throwable {
        return stream.getInfos() != null;
    }

    private static void onImageClick(View v) {

    }
}
