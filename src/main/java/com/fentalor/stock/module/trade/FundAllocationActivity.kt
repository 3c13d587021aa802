/*
 * Lets the user move money in one currency between two of their fund accounts. `start` picks the
 * currency from the market. `onCreate` wires the currency and account popups, the amount input and
 * the submit button, then calls `loadFundAllocateInfo`, which fetches the accounts, picks a
 * default source and target and fills both popups. Each account popup's visible list leaves out
 * the account chosen in the other, so the same account cannot sit on both sides. Submit runs
 * through `ensureTradeAuthorized`, which may show password dialogs before `submitAllocation` sends
 * the request; a callback re-enables the button on the shown failure paths.
 */
package com.fentalor.stock.module.trade

import dialogs.DialogHelper

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import feature.FeatureKey
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityFundAllotBinding
import com.fentalor.stock.module.trade.api.TradeLoader
import com.fentalor.stock.module.trade.api.response.FundAllocateInfoResponse
import com.fentalor.stock.module.trade.api.response.extractFundAccount
import com.fentalor.stock.module.quote.stockquote.views.SelectPopup
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.utils.MarketUtils
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.StockTradeUtils
import com.fentalor.stock.utils.TradeAuthUtil
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import app.model.Pair2
import com.yx.basic.common.ApiUrls
import com.yx.basic.common.rx.LoadingTransformer
import com.yx.basic.model.http.api.user.request.ApplyAllocateRequest
import java.text.DecimalFormat
import app.setting.allFeaturesEnabled

class FundAllocationActivity : BaseBindActivity<ActivityFundAllotBinding>() {

    companion object {
        /**
         * Opens the fund allocation screen with the currency derived from [market].
         */
        fun start(context: Context, market: String) {
            // Maps the market to a currency, e.g. "usoption" gives USD and "sz" gives CNY; any
            // other value, including an unknown one, gives HKD.
            val currency = when (market) {
                "us", "usoption", "cryptoosl" -> "USD"
                "sh", "sz", "hs" -> "CNY"
                else -> "HKD"
            }
            val intent = Intent(context, FundAllocationActivity::class.java)
                .putExtra("PARAMS_CURRENCY", currency)
                .putExtra("PARAMS_MARKET", market)
            context.startActivity(intent)
        }
    }

    /**
     * The popups are created lazily and hold the current selections, which `selectedFromAccount`
     * and `selectedToAccount` read back.
     */
    private val currencyPopup by lazy { AccountPopup<String>(this) }
    private val fromAccountPopup by lazy { AccountPopup<FundAllocateInfoResponse.FundAllocateAccount>(this) }
    private val toAccountPopup by lazy { AccountPopup<FundAllocateInfoResponse.FundAllocateAccount>(this) }

