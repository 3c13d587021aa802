/*
 * Lets the user create or edit a price or pattern alert for one stock while watching that stock's
 * live quote. The companion launchers put the stock, optional alert id, status, condition type,
 * value, notify channel and condition filter into the intent, and the activity reads them back
 * through lazy fields. conditionType and notifyType hold the current choices; updateViews and the
 * PriceTextWatcher keep the input limits, hint, unit and save-button colour in line with
 * conditionType. onResume subscribes to a quote stream and onPause disposes it through the shared
 * subscription field. saveWarning builds an add or modify request from the current state and
 * closes the screen on success.
 */
package com.fentalor.stock.module.quote.stockquote

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityWarningSetBinding
import com.fentalor.stock.module.quote.stockquote.api.NewsHttpLoader
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.singleClick
import com.fentalor.stock.views.TextWatcherWrap
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.NextObserver
import com.yx.basic.model.http.api.stock.remind.request.AddStockRemindRequestBody
import com.yx.basic.model.http.api.stock.remind.request.ModifyStockRemindRequestBody
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.basic.utils.log.Logger
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.stream.RealtimeStream

import dialogs.DialogHelper

import app.finance.QuoteFormatter

import app.net.StockBaseObserver

import app.util.NetworkUtils

import app.settings.GlobalSettingManager

import stock.optional.ui.StringWidthUtils

import io.reactivex.rxjava3.disposables.Disposable

import warning.WarningUnitHelper

class WarningSetActivity : BaseBindActivity<ActivityWarningSetBinding>() {

    /**
     * Current condition kind. Every WarningUnitHelper lookup is keyed on it, and it is replaced
     * when the type picker returns RESULT_OK.
     */
    private var conditionType = 1
    /**
     * Selected channel, kept in step with the checkmarks by selectNotifyType. The code maps push
     * to 1, mail to 2 and SMS to 3, and this value is sent as the request's notifyType.
     */
    private var notifyType = 1
    /**
     * Without a stock, initBaseView finishes the activity at once.
     */
    private val stock by lazy { intent.getParcelableExtra<Stock>(StockWarningActivity.EXTRA_STOCK) }
    private val conditionFilter by lazy { intent.getIntArrayExtra("key_condition_filter") }
    /**
     * A non-null id marks edit mode. It switches the title, the filter passed to the type picker
     * and the request body to the modify variant.
     */
    private val warningId by lazy { intent.getStringExtra("key_warning_id") }
    private val conditionValue by lazy { intent.getStringExtra("key_condition_value") }
    /**
     * The key must match the one written in launchFull. When the extra is absent or null, the
     * status defaults to 1.
     */
    private val warningStatus by lazy { intent.getIntExtra("key_waring_status", 1) }
    private val newsLoader: NewsHttpLoader by lazy {
        NewsHttpLoader()
    }
    /**
     * Handle of the active quote subscription, assigned in onSubscribe so that disposeSubscription
     * can cancel it.
     */
    private var subscription: Disposable? = null
    /**
     * Assigned in initBaseView before the first updateViews call. updateViews reads it, so calling
     * it earlier would throw.
     */
    private lateinit var textWatcher: PriceTextWatcher
    private var latestPrice = 0.0

