/*
 * Gathers the helpers that order-entry screens use around placing an order: a price input filter,
 * a BCAN statement check, per-user confirmation and best-price preferences, a date picker,
 * first-level bid and ask lookup, follow-price options, the SPAC eligibility dialogs and the order
 * confirmation bottom sheet. Everything sits in one companion object, so its two flags are shared
 * by every caller in the process. The BCAN flow needs a set order of calls: confirmBcanStatement
 * sets the check flag when the user confirms, and a later ensureBcanAgreed uses that flag to
 * refresh the user info and run the callback. Each preference is stored in KeyValueStore under a
 * fixed prefix joined to a user id.
 */
package trade.order.dialog

import dialogs.DialogHelper
import app.util.CommonUtils
import app.util.DateUtil
import app.util.KeyValueStore
import app.settings.GlobalSettingManager
import app.finance.QuoteFormatter
import app.quote.dialog.CommonDialog
import android.app.Activity
import android.text.InputFilter
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import com.cni.sec.hk.R
import com.fentalor.stock.module.trade.views.DropdownPopup
import com.fentalor.stock.module.trade.views.OrderTypePopup
import com.fentalor.stock.module.trade.views.TimeInForcePopup
import com.fentalor.stock.module.trade.views.TradeSettingsView
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.utils.AppConfigHolder
import com.fentalor.stock.utils.EventHelper
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.TradeAuthUtil
import com.fentalor.stock.utils.setGone
import com.fentalor.stock.utils.setVisible
import com.fentalor.stock.views.LimitDatePickView
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.ApiUrls
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.DelayedTipTransformer
import com.yx.basic.common.rx.NextObserver
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.model.http.api.user.response.SpacInfoResp
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import stall.StallRowItem
import com.jakewharton.rxbinding4.view.clicks
import feature.FeatureKey
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlin.math.max

/**
 * 交易确认对话框对话框集合
 */
class OrderDialogs {