    /**
     * Filled once in `onCreate`; tapping the currency label only opens the popup when this list
     * has entries.
     */
    private val currencys = mutableListOf<String>()
    /**
     * Declared `var` because `swapAccounts` exchanges the two list references;
     * `loadFundAllocateInfo` clears and refills both lists.
     */
    private var fromAccounts = mutableListOf<FundAllocateInfoResponse.FundAllocateAccount>()
    private var toAccounts = mutableListOf<FundAllocateInfoResponse.FundAllocateAccount>()
    // the currency user has chosen
    private var currency = "HKD"
    // the market entry point
    private var market = "hk"
    private val tradeLoader by lazy { TradeLoader.get() }
    /**
     * Groups thousands and keeps at most two decimals, e.g. 12345.678 is shown as "12,345.68".
     */
    private val amountFormat = DecimalFormat("#,###.##")
    private val selectedFromAccount: FundAllocateInfoResponse.FundAllocateAccount?
        get() = fromAccountPopup.selected
    private val selectedToAccount: FundAllocateInfoResponse.FundAllocateAccount?
        get() = toAccountPopup.selected

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These fallbacks match the defaults used when the activity is not opened through `start`.
        currency = intent.getStringExtra("PARAMS_CURRENCY") ?: "HKD"
        market = intent.getStringExtra("PARAMS_MARKET") ?: "hk"
        // `loadFundAllocateInfo` disables the button again later in this method, and
        // `updateConfirmButton` re-enables it only for a valid amount.
        mViewBinding.buSubmit.isEnabled = true
        mViewBinding.flTransferList.setOnClickListener {
            // With no source account selected, the records page gets an empty fundAccount
            // parameter.
            val fundAccount = selectedFromAccount?.fundAccount ?: ""
            CommonWebViewActivity.startWithTitleAndUrl(
                this,
                ResourceUtils.getString(R.string.funds_transfer_records),
                ApiUrls.buildUrl(
                    "/hqzx/market/fund-transfer-record.html",
                    Pair2.of("fundAccount", fundAccount)
                )
            )
        }
        // Changing currency reloads the account data, which also resets the labels, the balance
        // and the input.
        currencyPopup.setCallback { _, currencyName ->
            currency = currencyName
            currencyPopup.selected = currencyName
            mViewBinding.tvCurrency.text = StockTradeUtils.getMarketDisplayName(currency)
            loadFundAllocateInfo()
        }
        fromAccountPopup.setCallback { _, data ->
            fromAccountPopup.selected = data
            // Rebuilds the target popup's list without the chosen source, so the same account
            // cannot be picked as the target.
            toAccountPopup.populateExcluding(data)
            mViewBinding.tvFrom.text = data.extractFundAccount()
            // The balance arrives as a string; a null or non-numeric value is shown as 0.
            mViewBinding.tvBalance.text =
                amountFormat.format(data.withdrawBalance?.toDoubleOrNull() ?: 0.0)
            // Clearing the input fires the text watcher, which sets the amount to "0" and rechecks
            // the button against the new balance.
            mViewBinding.etInput.setText("")
            mViewBinding.etInput.clearFocus()
        }
        toAccountPopup.setCallback { _, data ->
            toAccountPopup.selected = data
            fromAccountPopup.populateExcluding(data)
            mViewBinding.tvTo.text = data.extractFundAccount()
        }
        with(mViewBinding) {
            tvCurrency.setOnClickListener {
                // Each popup opens only when its list has entries.
                if (currencys.isNotEmpty()) currencyPopup.showAsDropDown(it)
            }
            tvFrom.setOnClickListener {
                if (fromAccounts.isNotEmpty()) fromAccountPopup.showAsDropDown(it)
            }
            tvTo.setOnClickListener {
                if (toAccounts.isNotEmpty()) toAccountPopup.showAsDropDown(it)
            }
            ivExchange.setOnClickListener { swapAccounts() }
            // Disabling the button first blocks repeated taps while authorization and the request
            // run.
            buSubmit.setOnClickListener {
                buSubmit.isEnabled = false
                ensureTradeAuthorized { buSubmit.isEnabled = true }
            }
            etInput.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    val text = s?.toString() ?: ""
                    if (text.isEmpty()) {
                        mViewBinding.tvAmount.text = "0"
                    } else {
                        // Removes the watcher so the `setText` calls below don't re-enter it; it
                        // is added back after the branch.
                        etInput.removeTextChangedListener(this)
                        val dotCount = text.count { it == '.' }
                        // Input with several dots loses every dot, e.g. "1.2.3" becomes "123"; the
                        // amount label is not updated in this branch.
                        if (dotCount > 1) {
                            val newText = text.replace(".", "")
                            etInput.setText(newText)
                            etInput.setSelection(newText.length)
                        } else if (text.lastOrNull() != '.' && !text.endsWith(".0")) {
                            val value = etInput.parseAmount()
                            val formatted = amountFormat.format(value)
                            etInput.setText(formatted)
                            etInput.setSelection(formatted.length)
                            mViewBinding.tvAmount.text = amountFormat.format(value)
                        } else {
                            etInput.setText(text)
                            etInput.setSelection(text.length)
                        }
                        etInput.addTextChangedListener(this)
                    }
                    // Runs on every change, including when the input is emptied.
                    updateConfirmButton()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }
        // set currency options based on market
        when {
            // A crypto market offers only USD; every other market offers HKD, USD and CNY.
            MarketUtils.isCryptoMarket(market) -> {
                currencys.add("USD")
            }

            else -> {
                currencys.add("HKD")
                currencys.add("USD")
                currencys.add("CNY")
            }
        }
        currencyPopup.setData(currencys)
        currencyPopup.selected = currency
        mViewBinding.tvCurrency.text = StockTradeUtils.getMarketDisplayName(currency)
        // With a single option, the currency label is disabled and its drop-down icon removed.
        if (currencys.size == 1) {
            mViewBinding.tvCurrency.isEnabled = false
            mViewBinding.tvCurrency.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        }
        // load data from server
        loadFundAllocateInfo()
    }

    private fun updateConfirmButton() {
        // The button is enabled only when both accounts are selected and 0 < amount <= the
        // source's withdrawBalance. For example, with a balance of "500.00", 500 enables it and
        // 500.01 does not; a missing balance counts as 0.
        val amount = mViewBinding.etInput.parseAmount()
        val isEnabled = selectedFromAccount != null
                && selectedToAccount != null
                && amount > 0.0
                && amount <= (selectedFromAccount?.withdrawBalance?.toDoubleOrNull() ?: 0.0)
        mViewBinding.buSubmit.isEnabled = isEnabled
    }

    private fun loadFundAllocateInfo() {
        // Resets everything before the request, so accounts from the previous currency don't stay
        // visible if the request returns nothing usable.
        fromAccounts.clear()
        toAccounts.clear()
        // `setData` also copies the list into the popup's `allData`, which `populateExcluding`
        // filters.
        fromAccountPopup.setData(fromAccounts)
        toAccountPopup.setData(toAccounts)
        mViewBinding.tvFrom.text = "--"
        mViewBinding.tvTo.text = "--"
        mViewBinding.tvBalance.text = "--"
        mViewBinding.buSubmit.isEnabled = false
        mViewBinding.etInput.setText("")
        mViewBinding.etInput.clearFocus()
        mViewBinding.tvCurrencyInAmount.text = "(${StockTradeUtils.getMarketDisplayName(currency)})"
        mViewBinding.tvCurrencyHint.text = "(${StockTradeUtils.getMarketDisplayName(currency)})"
        mViewBinding.tvCurrencyUnit.text = StockTradeUtils.getMarketDisplayName(currency)
        // The subscription is tied to the activity lifecycle through `bindToLifecycle`.
        tradeLoader.requestFundAllocateInfo(currency)
            .compose(bindToLifecycle())
            .compose(LoadingTransformer(this))
            .subscribe { response ->
                if (response.isSuccess) {
                    // 至少拥有两个证券账户，才可以进行跨账户转账
                    if (response.data.list.size < 2) {
                        // Returning here leaves the lists empty and the labels at "--", so neither
                        // account popup opens and the button stays disabled.
                        return@subscribe
                    }
                    // On a crypto market only crypto accounts can be the source; the target list
                    // starts with every account.
                    if (MarketUtils.isCryptoMarket(market)) {
                        fromAccounts.addAll(response.data.list.filter { it.isCrypto })
                    } else {
                        fromAccounts.addAll(response.data.list)
                    }
                    toAccounts.addAll(response.data.list)
                    // For any currency other than USD, crypto accounts are removed from both
                    // lists.
                    if (!"USD".equals(currency, ignoreCase = true)) {
                        fromAccounts.removeAll { it.isCrypto }
                        toAccounts.removeAll { it.isCrypto }
                    }
                    // Default pair: on a crypto market, the first crypto account as source and the
                    // first non-crypto account as target. Otherwise, the first account that is not
                    // the user's own fundAccount as source, and the user's own account as target.
                    val fromAccount = if (MarketUtils.isCryptoMarket(market)) {
                        fromAccounts.firstOrNull { it.isCrypto }
                    } else {
                        fromAccounts.firstOrNull {
                            it.fundAccount != SingleManager.getUserInfo().fundAccount
                        }
                    }
                    val toAccount = if (MarketUtils.isCryptoMarket(market)) {
                        toAccounts.firstOrNull { !it.isCrypto }
                    } else {
                        toAccounts.firstOrNull {
                            it.fundAccount == SingleManager.getUserInfo().fundAccount
                        }
                    }
                    // Without a default pair, the labels stay "--" and the button stays disabled.
                    if (fromAccount == null || toAccount == null) {
                        return@subscribe
                    }
                    // `setData` must come before `populateExcluding`, because the exclusion
                    // filters the `allData` that `setData` fills.
                    fromAccountPopup.setData(fromAccounts)
                    fromAccountPopup.selected = fromAccount
                    fromAccountPopup.populateExcluding(toAccount)
                    toAccountPopup.setData(toAccounts)
                    toAccountPopup.selected = toAccount
                    toAccountPopup.populateExcluding(fromAccount)
                    mViewBinding.tvFrom.text = selectedFromAccount?.extractFundAccount() ?: "--"
                    mViewBinding.tvTo.text = selectedToAccount?.extractFundAccount() ?: "--"
                    mViewBinding.tvBalance.text =
                        amountFormat.format(selectedFromAccount?.withdrawBalance?.toDoubleOrNull() ?: 0.0)
                    // With exactly two accounts there is nothing else to pick, so both labels
                    // become non-clickable and lose their drop-down icon.
                    val hasMoreAccounts = response.data.list.size > 2
                    val icon = when (hasMoreAccounts) {
                        true -> ResourceUtils.getDrawable(R.drawable.ic_drop_down)
                        else -> null
                    }
                    mViewBinding.tvFrom.isClickable = hasMoreAccounts
                    mViewBinding.tvTo.isClickable = hasMoreAccounts
                    mViewBinding.tvFrom.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
                    mViewBinding.tvTo.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
                    // The input was cleared above, so the button stays disabled until an amount is
                    // typed.
                    updateConfirmButton()
                } else {
                    DialogHelper.show(response.msg)
                }
            }
    }

    /**
     * Three routes: with the ACCOUNT_LOGIN feature enabled it submits directly; a user with a
     * trade password gets a password dialog for the source account; otherwise a no-password dialog
     * leads on to the set-password flow.
     */
    private fun ensureTradeAuthorized(callback: () -> Unit) {
        if (allFeaturesEnabled(FeatureKey.ACCOUNT_LOGIN)) {
            submitAllocation(callback)
        } else if (SingleManager.getUserInfo().isTradePassword) {
            TradeAuthUtil.showFundAllocatePasswordDialog(this,
                selectedFromAccount?.fundAccount, object : TradeAuthUtil.TradeAuthCallback {
                    override fun onSuccess() {
                        super.onSuccess()
                        submitAllocation(callback)
                    }

                    override fun onFailed(code: Int, msg: String?) {
                        super.onFailed(code, msg)
                        callback()
                    }
                }
            )
        } else {
            TradeAuthUtil.showNoTradePasswordDialog(this) {
                showApplyAfterLogin(callback)
            }
        }
    }

    /**
     * On success the allocation is submitted; on failure the callback re-enables the submit
     * button.
     */
    private fun showApplyAfterLogin(callback: () -> Unit) {
        TradeAuthUtil.showSetTradePasswordDialogWithId(this, object : TradeAuthUtil.TradeAuthCallback {
            override fun onSuccess() {
                submitAllocation(callback)
            }

            override fun onFailed(code: Int, msg: String?) {
                super.onFailed(code, msg)
                callback()
            }
        })
    }

    /**
     * Keeps only digits and dots, e.g. "1,234.5" gives 1234.5; empty or unparsable text gives 0.0.
     */
    private fun EditText.parseAmount() =
        text.toString().replace(Regex("[^0-9.]"), "").toDoubleOrNull() ?: 0.0

    private fun submitAllocation(callback: () -> Unit) {
        val request = ApplyAllocateRequest()
        // The amount is sent as a Double string, e.g. an input of "1,000" is sent as "1000.0".
        request.amount = mViewBinding.etInput.parseAmount().toString()
        // A missing selection sends empty strings for that side's number and type.
        request.inAccountNo = selectedToAccount?.fundAccount ?: ""
        request.inAccountType = selectedToAccount?.assetProp ?: ""
        request.outAccountNo = selectedFromAccount?.fundAccount ?: ""
        request.outAccountType = selectedFromAccount?.assetProp ?: ""
        request.currencyLocal = currency
        tradeLoader.applyFundAllocate(request)
            .compose(bindToLifecycle())
            .compose(LoadingTransformer(this))
            .subscribe(
                { response ->
                    if (response.isSuccess) {
                        // On success the result screen opens and this screen finishes; the
                        // callback still runs afterwards. The error handler below calls only the
                        // callback.
                        FundAllocateApplyResultActivity.start(
                            this,
                            response.data
                        )
                        finish()
                    } else {
                        DialogHelper.show(response.msg)
                    }
                    callback()
                },
                { callback() },
            )
    }

    /**
     * Exchanges source and target, so a transfer from A to B becomes one from B to A, with each
     * list going to the other popup.
     */
    private fun swapAccounts() {
        if (fromAccounts.isEmpty() || toAccounts.isEmpty()) {
            return
        }
        // Clears the amount so it is checked again against the new source's balance.
        mViewBinding.etInput.setText("")
        mViewBinding.etInput.clearFocus()
        val tempFrom = fromAccounts
        fromAccounts = toAccounts
        toAccounts = tempFrom
        // Both selections are read before any popup is updated, because each is reassigned below.
        val fromAccount = toAccountPopup.selected
        val toAccount = fromAccountPopup.selected

        fromAccountPopup.setData(fromAccounts)
        fromAccountPopup.selected = fromAccount
        fromAccountPopup.populateExcluding(toAccount)

        toAccountPopup.setData(toAccounts)
        toAccountPopup.selected = toAccount
        toAccountPopup.populateExcluding(fromAccount)

        mViewBinding.tvFrom.text = selectedFromAccount?.extractFundAccount() ?: "--"
        mViewBinding.tvTo.text = selectedToAccount?.extractFundAccount() ?: "--"
        mViewBinding.tvBalance.text =
            amountFormat.format(selectedFromAccount?.withdrawBalance?.toDoubleOrNull() ?: 0.0)
    }

    /**
     * `allData` keeps the full list, while `mData` holds the visible subset after exclusion;
     * `selected` drives the check marks.
     */
    class AccountPopup<T>(context: Context) : SelectPopup<T>(context) {

        // refreshes the check marks whenever the selection changes
        var selected: T? = null
            set(value) {
                field = value
                // Redraws the rows so the check mark follows the new selection.
                adapter.notifyDataSetChanged()
            }

        private val allData = mutableListOf<T>()

        /**
         * Both item types share one layout. Account rows show `extractFundAccount` and currency
         * rows show the market display name; a row shows the check when `selected` equals the item
         * at its position in `mData`.
         */
        private val adapter: SlimAdapter by lazy {
            SlimAdapter.create()
                .register(
                    R.layout.item_fund_allocate_pop,
                    FundAllocateInfoResponse.FundAllocateAccount::class.java
                ) { item, injector ->
                    injector.setVisibility(
                        R.id.iv_check,
                        if (selected == mData.getOrNull(injector.getAdapterPosition())) View.VISIBLE else View.INVISIBLE
                    )
                    injector.setText(R.id.tv_name, item.extractFundAccount())
                    injector.setOnClickListener(R.id.tv_name) {
                        // Passes the tapped item to the callback and closes the popup; the
                        // activity's callbacks then set `selected` themselves.
                        @Suppress("UNCHECKED_CAST")
                        mCallback?.onItemSelected(injector.getAdapterPosition(), item as T)
                        dismiss()
                    }
                }
                .register(
                    R.layout.item_fund_allocate_pop,
                    String::class.java
                ) { item, injector ->
                    injector.setVisibility(
                        R.id.iv_check,
                        if (selected == mData.getOrNull(injector.getAdapterPosition())) View.VISIBLE else View.INVISIBLE
                    )
                    injector.setText(R.id.tv_name, StockTradeUtils.getMarketDisplayName(item))
                    injector.setOnClickListener(R.id.tv_name) {
                        @Suppress("UNCHECKED_CAST")
                        mCallback?.onItemSelected(injector.getAdapterPosition(), item as T)
                        dismiss()
                    }
                }
                .updateData(mData)
        }

        /**
         * Assigning the adapter here forces the lazy adapter to be created when the popup is
         * constructed.
         */
        init {
            mRecyclerView.adapter = adapter
        }

        /**
         * Rebuilds the visible list from `allData` minus items equal to `exclude`, e.g. [A, B, C]
         * with B excluded shows [A, C]; a null `exclude` keeps every item.
         */
        fun populateExcluding(exclude: T?) {
            mData.clear()
            mData.addAll(allData.filter { exclude != it })
            adapter.notifyDataSetChanged()
        }

        /**
         * Copies into `allData` so later exclusions always start from the full set rather than an
         * already-filtered one.
         */
        override fun setData(data: MutableList<T>) {
            super.setData(data)
            allData.clear()
            allData.addAll(data)
        }
    }
}