    /**
     * Reapplies everything that depends on conditionType and trims any existing input to the new
     * limits. If the max is 100, the text "250" is cleared. With 2 decimal digits, "12.345" has
     * its dot at 2 and 3 decimals, so the characters from 5 to the end are deleted, leaving
     * "12.34".
     */
    private fun updateViews() {
        mViewBinding.tvConditionType.text = WarningUnitHelper.getTypeName(conditionType)
        val leftImg = WarningUnitHelper.getIcon(conditionType)
        val rightImg = ResourceUtils.getDrawable(R.drawable.arrow)
        mViewBinding.tvConditionType.setCompoundDrawablesWithIntrinsicBounds(leftImg, null, rightImg, null)
        mViewBinding.tvUnit.text = WarningUnitHelper.getUnitText(conditionType)
        mViewBinding.editInput.hint = WarningUnitHelper.getHint(conditionType)
        textWatcher.maxValue = WarningUnitHelper.getMaxValue(conditionType)
        textWatcher.decimalDigits = WarningUnitHelper.getDecimalDigits(conditionType)
        if (mViewBinding.editInput.isFocused) {
            showSoftInput()
        }
        if (!TextUtils.isEmpty(mViewBinding.editInput.text)) {
            val value = mViewBinding.editInput.text.toString().toDouble()
            if (value > textWatcher.maxValue) {
                mViewBinding.editInput.setText("")
            }
            val dotPosition = mViewBinding.editInput.text.indexOf(".")
            if (dotPosition > 0) {
                val decimalCount = mViewBinding.editInput.text.length - dotPosition -1
                if (decimalCount > textWatcher.decimalDigits) {
                    mViewBinding.editInput.text.delete(dotPosition + textWatcher.decimalDigits +1, mViewBinding.editInput.text.length)
                }
            }
        }
        // Types without a value hide both value rows. The save button then shows in the primary
        // colour because nothing needs to be entered. For value types it starts dim and the
        // watcher brightens it once text exists.
        val unitVisibility = WarningUnitHelper.getControlVisibility(conditionType)
        mViewBinding.layoutValueTitle.visibility = unitVisibility
        mViewBinding.layoutValue.visibility = unitVisibility
        mViewBinding.titleBar.rightView.setTextColor(
            ResourceUtils.getColor(
                if (unitVisibility == View.VISIBLE) {
                    R.color.dark_fourth_text_color
                } else R.color.textColorPrimary
            )
        )
    }

    private fun showSoftInput() {
        val et = mViewBinding.editInput
        if (et != null) {
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(et, InputMethodManager.SHOW_FORCED)
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        }
    }

    private fun hideSoftInput() {
        val et = mViewBinding.editInput
        if (et != null) {
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            inputManager?.hideSoftInputFromWindow(
                et.windowToken,
                0
            )
        }
    }

    /**
     * The save handler blocks an empty value only when the value row is visible. Value-less types
     * save straight away.
     */
    override fun initBaseData() {
        super.initBaseData()
        conditionType = intent.getIntExtra("key_condition_type", 1)
        notifyType = intent.getIntExtra("key_condition_notify", 1)
        mViewBinding.titleBar.setRightViewOnClickListener {
            if (mViewBinding.layoutValue.visibility == View.VISIBLE && TextUtils.isEmpty(mViewBinding.editInput.text)) {
                DialogHelper.showStringToast(R.string.please_input_warning_value)
                return@setRightViewOnClickListener
            }
            saveWarning()
        }
    }

    /**
     * Builds the watcher, wires the click handlers, then prefills the input. The watcher is
     * attached before conditionValue is set, so the prefilled text also updates the unit, hint and
     * button colour.
     */
    override fun initBaseView() {
        super.initBaseView()
        if (stock == null) {
            finish()
            return
        }
        if (null!=warningId) {
            mViewBinding.titleBar.setTitle(ResourceUtils.getString(R.string.edit_warning))
        }
        val inputMaxValue = WarningUnitHelper.getMaxValue(conditionType)
        val decimalDigits = WarningUnitHelper.getDecimalDigits(conditionType)
        val editText = mViewBinding.editInput
        val unitTextView = mViewBinding.tvUnit
        textWatcher = PriceTextWatcher(inputMaxValue, decimalDigits, editText, unitTextView)

        // Opens the type picker with a filter that depends on mode. For a new alert the caller's
        // conditionFilter passes through unchanged. When editing, value types get a fixed array,
        // and value-less types get a fixed array followed by conditionFilter. For example, a
        // conditionFilter of [7] gives 15 entries ending in 7, and duplicates are kept.
        mViewBinding.tvConditionType.singleClick { v ->
            hideSoftInput()
            val intent = Intent(this, WaringTypeActivity::class.java)
            intent.putExtra("key_condition_type", conditionType)
            intent.putExtra(StockWarningActivity.EXTRA_STOCK, stock as Parcelable?)
            if (mViewBinding.layoutValue.visibility == View.VISIBLE) {
                intent.putExtra(
                    "key_condition_filter",
                    if (warningId == null) {
                        conditionFilter
                    } else {
                        intArrayOf(15, 16, 17, 11, 12, 13, 14, 18)
                    }
                )
            } else {
                val fullFilter = intArrayOf(0, 1, 2, 3, 4, 5, 6, 50, 51, 52, 53, 54, 55, 56)
                val currentFilter = conditionFilter
                val filter = if (currentFilter != null) {
                    fullFilter + currentFilter
                } else {
                    fullFilter
                }
                intent.putExtra("key_condition_filter", if (warningId == null) {
                    conditionFilter
                } else filter)
            }
            intent.putExtra("key_condition_mode", 1)
            // On RESULT_OK the input is cleared before updateViews, so the old value is never
            // checked against the new type's limits.
            startActivityForResult(intent) { _, _, resultCode, data ->
                if (resultCode == Activity.RESULT_OK) {
                    conditionType = data.getIntExtra("key_condition_type", 1)
                    mViewBinding.editInput.setText("")
                    updateViews()
                }
            }
        }
        updateViews()
        // Tapping anywhere on the value row focuses the field, puts the cursor after the last
        // character and raises the keyboard.
        mViewBinding.layoutValue.setOnClickListener { v ->
            val editText = mViewBinding.editInput
            editText.requestFocus()
            editText.setSelection(editText.length())
            showSoftInput()
        }
        // An intent value outside 1 to 3 leaves every checkmark unchanged and keeps that raw value
        // in notifyType.
        selectNotifyType(notifyType)
        mViewBinding.layoutNotifyPush.setOnClickListener { v ->
            selectNotifyType(1)
        }
        mViewBinding.layoutNotifyMail.setOnClickListener { v ->
            selectNotifyType(2)
        }
        mViewBinding.layoutNotifySms.setOnClickListener { v ->
            selectNotifyType(3)
        }
        mViewBinding.editInput.addTextChangedListener(textWatcher)
        // Pull-to-refresh resubscribes. subscribeQuote disposes the previous stream first.
        mViewBinding.refreshLayout.setOnRefreshListener { subscribeQuote() }
        if (conditionValue != null) {
            mViewBinding.editInput.setText(conditionValue)
        }
    }