    companion object OrderDialogHelper {

        /**
         * This flag is set when the user confirms the BCAN prompt, and ensureBcanAgreed clears it.
         * It is the link between the two halves of the BCAN flow. bcanPromptEnabled starts true
         * and decides whether confirmBcanStatement may show the prompt at all.
         */
        private var bcanCheckEnabled = false
        private var bcanPromptEnabled = true

        /**
         * 构建价格输入过滤器
         */
        fun createPriceInputFilters(priceDecimalNum: Int = 3): Array<InputFilter> {
            // The array holds one filter that rebuilds the text the field would hold after the
            // edit and checks it against a pattern. The result of priceDecimalNum = 3 is up to
            // seven integer digits with no leading zero except a lone "0", then an optional point
            // and up to three decimals.
            return arrayOf(
                InputFilter { source, sourceStart, sourceEnd, dest, destStart, destEnd ->
                    val newSourceStartString = dest.subSequence(0, destStart)
                    // The prospective text is dest before destStart, then the whole source, then
                    // dest after destEnd. Typing "5" at the end of "1.2" gives "1.25", and
                    // replacing a selected "2" in "1.2" with "9" gives "1.9".
                    val newSourceEndString = dest.subSequence(destEnd, dest.length)
                    // The full source is spliced in, not source[sourceStart, sourceEnd). A paste
                    // is judged as a whole.
                    val newSourceString = "" + newSourceStartString + source + newSourceEndString
                    // The pattern is formatted with a fixed locale, so the %d count is always
                    // written in ASCII digits whatever the device locale. With 3 decimals, "12.",
                    // "0.5" and "1234567.123" match, while "01", "12345678" and "1.2345" do not.
                    // "" also fails, so selecting and deleting all of a field longer than one
                    // character puts the text back.
                    val newSourcePattern =
                        String.format(Locale.CHINA, "^([1-9]\\d{0,6}|0)(\\.\\d{0,%d})?$", priceDecimalNum)
                    // null accepts the edit and "" drops the typed text. When a deletion (empty
                    // source) would leave invalid text in a field longer than one character, the
                    // deleted text dest[destStart, destEnd) is returned. This puts it back and cancels the
                    // delete: removing "1" from "1.5" would leave ".5", so "1" is kept. A
                    // one-character field returns "", which lets the deletion go through so the
                    // field can be emptied.
                    if (Pattern.matches(newSourcePattern, newSourceString)) null else (if ((source == null || source.isEmpty()) && dest.length > 1) dest.subSequence(destStart, destEnd) else "")
                },
            )
        }

        /**
         * 显示Bcan声明对话框
         * 在确认之前检查是否需要显示Bcan声明
         */
        fun confirmBcanStatement(activity: Activity, market: String, callback: () -> Unit) {
            // The check flag is cleared before the decision. Only the confirm button below sets it
            // again, so a stale true from an earlier prompt cannot start a refresh.
            setBcanCheckEnabled(false)
            // The prompt is shown only for market "hk", only while the prompt is enabled, and only
            // if the cached user info has not recorded agreement. In every other case callback
            // runs at once.
            if ("hk" == market && isBcanPromptEnabled() && !SingleManager.getUserInfo().isBCANStatementAgreed) {
                // The confirm button does not call callback. It arms the check flag and opens the
                // statement page. The caller must call ensureBcanAgreed afterwards, and that call
                // runs callback once the refreshed user info shows agreement. The second button
                // has no listener and only closes the dialog.
                DialogHelper.showDialog(
                    activity, "",
                    ResourceUtils.getFormattedString(R.string.d_, AppConfigHolder.instance.organizationShortName),
                    ResourceUtils.getString(R.string.b0),
                    DialogHelper.ConfirmListener {
                        setBcanCheckEnabled(true)
                        CommonWebViewActivity.startWithTitleAndUrl(
                            activity, "",
                            ApiUrls.buildUrl("/webapp/hz-stock/bcan.html")
                        )
                    },
                    ResourceUtils.getString(R.string.wx),
                    null,
                    false
                )
            } else {
                callback()
            }
        }

        /**
         * This is the only way the check flag changes from outside. confirmBcanStatement and
         * ensureBcanAgreed both use it.
         */
        fun setBcanCheckEnabled(value: Boolean) {
            bcanCheckEnabled = value
        }

        /**
         * The value reflects the last confirmBcanStatement or ensureBcanAgreed call, not the
         * user's server-side agreement.
         */
        fun isBcanCheckEnabled(): Boolean {
            return bcanCheckEnabled
        }

        /**
         * bcan说明书回调，进行判断 确定是否提示弹窗
         */
        class BcanStatementCallback(private val callback: () -> Unit, private val activity: Activity) :
            TradeAuthUtil.UserInfoCallback {

            /**
             * The agreement is read again from the refreshed user info. If it is set, callback
             * runs. If not, the user gets a single-button notice and callback does not run, so the
             * order flow stops here.
             */
            override fun onSucceeded() {
                if (SingleManager.getUserInfo().isBCANStatementAgreed) {
                    callback()
                } else {
                    DialogHelper.showConfirmWithAlt(
                        activity, "",
                        ResourceUtils.getFormattedString(R.string.dp, AppConfigHolder.instance.organizationShortName),
                        null, ResourceUtils.getString(R.string.pdu)
                    )
                }
            }

            /**
             * A failed refresh goes to EventHelper with this callback as the source, and callback
             * is not run.
             */
            override fun onFailed(code: Int, message: String?) {
                EventHelper.handleEvent(this, code, message)
            }

        }

        /**
         * 刷新用户信息后检查是否已同意BCAN声明
         */
        fun ensureBcanAgreed(activity: Activity, callback: () -> Unit) {
            // Nothing happens unless the user confirmed the BCAN prompt since the last check. An
            // ordinary call without a prior confirm is therefore a no-op.
            if (!isBcanCheckEnabled()) {
                return
            }
            // The flag is cleared before the refresh starts. A second call made while the request
            // is in flight returns early and does not start another refresh.
            setBcanCheckEnabled(false)
            // The activity is passed as a BaseActivity only if it is one; otherwise null is handed
            // to refreshUserInfo.
            TradeAuthUtil.refreshUserInfo(activity as? BaseActivity, BcanStatementCallback(callback, activity))
        }

        /**
         * This returns the global setting quotesBmpUpgradePrice, or the literal "49" when the
         * setting is null. An empty string is returned as it is.
         */
        fun getDefaultTradeType(): String {
            val tradeType = GlobalSettingManager.getInstance().quotesBmpUpgradePrice
            return tradeType ?: "49"
        }

        /**
         * 显示日期选择器弹窗
         * 
         * @param activity 当前activity
         * @param cDate 当前选中的日期
         * @param callback 日期选择回调，返回选中的日期字符串（格式：yyyy-MM-dd）
         */
        fun showDatePicker(
            activity: Activity,
            cDate: String,
            maxHours: Int,
            callback: (String) -> Unit
        ) {
            // The dialog is cancelable, so back or an outside tap closes it without calling
            // callback.
            val dialog = CommonDialog.createBuilder(activity)
                .setLayoutRes(R.layout.p7q)
                .setCancelable2(true)
                .build()

            // The window is stretched to full width and pinned to the bottom with its own
            // animation style, so the picker shows as a bottom sheet.
            val window = dialog.window!!
            val layoutParams = window.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.windowAnimations = R.style.hh
            window.setGravity(Gravity.BOTTOM)

            val datePickView: LimitDatePickView = dialog.findViewById(R.id.rs)
            // The earliest date that can be picked is one day after the current moment.
            val startDate = DateUtil.addDays(1, Date())
            // The end date comes from DateUtil.formatDaysFromNow, given max(maxHours - 2, 0)
            // counted from startDate, and its string is parsed back with yyyyMMddHHmmss. With
            // maxHours = 30 the value passed is 28. Any maxHours of 2 or less is clamped to 0.
            val endDate = DateUtil.parseDate(
                DateUtil.formatDaysFromNow(
                    max(maxHours - 2, 0),
                    startDate
                ), "yyyyMMddHHmmss"
            )
            datePickView.setDateRange(startDate, endDate)
            datePickView.setCyclic(false)
            // An empty cDate leaves the picker on its own default date. Otherwise cDate must be in
            // yyyy-MM-dd form to be parsed.
            if (!TextUtils.isEmpty(cDate)) {
                val date: Date =
                    DateUtil.parseDateWithPattern(cDate, "yyyy-MM-dd")
                datePickView.setCurrentDate(date)
            }
            datePickView.setColorScheme(
                ResourceUtils.getColorStateList(
                    activity,
                    R.color.or
                ),
                14, ResourceUtils.getColor(R.color.bd)
            )
            // The cancel control only dismisses, and callback is not called.
            dialog.findViewById<View>(R.id.i6).setOnClickListener(View.OnClickListener { dialog.dismiss() })
            // The confirm control formats the chosen date as yyyy-MM-dd and hands it to callback
            // before dismissing. A date of 5 March 2025 arrives as "2025-03-05".
            dialog.findViewById<View>(R.id.wh).setOnClickListener(View.OnClickListener { v: View? ->
                val date = DateUtil.formatDate(datePickView.getCurrentDate(), "yyyy-MM-dd")
                callback(date)
                dialog.dismiss()
            })
            dialog.show()
        }

        /**
         * 取第一档的买卖价
         */
        fun getPositionPriceItem(quoteInfo: QuoteInfo): StallRowItem? {
            // The stock quote path takes priority. The crypto path is tried only when the stock
            // quote data or its position data is missing. If the stock path applies but its list
            // is empty, the result is null without trying crypto.
            if (quoteInfo.getQuote_data() != null && QuoteFormatter.getPositionData(quoteInfo) != null) {
                val positionList = QuoteFormatter.getPositionData(quoteInfo).getPosition_list()
                if (positionList != null && positionList.size > 0) {
                    val stallRowItem = StallRowItem()
                    // Only the first entry of the position list is used, copying its bid and ask
                    // prices into a new StallRowItem.
                    val positionItem = positionList[0]
                    stallRowItem.setBidPrice(positionItem.getBid_price())
                    stallRowItem.setAskPrice(positionItem.getAsk_price())
                    return stallRowItem
                }
            } else if (quoteInfo.getCryptos_quote_data() != null && quoteInfo.getCryptos_position_quote() != null) {
                val positionList = quoteInfo.getCryptos_position_quote().getPosition_list()
                if (positionList != null && positionList.size > 0) {
                    val stallRowItem = StallRowItem()
                    val positionItem = positionList[0]
                    stallRowItem.setBidPrice(positionItem.getBid_price())
                    stallRowItem.setAskPrice(positionItem.getAsk_price())
                    return stallRowItem
                }
            }
            // The result is null when neither quote type has a non-empty position list.
            return null
        }

        /**
         * 未关闭提示时，判断买入价是否高于现价、卖出价是否低于现价
         */
        fun isBetterThanBestPrice(entrustSide: String, priceText: String, info: QuoteInfo?): Boolean {
            // The keys are per side and per user uuid, and are the same keys that
            // showBestPriceDialog writes. Any side other than "B" reads the sell key.
            val key = if ("B" == entrustSide) {
                "key_user_trade_buy_best_price" + SingleManager.getUserInfo().uuid
            } else {
                "key_user_trade_sell_best_price" + SingleManager.getUserInfo().uuid
            }
            // A stored true for the key suppresses the check. A null quote also
            // returns false.
            if (KeyValueStore.getInstance().getBoolean(key, false) || info == null) {
                return false
            }
            // During simple-quote hours the current price comes from the simple quote. Otherwise
            // it comes from the full quote data, and the result is false when that data is absent.
            val now = if (info.isSimpleQuoteHours()) {
                info.getSimple_quote().getNow()
            } else {
                if (info.getQuote_data() == null) {
                    return false
                }
                info.getQuote_data().getNow()
            }
            // An empty price returns false before any parsing.
            if (TextUtils.isEmpty(priceText)) {
                return false
            }
            val price = priceText.toDouble()
            // A buy is flagged when the typed price is above the current price, and a sell ("S")
            // when it is below. Any other side gives false. For example, side "B", price "10.5"
            // and now 10.2 give true, while side "S" with the same numbers gives false.
            return if ("B" == entrustSide) {
                price > now
            } else {
                "S" == entrustSide && price < now
            }
        }

        /**
         * 设置修改双重检查
         */
        fun setModifyDoubleCheck(value: Boolean) {
            // The confirmation preferences are keyed by xUid, unlike the best-price keys, which
            // use uuid.
            val key = "IS_MODIFY_DOUBLE_CHECK" + SingleManager.getUserInfo().xUid
            KeyValueStore.getInstance().putBoolean(key, value)
        }


        /**
         * 显示最佳价格确认对话框
         */
        fun showBestPriceDialog(activity: Activity, entrustSide: String, callback: () -> Unit) {
            // If the layout dialog cannot be created, the method returns without calling callback.
            val dialog = DialogHelper.createLayoutDialog(activity, R.layout.ba, false) ?: return
            val textView: TextView = dialog.findChildView(R.id.yf)
            // The message text and the storage key are chosen together by side, so the checkbox
            // saves to the same key that isBetterThanBestPrice reads.
            val key = if ("B" == entrustSide) {
                textView.setText(R.string.vbc)
                "key_user_trade_buy_best_price" + SingleManager.getUserInfo().uuid
            } else {
                textView.setText(R.string.vy1)
                "key_user_trade_sell_best_price" + SingleManager.getUserInfo().uuid
            }

            // Cancel dismisses without saving the checkbox and without calling callback.
            dialog.findChildView<View>(R.id.i6).setOnClickListener(View.OnClickListener { dialog.dismiss() })
            // Confirm saves the checkbox state for this side, so a ticked box silences future
            // best-price warnings for this user. It then runs callback and closes the dialog.
            dialog.findChildView<View>(R.id.wh).setOnClickListener(View.OnClickListener { v: View? ->
                val checkBox: CheckBox = dialog.findChildView(R.id.pjj)
                KeyValueStore.getInstance().putBoolean(key, checkBox.isChecked)
                callback()
                dialog.dismiss()
            })
        }


        /**
         * 构建跟价类型选项（买一、卖一、市价），行情权限不满足时返回null
         */
        fun buildPriceTypeItems(stock: Stock?, info: QuoteInfo?): MutableList<PriceTypeItem>? {
            // Permission needs a non-empty market and a quote permission code for that market
            // other than 0, 1 or 6. Without it the result is null, not an empty list.
            val market = stock?.getMarket()
            val hasQuotePermission = if (market.isNullOrEmpty()) {
                false
            } else {
                val rightCode = SingleManager.getUserInfo().getQuotePermission(market)
                rightCode != 0 && rightCode != 1 && rightCode != 6
            }
            if (!hasQuotePermission) return null

            // The list always has three items in a fixed order: bid one, ask one, market. Each is
            // unselected, and its label is a resource string, a space, then the price in a 12dp
            // span.
            val priceList = mutableListOf<PriceTypeItem>()

            priceList.add(
                PriceTypeItem(
                    PriceFollowType.FollowBid1,
                    buildSpannedString {
                        append(ResourceUtils.getString(R.string.pl3))
                        append(" ")
                        inSpans(AbsoluteSizeSpan(12, true)) {
                            // info may be null here, and it is passed straight to bid1Price. The
                            // price text comes from formatPrice called with 3.
                            append(bid1Price(info).formatPrice(3))
                        }
                    },
                    false
                )
            )
            priceList.add(
                PriceTypeItem(
                    PriceFollowType.FollowAsk1,
                    buildSpannedString {
                        append(ResourceUtils.getString(R.string.pl2))
                        append(" ")
                        inSpans(AbsoluteSizeSpan(12, true)) {
                            // The ask-one entry is built the same way as the bid-one entry, using
                            // ask1Price.
                            append(ask1Price(info).formatPrice(3))
                        }
                    },
                    false
                )
            )
            priceList.add(
                PriceTypeItem(
                    PriceFollowType.FollowMarket,
                    buildSpannedString {
                        append(ResourceUtils.getString(R.string.pl4))
                        append(" ")
                        inSpans(AbsoluteSizeSpan(12, true)) {
                            // The market entry is built the same way, using marketPrice.
                            append(marketPrice(info).formatPrice(3))
                        }
                    },
                    false
                )
            )
            return priceList
        }

        /**
         * This is read by confirmBcanStatement to decide whether the BCAN prompt may appear.
         */
        fun isBcanPromptEnabled(): Boolean {
            return bcanPromptEnabled
        }

        /**
         * This preference pairs with isOrderDoubleCheck, which reads the same key.
         */
        fun setOrderDoubleCheck(value: Boolean) {
            val key: String = "IS_ORDER_DOUBLE_CHECK" + SingleManager.getUserInfo().xUid
            KeyValueStore.getInstance().putBoolean(key, value)
        }

        /**
         * When nothing is stored, the result is true, so modify confirmation stays on until it is
         * turned off.
         */
        fun isModifyDoubleCheck(): Boolean {
            val key: String = "IS_MODIFY_DOUBLE_CHECK" + SingleManager.getUserInfo().xUid
            return KeyValueStore.getInstance().getBoolean(key, true)
        }

        @JvmStatic
        fun setCancelDoubleCheck(value: Boolean) {
            val key: String = "IS_CANCEL_DOUBLE_CHECK" + SingleManager.getUserInfo().xUid
            KeyValueStore.getInstance().putBoolean(key, value)
        }


        /**
         * This also defaults to true when unset, like the other confirmation preferences.
         */
        @JvmStatic
        fun isCancelDoubleCheck(): Boolean {
            val key: String = "IS_CANCEL_DOUBLE_CHECK" + SingleManager.getUserInfo().xUid
            return KeyValueStore.getInstance().getBoolean(key, true)
        }

        /**
         * This key is separate from IS_ORDER_DOUBLE_CHECK, so quick orders and normal orders are
         * switched on and off independently.
         */
        @JvmStatic
        fun setQuickOrderDoubleCheck(value: Boolean) {
            val key: String = "IS_QUICK_ORDER_DOUBLE_CHECK" + SingleManager.getUserInfo().xUid
            KeyValueStore.getInstance().putBoolean(key, value)
        }

        /**
         * The default is true when nothing is stored.
         */
        @JvmStatic
        fun isQuickOrderDoubleCheck(): Boolean {
            val key: String = "IS_QUICK_ORDER_DOUBLE_CHECK" + SingleManager.getUserInfo().xUid
            return KeyValueStore.getInstance().getBoolean(key, true)
        }

        /**
         * 显示SPAC申请状态对话框
         */
        @JvmStatic
        fun loadSpacInfo(activity: Activity) {
            // The SPAC info request is wrapped in DelayedTipTransformer tied to the activity.
            // Exactly one dialog is shown for each response or error.
            val loader = UserLoader()
            loader.userSpacInfo
                .compose(DelayedTipTransformer(activity))
                .subscribe({ response: BaseResponse<SpacInfoResp> ->
                    val spacInfo = response.data
                    // The checks run in a fixed order and the first failing one decides the
                    // dialog: licence flag, risk assessment passed, not expired, level 5, answer
                    // status 1, then PI passed and not expired. A false noLicensed shows the same
                    // l4n notice as the final else branch and as the error handler.
                    if (!spacInfo.getNoLicensed()) {
                        DialogHelper.showConfirmWithAlt(
                            activity, "",
                            ResourceUtils.getString(R.string.l4n), null,
                            ResourceUtils.getString(R.string.pdu)
                        )
                    } else if (!spacInfo.getRiskAssessPass()) {
                        DialogHelper.showDialog(
                            activity, "",
                            ResourceUtils.getString(R.string.lce),
                            ResourceUtils.getString(R.string.lkd),
                            DialogHelper.ConfirmListener {
                                CommonWebViewActivity.startWithTitleAndUrl(
                                    activity, "",
                                    ApiUrls.buildUrl("/wealth/fund/index.html#/assessment")
                                )
                            },
                            ResourceUtils.getString(R.string.wx),
                            null,
                            false
                        )
                    } else if (spacInfo.getRiskAssessExpired()) {
                        DialogHelper.showDialog(
                            activity, "",
                            ResourceUtils.getString(R.string.lca),
                            ResourceUtils.getString(R.string.ltn),
                            DialogHelper.ConfirmListener {
                                CommonWebViewActivity.startWithTitleAndUrl(
                                    activity, "",
                                    ApiUrls.buildUrl("/wealth/fund/index.html#/assessment")
                                )
                            },
                            ResourceUtils.getString(R.string.wx),
                            null,
                            false
                        )
                    } else if (!spacInfo.getRiskAssessLv5()) {
                        DialogHelper.showDialog(
                            activity, "",
                            ResourceUtils.getString(R.string.lch),
                            ResourceUtils.getString(R.string.ltn),
                            DialogHelper.ConfirmListener {
                                CommonWebViewActivity.startWithTitleAndUrl(
                                    activity, "",
                                    ApiUrls.buildUrl("/wealth/fund/index.html#/assessment")
                                )
                            },
                            ResourceUtils.getString(R.string.wx),
                            null,
                            false
                        )
                    } else if (spacInfo.getAnswerStatus() != 1) {
                        DialogHelper.showDialog(
                            activity, "",
                            ResourceUtils.getString(R.string.lcj),
                            ResourceUtils.getString(R.string.v87),
                            DialogHelper.ConfirmListener {
                                CommonWebViewActivity.startWithTitleAndUrl(
                                    activity, "",
                                    ApiUrls.buildUrl("/webapp/professional-investor/profession.html#/spac")
                                )
                            },
                            ResourceUtils.getString(R.string.wx),
                            null,
                            false
                        )
                    } else if (!spacInfo.getPiPassed()) {
                        DialogHelper.showDialog(
                            activity, "",
                            ResourceUtils.getString(R.string.lcc),
                            ResourceUtils.getString(R.string.ll4),
                            DialogHelper.ConfirmListener {
                                CommonWebViewActivity.startWithTitleAndUrl(
                                    activity, "",
                                    ApiUrls.buildUrl("/webapp/professional-investor/profession.html#/")
                                )
                            },
                            ResourceUtils.getString(R.string.wx),
                            null,
                            false
                        )
                    } else if (spacInfo.getPiExpired()) {
                        DialogHelper.showDialog(
                            activity, "",
                            ResourceUtils.getString(R.string.lcs),
                            ResourceUtils.getString(R.string.ltz),
                            DialogHelper.ConfirmListener {
                                CommonWebViewActivity.startWithTitleAndUrl(
                                    activity, "",
                                    ApiUrls.buildUrl("/webapp/professional-investor/profession.html#/")
                                )
                            },
                            ResourceUtils.getString(R.string.wx),
                            null,
                            false
                        )
                    } else {
                        DialogHelper.showConfirmWithAlt(
                            activity, "",
                            ResourceUtils.getString(R.string.l4n),
                            null,
                            ResourceUtils.getString(R.string.pdu)
                        )
                    }
                }, { throwable: Throwable ->
                    DialogHelper.showConfirmWithAlt(
                        activity,
                        "",
                        ResourceUtils.getString(R.string.l4n),
                        null,
                        ResourceUtils.getString(R.string.pdu)
                    )
                })
        }
        /**
         * 检查是否启用订单双重检查
         */
        fun isOrderDoubleCheck(): Boolean {
            // The default is true when no value is stored for this xUid.
            val key: String = "IS_ORDER_DOUBLE_CHECK" + SingleManager.getUserInfo().xUid
            return KeyValueStore.getInstance().getBoolean(key, true)
        }

        /**
         * 显示订单确认对话框
         */
        fun showOrderConfirmDialog(
            activity: Activity,
            entrustSide: String,
            mStock: Stock,
            isBeaut: Boolean,
            isUSOption: Boolean,
            mOrderType: OrderTypePopup.OrderItem,
            mOrderSmartPriceType: DropdownPopup.DropdownItem,
            selectedTradeSettings: TradeSettingsView.TradeSettings?,
            price: String,
            triggerPrice: String,
            triggerCondition: String,
            stopSurplusTriggerPrice: String,
            stopLossTriggerPrice: String,
            count: String,
            totalPrice: String,
            currencyType: String,
            isOptionMoneyV2Market: Boolean,
            isUSStock: Boolean,
            expiryDateBean: TimeInForcePopup.TimeInForceItem,
            expiryDate: String,
            isRealPassLine: Boolean,
            dailyMarginMoney: String,
            initDailyMarginMoney: String,
            onConfirmClick: (id: Long, bestPrice: Boolean, orderDialog: CommonDialog) -> Unit
        ) {
            // One id is drawn before the dialog is built and passed unchanged to onConfirmClick. A
            // confirmation of this dialog therefore always reports the id it was opened with.
            val id:Long = SingleManager.getSnowflakeIdTools().nextId()
            // A missing dialog or window ends the method silently.
            val dialog = DialogHelper.createLayoutDialog(activity, R.layout.p7d, true) ?: return
            val window = dialog.window ?: return
            val attributes = window.attributes
            attributes.width = android.view.WindowManager.LayoutParams.MATCH_PARENT
            attributes.windowAnimations = R.style.hh
            window.setGravity(android.view.Gravity.BOTTOM)

            val tvTitile: TextView = dialog.findViewById(R.id.lx_)
            val tvTitileName: TextView = dialog.findViewById(R.id.mc)
            val tvCode: TextView = dialog.findViewById(R.id.mh)
            val tvOptionHint: TextView = dialog.findViewById(R.id.vui)
            val llConditionFilled: View = dialog.findViewById(R.id.mx)
            val tvLabel1: TextView = dialog.findViewById(R.id.paj)

            // Conditional orders get their own title, and the condition row is shown.
            if (mOrderType.isConditional()) {
                tvTitile.setText(R.string.hs)
                llConditionFilled.visibility = View.VISIBLE
            }

            // US options show only the name, crypto coins only the code, and everything else shows
            // "name (code)". For example, name "ABC" and code "00001" give "ABC (00001)".
            if ("usoption".equals(mStock.getMarket(), true)) {
                tvTitileName.text = ResourceUtils.getString(R.string.l7a)
                tvCode.text = mStock.name
            } else if (mStock.isCryptosCoin()) {
                tvTitileName.text = ResourceUtils.getString(R.string.ej)
                tvCode.text = mStock.code
            } else {
                tvTitileName.text = ResourceUtils.getString(R.string.v4n)
                tvCode.text = String.format("%s (%s)", mStock.name, mStock.code)
            }

            val tvLabel2: TextView = dialog.findViewById(R.id.mn)
            val tvLabel3: TextView = dialog.findViewById(R.id.mj)
            // Buy labels use color l4 and sell labels use color oe. The conditional-type branch
            // sets no color. For a buy it shows the text of the order item looked up by the
            // condition code; for a sell it shows the order type's own text.
            if ("B" == entrustSide) {
                if (mOrderType.isConditional()) {
                    val orderTypeNews =
                        OrderTypePopup.OrderItem.ofCode(mOrderType.getConditionCode())
                    tvLabel2.text = orderTypeNews.getText3()
                } else if (mOrderType.isConditionalOrder()) {
                    tvLabel2.setText(OrderTypePopup.OrderItem.orderTypeOf(mOrderType.getCode()).getText3())
                    tvLabel2.setTextColor(activity.getResources().getColor(R.color.l4))
                } else if (isUSStock && mStock.isUSStock()) {
                    tvLabel2.text = String.format(activity.getString(R.string.lng), mOrderType.getText3())
                    tvLabel2.setTextColor(activity.getResources().getColor(R.color.l4))
                } else {
                    tvLabel2.text = String.format(activity.getString(R.string.w3), mOrderType.getText3())
                    tvLabel2.setTextColor(activity.getResources().getColor(R.color.l4))
                }
                // The second label always shows the order type's default text in the side's format
                // string, whatever branch set the first label.
                tvLabel3.text = String.format(activity.getString(R.string.w3), mOrderType.getDefaultText())
                tvLabel3.setTextColor(activity.getResources().getColor(R.color.l4))
            } else if ("S" == entrustSide) {
                if (mOrderType.isConditional()) {
                    tvLabel2.setText(mOrderType.getText3())
                } else if (mOrderType.isConditionalOrder()) {
                    tvLabel2.setText(mOrderType.getText3())
                    tvLabel2.setTextColor(activity.getResources().getColor(R.color.oe))
                } else if (isUSStock && mStock.isUSStock()) {
                    tvLabel2.text = String.format(activity.getString(R.string.lnd), mOrderType.getText3())
                    tvLabel2.setTextColor(activity.getResources().getColor(R.color.oe))
                } else {
                    tvLabel2.text = String.format(activity.getString(R.string.lwg), mOrderType.getText3())
                    tvLabel2.setTextColor(activity.getResources().getColor(R.color.oe))
                }
                tvLabel3.text = String.format(activity.getString(R.string.lwg), mOrderType.getDefaultText())
                tvLabel3.setTextColor(activity.getResources().getColor(R.color.oe))
            }

            // The extra block is shown only when isBeaut is true. Its text depends on whether the
            // order is a US option, and its hint depends on the ORDER_BAN_AFTER_LIMIT_US feature
            // flag.
            if (isBeaut) {
                dialog.findChildView<View>(R.id.vn).setVisibility(View.VISIBLE)
                if (isUSOption) {
                    val tvBeaut: TextView = dialog.findChildView(R.id.md)
                    tvBeaut.setText(R.string.bk)
                } else {
                    val tvBeaut: TextView = dialog.findChildView(R.id.md)
                    tvBeaut.setText(R.string.l4f)
                }
                if (SingleManager.getFeatureStrategy().isEnabled(FeatureKey.ORDER_BAN_AFTER_LIMIT_US)) {
                    tvOptionHint.setText(R.string.lfl)
                } else {
                    tvOptionHint.setText(R.string.lf3)
                }
            }

            val llPriceBox: View? = dialog.findChildView(R.id.pae)
            val tvPrice: TextView = dialog.findViewById(R.id.mq)
            val tvRealPrice: TextView = dialog.findViewById(R.id.mm)
            val tvExchageRate: TextView = dialog.findViewById(R.id.lzz)
            // For "AM" both prices show "--" in color gq. "MKT" shows a fixed label and hides the
            // price box. A conditional order with smart price type "6" shows price and total.
            // Other conditional orders show the bare price and hide the box. Everything else shows
            // price and total.
            if ("AM" == mOrderType.code) {
                tvPrice.setText("--")
                tvRealPrice.setText("--")
                tvPrice.setTextColor(ResourceUtils.getColor(R.color.gq))
                tvRealPrice.setTextColor(ResourceUtils.getColor(R.color.gq))
            } else if ("MKT" == mOrderType.code) {
                tvPrice.setText(R.string.pe7)
                // The layout must contain the view pae; the !! throws if it is absent.
                llPriceBox!!.setVisibility(View.GONE)
            } else if (mOrderType.isConditionalOrder()) {
                if ("6" == mOrderSmartPriceType.code) {
                    tvPrice.text = String.format("%s%s", price, currencyType)
                    tvRealPrice.text = String.format("%s%s", totalPrice, currencyType)
                } else {
                    tvPrice.text = price
                    llPriceBox!!.visibility = View.GONE
                }
            } else {
                // The currency is joined with no space, so price "10.50" and currency "HKD"
                // display as "10.50HKD".
                tvPrice.text = String.format("%s%s", price, currencyType)
                tvRealPrice.text = String.format("%s%s", totalPrice, currencyType)
            }

            // The exchange-rate row shows only when isUSStock is false.
            tvExchageRate.setVisible(!isUSStock)

            val tvCount: TextView = dialog.findViewById(R.id.mw)
            // The count is first passed through CommonUtils.formatDecimalString. For crypto the
            // unit is the coin's name, so count "0.5" with name "ABC" shows as the formatted count
            // followed by "ABC".
            val format = if ("usoption".equals(mStock.getMarket(), true)) {
                activity.getString(R.string.l8f)
            } else if (mStock.isCryptosCoin()) {
                "%s" + mStock.name
            } else {
                activity.getString(R.string.v5l)
            }

            tvCount.text = String.format(format, CommonUtils.formatDecimalString(count))

            val llValidDate: View? = dialog.findViewById(R.id.vkk)
            val tvTitle: TextView = dialog.findViewById(R.id.jr)
            val tvValidDate: TextView = dialog.findViewById(R.id.valid_date_tv)
            // The date row is shown only for the "GTD" time-in-force, but the time-in-force label
            // is set in every case.
            val isDateVisible = "GTD" == expiryDateBean.code
            llValidDate!!.visibility = if (isDateVisible) View.VISIBLE else View.GONE
            tvValidDate.text = expiryDate
            tvTitle.text = expiryDateBean.getLabel()

            val llLabelBox: View? = dialog.findViewById(R.id.puy)
            val llConditionBox: View? = dialog.findViewById(R.id.pub)
            val llTakeProfitBox: View? = dialog.findViewById(R.id.pgk)
            val llStopLossBox: View? = dialog.findViewById(R.id.pgt)
            val tvCondition: TextView = dialog.findViewById(R.id.vtn)
            val tvTakeProfit: TextView = dialog.findViewById(R.id.vg1)
            val tvStopLoss: TextView = dialog.findViewById(R.id.vye)
            val tvStopProfitLoss: TextView = dialog.findViewById(R.id.vyn)
            val tvTrigger: TextView = dialog.findViewById(R.id.vth)
            val llBreakPriceBox: View? = dialog.findViewById(R.id.lzf)
            // The break-price box shows only for break orders.
            llBreakPriceBox!!.visibility = if (mOrderType.isBreakOrder()) View.VISIBLE else View.GONE

            // A two-way conditional order shows both take-profit and stop-loss trigger prices. A
            // one-way one shows a single trigger price. A conditional order of the other kind
            // shows the triggerCondition text.
            if (mOrderType.isConditional()) {
                if (mOrderType.isTwoWay()) {
                    llTakeProfitBox!!.setVisible(true)
                    llStopLossBox!!.setVisible(true)
                    tvStopProfitLoss.setText(ResourceUtils.getString(R.string.v5z))
                    tvTakeProfit.text = String.format("%s%s", stopSurplusTriggerPrice, currencyType)
                    tvStopLoss.text = String.format("%s%s", stopLossTriggerPrice, currencyType)
                } else {
                    llLabelBox!!.setVisible(true)
                    tvTrigger.text = String.format("%s%s", triggerPrice, currencyType)
                }
            } else if (mOrderType.isConditionalOrder()) {
                llConditionBox!!.setVisible(true)
                tvCondition.text = triggerCondition
            }


            val tvHKMargin: TextView = dialog.findViewById(R.id.pz6)
            val llHKMargin: View? = dialog.findViewById(R.id.paz)
            val tvOptionMargin: TextView = dialog.findViewById(R.id.pan)
            val flOptionMargin: View? = dialog.findViewById(R.id.pfo)

            // isRealPassLine picks the first label's text and shows either the HK margin views or
            // the option margin box, never both. Both margin texts are filled either way.
            tvLabel1.setText(
                ResourceUtils.getString(
                    if (isRealPassLine) R.string.l9z else R.string.l9k
                )
            )

            tvHKMargin.setVisibility(if (isRealPassLine) View.VISIBLE else View.GONE)
            tvHKMargin.text = ResourceUtils.getFormattedString(
                R.string.p16,
                dailyMarginMoney,
                currencyType
            )
            llHKMargin!!.setVisibility(if (isRealPassLine) View.VISIBLE else View.GONE)
            tvOptionMargin.text = String.format("%s%s", initDailyMarginMoney, currencyType)
            flOptionMargin!!.setVisibility(if (!isRealPassLine) View.VISIBLE else View.GONE)

            // "B" gets the R.string.hj text; every other side gets R.string.cb. The background is
            // set only for "B" or "S".
            val tvConfirm: TextView = dialog.findViewById(R.id.wz)
            tvConfirm.setText(if ("B" == entrustSide) R.string.hj else R.string.cb)

            if ("B" == entrustSide) {
                tvConfirm.setBackgroundResource(R.drawable.v8)
            } else if ("S" == entrustSide) {
                tvConfirm.setBackgroundResource(R.drawable.vn)
            }

            val llBestPrice: View? = dialog.findViewById(R.id.lzt)
            val tvBestPrice: TextView = dialog.findViewById(R.id.lzi)
            val llBit: View? = dialog.findViewById(R.id.pva)
            val ivBitSelect: ImageView = dialog.findViewById(R.id.p93)
            // When trade settings are given, the best-price row is hidden and their description is
            // put into tvBestPrice.
            if (selectedTradeSettings != null) {
                llBestPrice!!.setGone()
                tvBestPrice.text = selectedTradeSettings.getDesc()
            }

            // Tapping the row toggles the icon's selected state. That state is what onConfirmClick
            // later receives as bestPrice.
            llBit!!.setOnClickListener { v: View? -> ivBitSelect.setSelected(!ivBitSelect.isSelected) }

            // throttleFirst passes the first tap in each 500 ms window and drops the rest, so a
            // double tap cannot fire onConfirmClick twice.
            tvConfirm.clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(object : NextObserver<Unit>() {
                    // The dialog is dismissed before the callback runs, and the dismissed dialog
                    // is still handed to onConfirmClick.
                    override fun onNext(unit: Unit) {
                        dialog.dismiss()
                        onConfirmClick(id, ivBitSelect.isSelected, dialog)
                    }
                })
            // Both close controls only dismiss; onConfirmClick is not called.
            dialog.findViewById<View>(R.id.i5).setOnClickListener(View.OnClickListener { dialog.dismiss() })
            dialog.findViewById<View>(R.id.kt).setOnClickListener(View.OnClickListener { dialog.dismiss() })
        }

    }

    /**
     * buildPriceTypeItems produces only FollowBid1, FollowAsk1 and FollowMarket; it never produces
     * Default.
     */
    enum class PriceFollowType {
        Default,
        FollowMarket,
        FollowBid1,
        FollowAsk1,
    }

    /**
     * text carries the spanned label built in buildPriceTypeItems. isSelected is set to false
     * there and is a val, so changing the selection needs a copy.
     */
    data class PriceTypeItem(
        val type: PriceFollowType,
        val text: SpannedString,
        val isSelected: Boolean
    )
}
