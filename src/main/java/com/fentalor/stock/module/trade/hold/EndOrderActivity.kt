/*
 * Shows a paged list of settlement statements that the user can filter by account, settlement
 * period and date range, and opens a statement as a PDF when tapped. A filter change stores the
 * new value in a field and calls updatePage(true), which resets the page and asks EndOrderModel
 * for data. The model's LiveData feeds addRecords, which appends rows and marks the first row of
 * each year-month as a header for the shared records list. Tapping a row opens a cached PDF from
 * the settle directory, or first downloads it by FTP or from COS. initBaseData must run before
 * initBaseView, because the popups and the date picker read lists and todayString filled there.
 */
package com.fentalor.stock.module.trade.hold

import dialogs.DialogHelper

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.quote.dialog.CommonDialog
import app.util.DateUtil
import app.util.FileUtils
import app.util.UiUtil
import com.fentalor.stock.R
import com.fentalor.stock.base.PdfActivity
import com.fentalor.stock.databinding.ActivityEndOrderBinding
import com.fentalor.stock.module.config.api.ConfigLoader
import com.fentalor.stock.module.trade.api.TradeLoader
import com.fentalor.stock.module.trade.api.response.EndOrderRecordResp
import com.fentalor.stock.module.trade.hold.model.EndOrderModel
import com.fentalor.stock.module.trade.views.DateFilterPopup
import com.fentalor.stock.module.trade.views.TickTitleDecoration
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.StockTradeUtils
import com.fentalor.stock.views.recycler.SlimAdapter
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.COSXMLDownloadTask
import com.tencent.cos.xml.utils.DigestUtils
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.GlobalConfig
import com.yx.basic.common.SingleManager
import com.yx.basic.utils.cos.CosManager
import com.yx.basic.utils.log.Logger
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import viewholder.ViewOps
import feature.FeatureKey
import app.tasks.TaskFutures
import okio.buffer
import okio.sink
import com.scwang.smartrefresh.layout.api.RefreshLayout

/**
 * The activity is its own click listener for the filter tabs and its own refresh and load-more
 * listener for refreshLayout.
 */