    /**
     * The keyboard is hidden after the default back handling runs.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        hideSoftInput()
    }

    /**
     * Marks exactly one of the three channels and clears the other two. Any other value matches no
     * branch and changes nothing.
     */
    private fun selectNotifyType(notifyType: Int) {
        when (notifyType) {
            1 -> {
                this.notifyType = 1
                mViewBinding.ivNotifyPush.setImageResource(R.drawable.ic_remind_selected)
                mViewBinding.ivNotifyMail.setImageDrawable(null)
                mViewBinding.ivNotifySms.setImageDrawable(null)
            }
            2 -> {
                this.notifyType = 2
                mViewBinding.ivNotifyMail.setImageResource(R.drawable.ic_remind_selected)
                mViewBinding.ivNotifyPush.setImageDrawable(null)
                mViewBinding.ivNotifySms.setImageDrawable(null)
            }
            3 -> {
                this.notifyType = 3
                mViewBinding.ivNotifySms.setImageResource(R.drawable.ic_remind_selected)
                mViewBinding.ivNotifyPush.setImageDrawable(null)
                mViewBinding.ivNotifyMail.setImageDrawable(null)
            }
        }
    }

    /**
     * Quotes are streamed only between onResume and onPause.
     */
    override fun onPause() {
        super.onPause()
        disposeSubscription()
    }

    override fun onResume() {
        super.onResume()
        subscribeQuote()
    }

    /**
     * Does nothing when the stock id is empty. The stream setup depends on the user's quote
     * permission for the market. At 2 or above it builds a full stream, with level 3 for HK stocks
     * and 2 otherwise, at the configured resend frequency. At 1 it disables subscription and
     * watches with period 0. At 0 it disables subscription and uses the delayed frequency. For
     * negative values the tip row is shown and a stream is built but never watched.
     */
    private fun subscribeQuote() {
        if (TextUtils.isEmpty(stock?.id)) return

        disposeSubscription()
        val permission = SingleManager.getUserInfo()
            .getQuotePermission(stock?.market)
        var stream: RealtimeStream? = null
        when {
            permission >= 2 -> {
                stream = QuoteManager.buildRealtimeStream(
                    stock,
                    1,
                    if (stock?.isHKStock == true) 3 else 2
                )
                watchStream(stream, GlobalSettingManager.getInstance().quotesResendFreq)
            }
            else -> {
                mViewBinding.tvPermissionTip.visibility = View.VISIBLE
                stream = QuoteManager.buildRealtimeStream(stock, 1, permission)
                when (permission) {
                    1 -> {
                        stream.setSubscribeEnable(false)
                        mViewBinding.tvPermissionTip.setText(R.string.stock_bmp_tips)
                        watchStream(stream, 0)
                    }
                    0 -> {
                        stream.setSubscribeEnable(false)
                        mViewBinding.tvPermissionTip.setText(R.string.tip_quote_permission_delay)
                        watchStream(
                            stream,
                            GlobalSettingManager.getInstance().delayQuoteRealtimeFreq
                        )
                    }
                }
            }
        }
    }

