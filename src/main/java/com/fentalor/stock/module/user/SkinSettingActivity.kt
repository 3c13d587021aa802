/*
 * Lets the user choose one of three skin modes (follow system, night or light) and marks the
 * chosen one with a selected icon. A tap first resets all three icons to their plain drawables.
 * applySkinMode then checks SkinCompatResources to see whether a non-default skin is active, and
 * from that decides whether a skin must be loaded or the mode can simply be stored. When no load
 * is needed, the mode is saved and highlighted at once. Otherwise loadSkin runs asynchronously and
 * saves the mode only on success; onFailed and onSkinChanged highlight whatever mode is stored.
 */
package com.fentalor.stock.module.user

import skin.support.content.res.SkinCompatResources
import android.content.Context
import android.content.Intent
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivitySkinSettingBinding
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.setThrottledClick
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.utils.log.Logger
import app.model.CountHolder
import skin.support.SkinCompatManager
import util.SkinManager
import app.util.UiUtil

class SkinSettingActivity : BaseBindActivity<ActivitySkinSettingBinding>() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, SkinSettingActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Resets all three icons to their unselected drawables. highlightSelectedSkin changes only one
     * icon, so this must run first to leave exactly one icon selected.
     */
    private fun applySkinIcons(){
        mViewBinding.ivFollowSysSkin.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_follow_sys_skin))
        mViewBinding.ivNightSkin.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_night_skin))
        mViewBinding.ivWhiteSkin.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_white_skin))
    }


    override fun initBaseView() {
        super.initBaseView()

        // Highlights the stored mode when the screen opens.
        highlightSelectedSkin(SkinManager.getSkinMode())

        // Each button clears the old highlight first. On a successful load nothing in this class
        // highlights directly, so the new icon then relies on onSkinChanged being called.
        mViewBinding.ivFollowSysSkin.setThrottledClick({
            applySkinIcons()
            applySkinMode(2)
        })

        mViewBinding.ivNightSkin.setThrottledClick({
            applySkinIcons()
            applySkinMode(1)
        })

        mViewBinding.ivWhiteSkin.setThrottledClick({
            applySkinIcons()
            applySkinMode(0)
        })
    }

    // Skin modes: 2 follows the system, 1 is night, anything else is light
    private fun applySkinMode(skinMode: Int) {
        when (skinMode) {
            2 -> {
                // Follow-system resolves to night or light from the device's current dark mode,
                // but the value passed on stays 2. For example, a dark device loads the night skin
                // and still stores mode 2.
                if (UiUtil.isDarkMode(this)) {
                    applyNightSkin(skinMode)
                } else {
                    applySystemSkin(skinMode)
                }
            }
            1 -> {
                applyNightSkin(skinMode)
            }
            else -> {
                applySystemSkin(skinMode)
            }
        }
    }

    private fun applySystemSkin(skinMode: Int) {
        // A non-default skin is active, so returning to light goes through loadSkin with skinType
        // 1 and level -1, and the mode is saved only if that load succeeds.
        if (!SkinCompatResources.getInstance().isDefaultSkin()) {
            loadSkin("",  1, -1, skinMode)
        } else {
            SkinManager.setSkinMode(skinMode)
            highlightSelectedSkin(skinMode)
        }
    }

    private fun applyNightSkin(skinMode: Int) {
        // The night skin is already active, so nothing is loaded and the mode is stored and
        // highlighted at once. For example, choosing 1 after 2 on a dark device takes this branch.
        if (!SkinCompatResources.getInstance().isDefaultSkin()) {
            SkinManager.setSkinMode(skinMode)
            highlightSelectedSkin(skinMode)
        } else {
            loadSkin("night.skin", 0, 0, skinMode)
        }
    }

    /**
     * Wraps SkinCompatManager.loadSkin. level becomes the third argument of that call, and
     * skinType is forwarded in a CountHolder once the load succeeds.
     */
    private fun loadSkin(name: String, skinType: Int, level: Int, skinMode: Int) {
        SkinCompatManager.getInstance().loadSkin(
            name,
            object : SkinCompatManager.SkinLoaderListener {
                override fun onFailed(errMsg: String) {
                    Logger.e(TAG, "load skin failed: $errMsg")
                    highlightSelectedSkin(SkinManager.getSkinMode())
                }

                override fun onStart() {
                    Logger.i(TAG, "load skin start.")
                }

                override fun onSuccess() {
                    Logger.i(TAG, "load skin success.")
                    // On this path the mode is stored only after a successful load. onFailed does not
                    // store it, so the stored mode stays as it was and is highlighted again.
                    SkinManager.setSkinMode(skinMode)
                    // RxBus subscribers receive the skin type: 0 after loading night.skin, 1 after
                    // the restore path in applySystemSkin.
                    SingleManager.getRxBus().post(CountHolder(skinType))
                }
            },
            level,
        )
    }

    /**
     * Sets the selected drawable on just one icon. Any unknown mode highlights the light icon,
     * matching the else branch of applySkinMode.
     */
    private fun highlightSelectedSkin(skinMode: Int) {
        when (skinMode) {
            2 -> mViewBinding.ivFollowSysSkin.setImageDrawable(
                ResourceUtils.getDrawable(
                    R.drawable.ic_follow_sys_skin_selected
                )
            )

            1 -> mViewBinding.ivNightSkin.setImageDrawable(
                ResourceUtils.getDrawable(
                    R.drawable.ic_night_skin_selected
                )
            )

            0 -> mViewBinding.ivWhiteSkin.setImageDrawable(
                ResourceUtils.getDrawable(
                    R.drawable.ic_white_skin_selected
                )
            )
            else -> mViewBinding.ivWhiteSkin.setImageDrawable(
                ResourceUtils.getDrawable(
                    R.drawable.ic_white_skin_selected
                )
            )
        }
    }

    /**
     * Re-highlights from the stored mode each time the base class reports a skin change.
     */
    override fun onSkinChanged(isNightMode: Boolean) {
        super.onSkinChanged(isNightMode)
        highlightSelectedSkin(SkinManager.getSkinMode())
    }

}