class EndOrderActivity : BaseBindActivity<ActivityEndOrderBinding>(), View.OnClickListener,
    OnRefreshLoadMoreListener {

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, EndOrderActivity::class.java))
        }
        /**
         * All downloaded statements are cached under this folder in the app root, shared by every
         * instance of the screen.
         */
        private val settlePathPrefix = GlobalConfig.appRootDir + "settle/"
    }
    /**
     * Used by parseBucket and parseRegion when a record's cosUrl is empty or does not match.
     */
    private val defaultBucket by lazy { CosManager.getStaticBucketUrl() }
    private val defaultRegion by lazy { CosManager.getDefaultRegion() }
    /**
     * Lazy because settleDir is declared further down; by the first read, construction has
     * finished and settleDir holds its File.
     */
    private val cacheDirPath by lazy { settleDir.absolutePath }

    val viewModel by lazy { ViewModelProvider(this)[EndOrderModel::class.java] }


    /**
     * These defaults match the popup items created with true: account value 1 and deadline value
     * 0; settleDateType 1 is treated as the unfiltered state by styleSettleTab.
     */
    private var accountType = 1
    private var deadlineType = 0
    private var settleDateType = 1

    /**
     * Epoch milliseconds of a custom range; 0 means no explicit bound and is restored whenever a
     * quick date option is chosen.
     */
    private var startTime = 0L
    private var endTime = 0L
    /**
     * Kept only so the date picker can reopen with the last custom range already selected.
     */
    private var startDate: Date? = null
    private var endDate: Date? = null
    /**
     * Today as yyyyMMdd, set in fillAccountItems and used as the latest selectable day in the date
     * picker.
     */
    private var todayString:String? = null

    /**
     * One-based page index sent with each query; addRecords treats page 1 as a replacement and any
     * later page as an append.
     */
    private var page = 1
    private val pageSize = 15
    /**
     * Also passed to TickTitleDecoration, so the decoration and the adapter read the same list
     * instance.
     */
    private val records = ArrayList<EndOrderRecordResp.EndOrderRecordItem>()

    /**
     * Item lists for the account and deadline popups; they are filled once in initBaseData and
     * never cleared.
     */
    private val accountItems = ArrayList<LanguagePopupWindow.TypeBean>()
    private val deadlineItems = ArrayList<LanguagePopupWindow.TypeBean>()
    private var accountAdapter: LanguagePopupWindow? = null
    private var deadlineAdapter: LanguagePopupWindow? = null
    private var recordAdapter: SlimAdapter? = null
    private var datePicker: DateFilterPopup? = null

    private val settleDir = File(settlePathPrefix)
    /**
     * Holds the last CosManager made by downloadPdf.
     */
    private var cosManager: CosManager? = null

    /**
     * Runs before initBaseView, so the popup item lists already exist when initAdapters hands them
     * to LanguagePopupWindow.
     */
    override fun initBaseData() {
        super.initBaseData()
        fillAccountItems()
        fillDeadlineItems()
    }

    /**
     * The order matters: views and adapters are set up, then the recycler view registers the
     * LiveData observer, and only then does loadRecords start the first query for page 1.
     */
    override fun initBaseView() {
        super.initBaseView()
        initViews()
        initAdapters()
        initRecyclerView()
        loadRecords()
    }

    private fun initViews() {
        // The statement-language settings icon is added only when this feature is enabled.
        if (SingleManager.getFeatureStrategy().isEnabled(FeatureKey.ORDER_STATEMENT_LANGUAGE)) {
            mViewBinding.titleBar.setRightLeftImg(R.drawable.icon_end_order_settings)
            mViewBinding.titleBar.rightLeftView.setOnClickListener {
                openPasswordSettings(it)
            }
        }
        mViewBinding.tvSettleAccount.setOnClickListener(this)
        mViewBinding.tvSettleDeadline.setOnClickListener(this)
        mViewBinding.tvSettleDate.setOnClickListener(this)
        mViewBinding.tvLookOrder.setOnClickListener(this)
        // The look-order tab stays hidden but keeps its space in the layout; its click still
        // routes to showLockDialog.
        mViewBinding.tvLookOrder.visibility = View.INVISIBLE

        // 请求配置信息
        ConfigLoader().requestSystemConfig("statement-code")
            .compose(bindToLifecycle())
            .filter {
                it.isSuccess
            }
            .subscribe({
                val pwdRuleTips = it.data.pwdRuleTips
                // The message bar and its dialog appear only when the config returns non-empty
                // tips; failed responses are filtered out and errors are ignored, so the bar stays
                // hidden.
                if ((pwdRuleTips?.length ?: 0) > 0) {
                    mViewBinding.layoutMessage.visibility = View.VISIBLE
                    mViewBinding.layoutMessage.setOnClickListener {_ ->
                        DialogHelper.buildDialog(
                            this, "", getString(R.string.warm_prompt2)+"\n"+pwdRuleTips, ResourceUtils.getString(
                                R.string.confirm),null,"",
                            null,0,true,Gravity.START
                        );
                    }
                }
            },{

            })
    }

    /**
     * Each popup callback updates the tab text, the stored filter, the tab highlight, and then
     * reloads from page 1.
     */
    private fun initAdapters() {
        accountAdapter = LanguagePopupWindow(
            this,
            accountItems
        ) { item ->
            mViewBinding.tvSettleAccount.text = item.name
            setAccountType(item.typeValue)
            styleSettleTab(mViewBinding.tvSettleAccount, item.typeValue, false)
            updatePage(true)
        }
        deadlineAdapter = LanguagePopupWindow(
            this,
            deadlineItems
        ) { item ->
            mViewBinding.tvSettleDeadline.text = item.name
            setDeadlineType(item.typeValue)
            styleSettleTab(mViewBinding.tvSettleDeadline, item.typeValue, true)
            // A monthly deadline (2) cannot stay combined with a custom range (9): the date filter
            // falls back to type 1, its label and style are reset, and both time bounds go back to
            // 0 before the reload.
            if (item.typeValue == 2 && getSettleDateType() == 9) {
                setSettleDateType(1)
                mViewBinding.tvSettleDate.text = StockTradeUtils.getPeriodText(getSettleDateType())
                styleSettleTab(mViewBinding.tvSettleDate, getSettleDateType(), false)
                setStartTime(0)
                setEndTime(0)
            }
            updatePage(true)
        }
    }

    /**
     * Sets up retry, pull-to-refresh and load-more, the month header decoration, the row adapter,
     * and the observer that delivers every query result.
     */
    private fun initRecyclerView() {
        mViewBinding.stateLayout.setOnReloadListener {
            reloadOnRetry()
        }
        mViewBinding.refreshLayout.setOnRefreshLoadMoreListener(this)
        mViewBinding.recyclerView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The decoration draws a floating month title using the isTitleBar flags that addRecords
        // sets; text size 14.
        mViewBinding.recyclerView.addItemDecoration(object :
            TickTitleDecoration<EndOrderRecordResp.EndOrderRecordItem>(
                this, records, 14.toFloat()
            ) {
            override fun isHeaderItem(data: EndOrderRecordResp.EndOrderRecordItem?) =
                data?.isTitleBar ?: false

            override fun getTitle(data: EndOrderRecordResp.EndOrderRecordItem?) =
                DateUtil.reformatDate(
                    data?.statementDate,
                    "yyyy-MM-dd",
                    ResourceUtils.getString(R.string.date_format_ym)
                )
        })
        // Every row is an EndOrderRecordItem bound through bindRecordItem.
        recordAdapter = SlimAdapter.create()
            .register(
                R.layout.end_order_item,
                EndOrderRecordResp.EndOrderRecordItem::class.java
            ) { item, holder -> bindRecordItem(item, holder) }
            .attachTo(mViewBinding.recyclerView)
            // A null result means the query failed: the error state is shown and load-more is
            // turned off. Any other result shows content and goes to addRecords.
            viewModel.getResultLiveData().observe(this){
                if (it != null) {
                    mViewBinding.stateLayout.showContent()
                    mViewBinding.refreshLayout.setEnableLoadMore(true)
                    addRecords(it)
                } else {
                    mViewBinding.stateLayout.showError()
                    mViewBinding.refreshLayout.setEnableLoadMore(false)
                }
            }

    }

    /**
     * Sends the current filters and paging; the date type is passed through
     * StockTradeUtils.mapStatusCode instead of being sent raw.
     */
    private fun loadRecords() {
        viewModel.queryEndOrders(
            accountType,
            deadlineType,
            StockTradeUtils.mapStatusCode(settleDateType),
            page,
            pageSize,
            startTime,
            endTime
        )
    }

    /**
     * Besides the account items, this records today's date; showDatePicker depends on it.
     */
    private fun fillAccountItems() {
        val sdf = SimpleDateFormat("yyyyMMdd")
        todayString = sdf.format(Date())
        accountItems.add(
            LanguagePopupWindow.TypeBean(
                ResourceUtils.getString(R.string.financial_account_text),
                1,
                true
            )
        )
        accountItems.add(
            LanguagePopupWindow.TypeBean(
                ResourceUtils.getString(R.string.intraday_financial_account_text),
                2,
                false
            )
        )
        accountItems.add(
            LanguagePopupWindow.TypeBean(
                ResourceUtils.getString(R.string.option_account_text),
                3,
                false
            )
        )
        accountItems.add(
            LanguagePopupWindow.TypeBean(
                ResourceUtils.getString(R.string.fully_authorize_account_text),
                4,
                false
            )
        )
    }

    /**
     * Deadline values: 0 is all, 1 daily, 2 monthly; initAdapters checks for 2 and styleSettleTab
     * treats 0 as the default.
     */
    private fun fillDeadlineItems() {
        deadlineItems.add(
            LanguagePopupWindow.TypeBean(
                ResourceUtils.getString(R.string.all_settlement_text),
                0,
                true
            )
        )
        deadlineItems.add(
            LanguagePopupWindow.TypeBean(
                ResourceUtils.getString(R.string.daily_settlement_text),
                1,
                false
            )
        )
        deadlineItems.add(
            LanguagePopupWindow.TypeBean(
                ResourceUtils.getString(R.string.month_settlement_text),
                2,
                false
            )
        )
    }

    /**
     * Both dropdowns open 1dp below their tab; the date tab builds a new picker each time it is
     * tapped.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_settle_account -> accountAdapter?.showAsDropDown(
                mViewBinding.tvSettleAccount,
                0,
                UiUtil.dp2px(1f)
            )

            R.id.tv_settle_deadline -> deadlineAdapter?.showAsDropDown(
                mViewBinding.tvSettleDeadline,
                0,
                UiUtil.dp2px(1f)
            )

            R.id.tv_settle_date -> showDatePicker()

            R.id.tv_look_order -> showLockDialog()
        }
    }

    /**
     * The spinner is stopped at once and the next page is requested; results arrive later through
     * the LiveData observer.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        mViewBinding.refreshLayout.finishLoadMore()
        updatePage(false)
    }

    /**
     * Stops the indicator and reloads page 1 with the current filters.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        mViewBinding.refreshLayout.finishRefresh()
        updatePage(true)
    }

    /**
     * Each row gets isTitleBar true when its statementDate, cut to yyyyMM, differs from the row
     * before it, so exactly one header is shown per month. For months A, A, B the flags are true,
     * false, true.
     */
    private fun addRecords(resp: EndOrderRecordResp) {
        val list = resp.list
        // Page 1 resets the no-more-data state. An empty first page shows the empty view and
        // disables load-more without clearing records.
        if (page == 1) {
            mViewBinding.refreshLayout.setNoMoreData(false)
            if (list.isNullOrEmpty()) {
                mViewBinding.stateLayout.showEmpty()
                mViewBinding.refreshLayout.setEnableLoadMore(false)
            } else {
                // The first page replaces the list, and its first row always starts a header.
                records.clear()
                list.forEachIndexed { index, value ->
                        if (index == 0) {
                            value.isTitleBar = true
                        } else {
                            val latestDate = DateUtil.reformatDate(
                                value.statementDate,
                                "yyyy-MM-dd HH:mm:ss",
                                "yyyyMM"
                            )
                            val oldDate = DateUtil.reformatDate(
                                list[index - 1].statementDate,
                                "yyyy-MM-dd HH:mm:ss",
                                "yyyyMM"
                            )
                            value.isTitleBar = latestDate != oldDate
                        }
                    }
                records.addAll(list)
                recordAdapter?.updateData(records)
                
            }
            return
        }
        // An empty later page means the end has been reached, so the footer shows no more data and
        // nothing is appended.
        if (list.isNullOrEmpty()) {
            mViewBinding.refreshLayout.finishLoadMoreWithNoMoreData()
            return
        }
        // Index of the first new row, so records[lastEntryIndex - 1] is the last row already shown
        // and the month comparison carries across pages. If that row is month A and the new page
        // starts with A, no duplicate header appears.
        val lastEntryIndex = records.size
        list.forEachIndexed { index, value ->
            if (index == 0) {
                val oldDate = DateUtil.reformatDate(
                    records[lastEntryIndex - 1].statementDate,
                    "yyyy-MM-dd HH:mm:ss",
                    "yyyyMM"
                )
                val latestDate = DateUtil.reformatDate(
                    list[index].statementDate,
                    "yyyy-MM-dd HH:mm:ss",
                    "yyyyMM"
                )
                value.isTitleBar = oldDate != latestDate
            } else {
                val latestDate = DateUtil.reformatDate(
                    list[index].statementDate,
                    "yyyy-MM-dd HH:mm:ss",
                    "yyyyMM"
                )
                val oldDate = DateUtil.reformatDate(
                    list[index - 1].statementDate,
                    "yyyy-MM-dd HH:mm:ss",
                    "yyyyMM"
                )
                value.isTitleBar = latestDate != oldDate
            }
        }
        records.addAll(list)
        recordAdapter?.updateData(records)
    }

    /**
     * Opens a cached file when one exists, otherwise picks the download path from pathType.
     */
    private fun openRecord(item: EndOrderRecordResp.EndOrderRecordItem) {
        // For pathType "1" an empty cosUrl leaves nothing to download, so the tap does nothing.
        if (item.pathType == "1" && item.cosUrl.isNullOrEmpty()) {
            return
        }
        // The cache name joins the user uuid and the record id, so different users and statements
        // get different files in the settle folder.
        val localName = "${SingleManager.getUserInfo().uuid}-${item.id}.pdf"
        val targetFile = File(cacheDirPath, localName)
        // A file that already exists is opened without any network call.
        if (targetFile.exists()) {
            PdfActivity.startWithTitleAndUrl(this, "", targetFile.absolutePath)
            return
        }
        // pathType "2" goes through downloadFtpFile; "1" and every other value go through
        // downloadPdf from COS.
        if (item.pathType == "1") {
            downloadPdf(targetFile, item)
        } else if (item.pathType == "2") {
            downloadFtpFile(targetFile, item)
        } else {
            downloadPdf(targetFile, item)
        }
    }

    /**
     * Streams the body from TradeLoader into a temp file beside the target, then replaces the
     * target, so an interrupted write never leaves a partial file under the cached name that
     * openRecord would open.
     */
    private fun downloadFtpFile(
        saveFile: File,
        item: EndOrderRecordResp.EndOrderRecordItem
    ) {
        DialogHelper.showLoadingDialog(this)
        TradeLoader.get().downloadEndOrderByFtp(item.id)
            .compose(bindToLifecycle())
            .observeOn(TaskFutures.getImmediate())
            .subscribe(
                { body ->
                    // 先写入临时文件，完成后再替换目标文件
                    val tmpFile = File(saveFile.parent, saveFile.name + "_temp")
                    // Clears leftovers from an earlier attempt and makes sure the settle folder
                    // exists before writing.
                    FileUtils.deleteFile(tmpFile)
                    saveFile.parentFile?.mkdirs()
                    // use closes both the sink and the response source even if writeAll throws.
                    tmpFile.sink(false).buffer().use { sink ->
                        body.source().use { source ->
                            sink.writeAll(source)
                        }
                    }
                    // The old target is deleted first and then the temp file is renamed into its
                    // place; renameTo's result is not checked.
                    FileUtils.deleteFile(saveFile)
                    tmpFile.renameTo(saveFile)
                    runOnUiThread {
                        DialogHelper.dismissLoading()
                        PdfActivity.startWithTitleAndUrl(this, "", saveFile.absolutePath)
                    }
                },
                {
                    runOnUiThread {
                        DialogHelper.dismissLoading()
                        DialogHelper.showErrorMessage(ResourceUtils.getString(R.string.download_file_error_tip))
                        // On failure the target is removed, so the next tap tries again instead of
                        // opening a bad cache.
                        if (saveFile.exists()) saveFile.delete()
                    }
                }
            )
    }

    /**
     * Downloads the cosUrl object into the cache folder under the target's name, then opens it
     * only if its MD5 matches the ETag.
     */
    private fun downloadPdf(saveFile: File, item: EndOrderRecordResp.EndOrderRecordItem) {
        // The bucket and region come from the URL itself, falling back to the defaults when it
        // does not match.
        val bucket = parseBucket(item.cosUrl)
        val region = parseRegion(item.cosUrl)
        val cosManager = CosManager(bucket, region, "get")
        cosManager.download(
            this, item.cosUrl, cacheDirPath, saveFile.name, object : CosManager.CosTransferCallback {
                override fun onStart2() {
                    runOnUiThread {
                        DialogHelper.createBottomSheet(this@EndOrderActivity, false)
                    }
                }

                override fun onSuccess2(result: CosXmlResult?) {
                    // The cast assumes the download result is a COSXMLDownloadTaskResult; its eTag
                    // is the value checked against the file.
                    val etag = (result as COSXMLDownloadTask.COSXMLDownloadTaskResult).eTag
                    // A mismatch is handled like a failed download: an error is shown and the file
                    // is deleted.
                    if (checkFileMd5(etag, saveFile.name)) {
                        runOnUiThread {
                            DialogHelper.dismissLoading()
                            PdfActivity.startWithTitleAndUrl(
                                this@EndOrderActivity,
                                "",
                                saveFile.absolutePath
                            )
                        }
                    } else {
                        runOnUiThread {
                            DialogHelper.dismissLoading()
                            DialogHelper.showErrorMessage(ResourceUtils.getString(R.string.download_file_error_tip))
                            if (saveFile.exists()) saveFile.delete()
                        }
                    }

                }

                override fun onFailure(
                    message: String?,
                    clientException: CosXmlClientException?,
                    serviceException: CosXmlServiceException?,
                    extra: String?
                ) {
                    runOnUiThread {
                        DialogHelper.dismissLoading()
                        DialogHelper.showErrorMessage(ResourceUtils.getString(R.string.download_file_error_tip))
                        if (saveFile.exists()) saveFile.delete()
                    }
                }
            })
        // Kept in a field after the download has been started.
        this.cosManager = cosManager
    }

    /**
     * Returns group 1 of the first match, the text between "://" and ".cos"; since .+ is greedy,
     * the match ends at the last place that fits. An empty URL or no match returns defaultBucket.
     */
    private fun parseBucket(url: String):String{
        if (TextUtils.isEmpty(url)) return defaultBucket;
        val regex = Pattern.compile("://(.+).cos")
        var matcher = regex.matcher(url)
        return if (matcher.find()){
            matcher.group(1);
        }else{
            defaultBucket
        }
    }

    private fun parseRegion(region: String):String{
        if (TextUtils.isEmpty(region)) return defaultRegion
        // The dots in this pattern are unescaped, so each stands for any character; the group
        // captures the text between "cos" and "myqcloud", or defaultRegion is returned.
        val regex = Pattern.compile("cos.(.+).myqcloud")
        val matcher = regex.matcher(region)
        return if (matcher.find()){
            matcher.group(1)
        }else{
            defaultRegion
        };
    }

   // 校验下载文件的MD5与ETag是否一致
   private fun checkFileMd5(etag: String, fileName: String):Boolean {
        // The MD5 is computed on the file in settleDir with this name, which is the folder
        // downloadPdf saves into; a hashing error is logged and turns into null.
        val fileMd5: String? =
            try {
                DigestUtils.getMD5(File(settleDir,fileName).absolutePath)
            } catch (exception: CosXmlClientException) {
                Logger.e(TAG, exception)
                null
            }
        // Quotes are stripped from the ETag before the comparison; a null MD5 never equals a
        // non-null ETag, so a hashing failure returns false.
        return TextUtils.equals(fileMd5, etag.replace("\"", ""));
    }

    private fun bindRecordItem(
        item: EndOrderRecordResp.EndOrderRecordItem,
        holder: ViewOps<*>
    ) {
        val tvAccount = holder.findView<TextView>(R.id.tv_account)
        val tvSettleType = holder.findView<TextView>(R.id.tv_settle_type)
        val tvTime = holder.findView<TextView>(R.id.tv_settle_time)
        val headerLayout = holder.findView<ViewGroup>(R.id.item_top_title)
        val ivType = holder.findView<ImageView>(R.id.iv_type)
        val layoutContent = holder.findView<View>(R.id.layout_content)

        // The icon and account label come from the currently selected accountType, not from the
        // item, so all rows share them.
        ivType.setImageResource(StockTradeUtils.getEndOrderIcon(accountType))
        tvAccount.text = StockTradeUtils.getAccountTypeText(accountType)
        headerLayout.visibility = if (item.isTitleBar) View.VISIBLE else View.GONE

        // Only header rows show the year-month title above the row.
        if (headerLayout.visibility == View.VISIBLE) {
            holder.setText3(
                R.id.title_date, DateUtil.reformatDate(
                    item.statementDate,
                    "yyyy-MM-dd HH:mm:ss",
                    ResourceUtils.getString(R.string.date_format_ym)
                )
            )
        }
        val statementType = item.statementType
        // statementType 1 is labeled daily; any other value, including null, is labeled monthly.
        val settleTypeText =
            if (statementType?.toInt() == 1) ResourceUtils.getString(R.string.daily_settlement_text) else ResourceUtils.getString(
                R.string.month_settlement_text
            )

        tvSettleType.text = settleTypeText

        // Daily statements show the full day, and others show only the year and month.
        val pattern = if (statementType?.toInt() == 1) "yyyy-MM-dd" else "yyyy-MM"
        tvTime.text = DateUtil.reformatDate(item.statementDate, "yyyy-MM-dd", pattern)

        layoutContent.setOnClickListener {
            onRecordClick(item)
        }
    }

    private fun onRecordClick(item: EndOrderRecordResp.EndOrderRecordItem) {
        openRecord(item)
    }

    private fun openPasswordSettings(view: View) {
        EndOrderPasswordActivity.launch(this)
    }


    /**
     * Builds a new picker on each tap: three quick options per row from end_order_date_filter, a
     * custom range capped at 180 days, and a confirm callback to onDateSelected.
     */
    private fun showDatePicker() {
        val selectOptions = resources.getStringArray(R.array.end_order_date_filter)
        datePicker = DateFilterPopup.Builder(this)
            .setBackground(R.color.colorForeground)
            .setTitle(
                ResourceUtils.getString(R.string.time_select_text),
                16f,
                R.color.dark_default_text_color,
                true
            )
            .setQuickOptions(3, listOf(*selectOptions))
            .setQuickStyle(R.color.selector_color_text_focus_state,14f,R.drawable.selector_order_select_tv)
            .setDiyLabel(getString(R.string.diy), 16f, R.color.dark_default_text_color, true)
            .setTipsText(
                getString(R.string.end_order_date_filter_tips),
                12f,
                R.color.textColorSecond
            )
            .setRangeStyle(14f,R.color.selector_color_text_focus_state,R.drawable.selector_order_select_tv)
            .setDateLabel(ResourceUtils.getString(R.string.date))
            .setMaxSpan(180, TimeUnit.DAYS)
            .setPickerStyle(
                16f,
                R.color.selector_textcolor_date_dark,
                1,
                ResourceUtils.getColor(R.color.dividerColor)
            )
            .setCancelButton(getString(R.string.cancel), 16f,R.color.textColorSecond,R.drawable.shape_btn_negative)
            .setConfirmButton(getString(R.string.confirm), 16f,R.color.white,R.drawable.shape_btn_positive) {
                    type: Int,
                    range: String?,
                    start: Date?,
                    end: Date?,
                ->
                onDateSelected(type, range, start, end)
            }
            .build()
        // Sets today as the latest selectable day, with no lower limit.
        datePicker?.setPickerRangeFromString(null, todayString, false)
        // Restores the current date type and the last custom range before showing the picker under
        // the date tab.
        datePicker?.applySelection(settleDateType, startDate, endDate)
            ?.showAsDropDown(mViewBinding.tvSettleDate, 0, UiUtil.dp2px(1f))
    }

    /**
     * A non-null range means a quick option was chosen. A null range means a custom range, stored
     * as type 9.
     */
    private fun onDateSelected(type: Int, range: String?, start: Date?, end: Date?) {
        // Choosing the same quick option again does not trigger a reload.
        if (range != null) {
            if (settleDateType != type) {
                settleDateType = type
                startTime = 0
                endTime = 0
                mViewBinding.tvSettleDate.text = StockTradeUtils.getPeriodText(type)
                updatePage(true)
            }
        } else {
            // A null start or end keeps the earlier bound in startTime or endTime, but startDate
            // and endDate always take the new values.
            settleDateType = 9
            mViewBinding.tvSettleDate.text = ResourceUtils.getString(R.string.diy)
            if (start != null) startTime = start.time
            if (end != null) endTime = end.time
            startDate = start
            endDate = end
            updatePage(true)
        }
        // Runs on every confirm, so the tab is highlighted for any type except 1.
        styleSettleTab(mViewBinding.tvSettleDate, settleDateType, false)
    }

    /**
     * With refresh, page returns to 1; otherwise it grows by one. Two load-mores after a refresh
     * ask for page 3.
     */
    private fun updatePage(refresh: Boolean) {
        if (refresh) {
            page = 1
        } else {
            page += 1;
        }
        loadRecords()
    }

    /**
     * Marks a tab as active, with primary color and selected state, when its value is not the
     * default. Dropdown tabs treat 0 as the default and the others treat 1, so deadline 0, account
     * 1 and date type 1 all look inactive.
     */
    private fun styleSettleTab(
        tab: TextView,
        value: Int,
        dropdown: Boolean
    ) {
        if (dropdown) {
            if (value == 0) {
                tab.setTextColor(ResourceUtils.getColor(R.color.dark_second_text_color))
                tab.isSelected = false
            } else {
                tab.setTextColor(ResourceUtils.getColor(R.color.textColorPrimary))
                tab.isSelected = true
            }
        } else {
            if (value == 1) {
                tab.setTextColor(ResourceUtils.getColor(R.color.dark_second_text_color))
                tab.isSelected = false
            } else {
                tab.setTextColor(ResourceUtils.getColor(R.color.textColorPrimary))
                tab.isSelected = true
            }
        }
    }

    /**
     * Plain setters and a getter used by the popup callbacks in initAdapters.
     */
    fun setSettleDateType(int: Int){
        settleDateType = int
    }
    fun setAccountType(int: Int){
        accountType = int
    }

    fun setDeadlineType(int: Int){
        deadlineType = int
    }

    fun getSettleDateType():Int{
        return settleDateType
    }

    fun setStartTime(long: Long){
        startTime = long
    }

    fun setEndTime(long: Long){
        endTime = long
    }


    /**
     * Shows the loading state and then re-queries from page 1 with the current filters.
     */
    private fun reloadOnRetry() {
        mViewBinding.stateLayout.showLoading()
        updatePage(true)
    }

    /**
     * The dialog cannot be cancelled by back or outside taps; only tv_ok closes it.
     */
    private fun showLockDialog() {
        val lockDialog = CommonDialog.Builder(this)
            .setLayoutRes(R.layout.dialog_end_order_lock)
            .setCancelable2(false)
            .build();
        lockDialog.findChildView<TextView>(R.id.tv_ok).setOnClickListener { lockDialog.dismiss() }
        val window = lockDialog.window!!
        // The width is set on the window attributes before show so the dialog opens at 285dp.
        window.attributes.width = UiUtil.dp2px(285f)
        lockDialog.show();
    }
}