    /**
     * Errors are logged, end the refresh and show a toast only when the network is down. The
     * filter passes only successful items, so onNext never sees a failed stream.
     */
    private fun watchStream(stream: RealtimeStream, period: Int) {
        QuoteModelHelper.getQuoteManager()
            .beginWatchStream(stream, period)
            .filter { realtimeStream ->
                if (realtimeStream.error != null) {
                    Logger.error(TAG, "receive RealtimeStream error:" + realtimeStream.error)
                    mViewBinding.refreshLayout.finishRefresh()
                    if (!NetworkUtils.isNetworkAvailable(this)) {
                        DialogHelper.showToast(getString(R.string.network_error))
                    }
                }
                return@filter realtimeStream.isSuccessed
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NextObserver<RealtimeStream>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    mViewBinding.refreshLayout.finishRefresh()
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    subscription = d
                }

                // The header updates only when both singleInfo and quote_data exist. The name is
                // shortened through truncateWithEllipsis with a limit of 16. The refresh indicator
                // is finished in every case.
                override fun onNext(realtimeStream: RealtimeStream) {
                    super.onNext(realtimeStream)
                    if (realtimeStream.singleInfo != null && realtimeStream.singleInfo.quote_data != null) {
                        val quoteInfo = realtimeStream.singleInfo
                        if (!TextUtils.isEmpty(quoteInfo.stock.name)) {
                            mViewBinding.tvStockName.text =
                                    StringWidthUtils.truncateWithEllipsis(quoteInfo.stock.name, 16, true)
                        }
                        latestPrice = quoteInfo.quote_data.now
                        mViewBinding.tvLatestPrice.text = QuoteFormatter.formatLatestPrice(quoteInfo)
                        mViewBinding.tvLatestPrice.setTextColor(QuoteFormatter.getPriceColor(quoteInfo))
                        mViewBinding.tvChangeRatio.text = QuoteFormatter.formatChangeRatio(quoteInfo)
                        mViewBinding.tvChangeRatio.setTextColor(QuoteFormatter.getPriceColor(quoteInfo))
                        mViewBinding.tvVolume.text = QuoteFormatter.formatVolume(quoteInfo)
                        mViewBinding.tvVolume.setTextColor(QuoteFormatter.getVolumeColor(quoteInfo))
                    }
                    mViewBinding.refreshLayout.finishRefresh()
                }

            })
    }

    /**
     * Clears the field only when the handle was still live. An already-disposed handle stays in
     * place until onSubscribe overwrites it.
     */
    private fun disposeSubscription() {
        subscription.let {
            if (it != null && !it.isDisposed) {
                it.dispose()
                subscription = null
            }
        }
    }

    override protected fun isHideKeyboardOnOutEdit() = true

    /**
     * Chooses the modify body when warningId exists and the add body otherwise. It then calls the
     * price endpoint for value types and the form endpoint otherwise. The typed value is
     * multiplied by the type's unit scale, so with a scale of 10000, "1.5" is sent as 15000.0. On
     * success it hides the keyboard, shows a message and finishes. On failure it toasts the
     * server's msg.
     */
    private fun saveWarning() {
        val observale = if (warningId != null) {
            val requestBody = ModifyStockRemindRequestBody().apply {
                stockCode = stock?.code
                stockMarket = stock?.market
                id = warningId
                // Qualified because the request body has its own notifyType, which would otherwise
                // shadow the activity's field.
                notifyType = this@WarningSetActivity.notifyType
                status = warningStatus
                if (mViewBinding.layoutValue.visibility == View.VISIBLE) {
                    conditionShowType = conditionType
                    // Inside apply, conditionValue refers to the request body's property, not the
                    // activity's read-only lazy field.
                    conditionValue = mViewBinding.editInput.text.toString().toDouble() * WarningUnitHelper.getUnitScale(conditionType)
                } else {
                    formShowType = conditionType
                }
            }
            if (mViewBinding.layoutValue.visibility == View.VISIBLE) {
                newsLoader.stockPriceWarning(requestBody)
            } else {
                newsLoader.stockFormWarning(requestBody)
            }
        } else {
            val requestBody = AddStockRemindRequestBody().apply {
                stockCode = stock?.code
                stockMarket = stock?.market
                notifyType = this@WarningSetActivity.notifyType
                status = warningStatus
                if (mViewBinding.layoutValue.visibility == View.VISIBLE) {
                    conditionShowType = conditionType
                    conditionValue = mViewBinding.editInput.text.toString().toDouble() * WarningUnitHelper.getUnitScale(conditionType)
                } else {
                    formShowType = conditionType
                }
            }
            if (mViewBinding.layoutValue.visibility == View.VISIBLE) {
                newsLoader.stockPriceWarning(requestBody)
            } else {
                newsLoader.stockFormWarning(requestBody)
            }
        }
        observale.subscribe(object : StockBaseObserver<BaseResponse<Any>>() {
            override fun onNext(t: BaseResponse<Any>) {
                super.onNext(t)
                if (t.isSuccess) {
                    hideSoftInput()
                    DialogHelper.showStringMessage(R.string.warning_save_success)
                    finish()
                } else {
                    DialogHelper.showToast(t.msg)
                }
            }
        })
    }

    /**
     * Passes 0L as the lower bound along with the type's max and decimal count to TextWatcherWrap.
     * updateViews later overwrites maxValue and decimalDigits on this same instance.
     */
    private inner class PriceTextWatcher(
        maxValue: Long, decimalCount: Int,
        private val editText: EditText, private val unitView: TextView
    ) : TextWatcherWrap(0L, maxValue, decimalCount, editText) {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            super.onTextChanged(s, start, before, count)
            val isTextEmpty = TextUtils.isEmpty(s)
            // INVISIBLE keeps the unit's space reserved, so the field does not shift when the
            // first character is typed.
            unitView.visibility = if (isTextEmpty) View.INVISIBLE else View.VISIBLE
            // Colour changes are skipped for value-less types, whose save button updateViews
            // already set to the primary colour.
            if (mViewBinding.layoutValue.visibility == View.VISIBLE) {
                mViewBinding.titleBar.rightView.setTextColor(
                    ResourceUtils.getColor(
                        if (TextUtils.isEmpty(s)) {
                            R.color.dark_fourth_text_color
                        } else R.color.textColorPrimary
                    )
                )
            }
            if (s == null || s.isEmpty()) {
                editText.hint = WarningUnitHelper.getHint(conditionType)
            } else {
                editText.hint = ""
            }
        }
    }

    companion object {
        /**
         * Starts a new alert with no prefilled value and push notification selected.
         */
        fun launch(context: Context, stock: Stock, defaultConditionType: Int?, vararg conditionFilter: Int) {
            launchWithValue(context, stock, defaultConditionType, null, 1, *conditionFilter)
        }

        /**
         * Starts a new alert with no id or status, so warningStatus falls back to 1.
         */
        fun launchWithValue(context: Context, stock: Stock, defaultConditionType: Int?, value: String?,
                                    notifyType: Int?, vararg conditionFilter: Int) {
            launchFull(context, stock, null, null, defaultConditionType, value,
                notifyType, *conditionFilter)
        }

        /**
         * Null Int arguments are stored as null extras, which makes the activity's getIntExtra
         * defaults apply.
         */
        @JvmStatic
        fun launchFull(context: Context, stock: Stock, warningId: String?, warningStatus: Int?,
                       defaultConditionType: Int?, value: String?, notifyType: Int?,
                       vararg conditionFilter: Int) {
            val intent = Intent(context, WarningSetActivity::class.java)
            intent.putExtra(StockWarningActivity.EXTRA_STOCK, stock as Parcelable)
            intent.putExtra("key_warning_id", warningId)
            intent.putExtra("key_waring_status", warningStatus)
            intent.putExtra("key_condition_type", defaultConditionType)
            intent.putExtra("key_condition_value", value)
            intent.putExtra("key_condition_notify", notifyType)
            // The preselected condition is left out of the selectable filter
            val resetConditions = conditionFilter.toCollection(ArrayList<Int>())
            // Iterates over the original array and removes the matching value, not an index, from
            // the copy once per match. A filter of [3, 5, 3] with default 3 becomes [5].
            conditionFilter.forEach {
                if (defaultConditionType != null && it == defaultConditionType) {
                    resetConditions.remove(it)
                }
            }
            intent.putExtra("key_condition_filter", resetConditions.toIntArray())
            context.startActivity(intent)
        }
    }
}
