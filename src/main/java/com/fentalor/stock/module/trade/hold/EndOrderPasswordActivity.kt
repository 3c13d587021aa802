package com.fentalor.stock.module.trade.hold

import dialogs.DialogHelper

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityEndOrderPasswordBinding
import com.fentalor.stock.module.trade.api.TradeLoader
import com.fentalor.stock.module.trade.hold.adapter.LanguageAdapter
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.StockTradeUtils
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.GlobalConfig
import com.yx.basic.utils.log.Logger
import app.quote.dialog.CommonDialog

class EndOrderPasswordActivity : BaseBindActivity<ActivityEndOrderPasswordBinding>(),
    View.OnClickListener {
    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, EndOrderPasswordActivity::class.java)
            context.startActivity(intent)
        }
    }

    private var languageDialog: CommonDialog? = null

    private var currentLanguage: String? = null

    private val tradeLoader by lazy { TradeLoader.get() }

    private fun queryEndOrderLanguage() {
        tradeLoader.queryEndOrderLangu()
            .compose(bindToLifecycle())
            .subscribe({
                // A failed response or a request error falls back to the SDK mode language. A
                // success with null data leaves the label unchanged.
                if (it.isSuccess) {
                    it.data?.apply {
                        mViewBinding.languageSettings.text = StockTradeUtils.getLanguageName(this.languageStatement)
                        // currentLanguage holds the display name, not the numeric code, and is
                        // handed to LanguageAdapter as the current choice.
                        currentLanguage = StockTradeUtils.getLanguageName(this.languageStatement)
                    }
                } else
                    applyCurrentLanguage()
            }, {
                applyCurrentLanguage()
            })

    }

    private fun applyCurrentLanguage() {
        // SDK mode 2 means traditional Chinese, 1 means simplified Chinese, and any other value
        // means English, which matches the codes chosen in showLanguageDialog.
        when {
            GlobalConfig.getSdkMode() == 2 -> {
                mViewBinding.languageSettings.text = getString(R.string.traditional_chinese)
                currentLanguage = getString(R.string.traditional_chinese)
            }
            GlobalConfig.getSdkMode() == 1 -> {
                mViewBinding.languageSettings.text = getString(R.string.simplified_chinese)
                currentLanguage = getString(R.string.simplified_chinese)
            }
            else -> {
                mViewBinding.languageSettings.text = getString(R.string.english)
                currentLanguage = getString(R.string.english)
            }
        }
    }

    override fun initBaseData() {
        super.initBaseData()
        queryEndOrderLanguage()
    }

    override fun initBaseView() {
        super.initBaseView()
        mViewBinding.languageSettings.setOnClickListener(this)
        mViewBinding.languageTip.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.language_settings -> {
                showLanguageDialog()
            }
            R.id.language_tip -> {
                DialogHelper.showDialog(this, ResourceUtils.getString(R.string.language_dialog_title_text), getString(R.string.password_settings_dialog_tip), getString(R.string.common_ok), null, null, null, true)
            }
        }
    }

    private fun showLanguageDialog() {
        val languages = arrayOf<CharSequence>(
            getString(R.string.traditional_chinese),
            getString(R.string.simplified_chinese), getString(R.string.english)
        )
        // Maps the dialog index to the language code sent to the server: 0 (traditional Chinese)
        // becomes 2, 1 (simplified Chinese) becomes 1, and any other index (English) becomes 3.
        // The chooser closes right away, and the change still waits on the confirm dialog.
        languageDialog = DialogHelper.showAdapterDialog(this, "", LanguageAdapter(this, currentLanguage, languages) {
            var language = 0
            when (it) {
                0 -> {
                    language = 2
                }
                1 -> {
                    language = 1
                }
                else -> {
                    language = 3
                }
            }
            applyLanguage(language)
            languageDialog?.dismiss()
        }, 1, Gravity.BOTTOM, true)

    }

    /**
     * Nothing changes until the user confirms. The label and currentLanguage update only after the
     * server accepts the change. A rejected request shows its message, while a request error is
     * only logged and the old label stays.
     */
    private fun applyLanguage(language: Int) {
        DialogHelper.showDialog(this, ResourceUtils.getString(R.string.language_dialog_confirm_text),
            String.format(getString(R.string.password_settings_dialog_confirm, StockTradeUtils.getLanguageName(language))),
            getString(R.string.common_ok), {
                tradeLoader.modifyEndOrderLangu(language).compose(bindToLifecycle()).subscribe({
                    if (it.isSuccess) {
                        mViewBinding.languageSettings.text = StockTradeUtils.getLanguageName(language)
                        currentLanguage = StockTradeUtils.getLanguageName(language)
                    } else
                        DialogHelper.showToast(it.msg)
                }, { e ->
                    Logger.e(TAG, e.message)
                })
            }, getString(R.string.cancel), null, true)

    }

}
