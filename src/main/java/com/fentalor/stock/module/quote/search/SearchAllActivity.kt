/*
 * Shows a search box and passes every edit, trimmed, into the screen's SearchViewModel. The
 * results fragment is added the first time the keyword is non-empty. Later keywords only update
 * the view model, and clearing the box does not remove the fragment.
 */
package com.fentalor.stock.module.quote.search

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.ViewModelProvider
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivitySearchAllBinding
import com.yx.basic.base.BaseBindActivity

/**
 * Global search opened from the tab title bars: the keyword box on top and, once a keyword is
 * typed, the result tabs of SearchResultFragment, which share this screen's SearchViewModel.
 */
class SearchAllActivity : BaseBindActivity<ActivitySearchAllBinding>() {

    /**
     * ViewModelProvider(this) scopes the model to this activity, so fragments that ask the
     * activity's provider receive the same instance; it is created on first access.
     */
    val viewModel: SearchViewModel by lazy { ViewModelProvider(this)[SearchViewModel::class.java] }

    fun use(): SearchViewModel = viewModel

    override fun initBaseView() {
        super.initBaseView()
        mViewBinding.tvCancel.setOnClickListener { finish() }
        mViewBinding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // Trimming turns "  abc " into "abc", and input made only of spaces becomes empty,
                // so it never opens the results.
                val keyword = s?.toString()?.trim().orEmpty()
                viewModel.keyword.value = keyword
                // The findFragmentById check adds the fragment just once; commitAllowingStateLoss
                // lets the commit go through even after the activity's state has been saved.
                if (keyword.isNotEmpty() && supportFragmentManager.findFragmentById(R.id.search_container) == null) {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.search_container, SearchResultFragment())
                        .commitAllowingStateLoss()
                }
            }
        })
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, SearchAllActivity::class.java))
        }
    }
}
