/*
 * Displays a six-digit time-based code derived from the user info's swToken, using HMAC-SHA1 and a
 * 30-second time step, in a bottom sheet. On view creation the code is shown once and a countdown
 * to the end of the current step begins. Each one-second tick regenerates the code and shows the
 * remaining seconds on a disabled retry button, and finishing re-enables it. The timer writes into
 * binding, so it is cancelled when the view is destroyed and when the dialog is dismissed.
 */
package com.fentalor.stock.module.user.wiget

import com.warrenstrange.googleauth.GoogleAuthenticator
import com.warrenstrange.googleauth.GoogleAuthenticatorConfig
import com.warrenstrange.googleauth.HmacHashFunction

import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.fentalor.stock.R
import com.fentalor.stock.databinding.DialogFlowSecurityCodeBinding
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.common.SingleManager
import java.util.Locale

/**
 * Shows the current time-based security code and refreshes it once per time step.
 */
class FlowSecurityCodeDialog : BottomSheetDialogFragment() {
    private lateinit var binding: DialogFlowSecurityCodeBinding
    /**
     * Null when no timer is held; set by use() and cleared by cancelTimer().
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Built on first use; the step length is shared with the countdown so both change at the same
     * boundary.
     */
    private val totpGenerator by lazy {
        GoogleAuthenticator(
            GoogleAuthenticatorConfig.GoogleAuthenticatorConfigBuilder()
                .setHmacHashFunction(HmacHashFunction.HmacSHA1)
                .setCodeDigits(6)
                .setTimeStepSizeInMillis(TIME_STEP_MILLIS).build()
        )
    }

    /**
     * Read on every call, so a token that changed while the dialog is open is picked up.
     */
    private fun getToken(): String? {
        return SingleManager.getUserInfo().swToken
    }

    private fun cancelTimer() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogFlowSecurityCodeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cancelTimer()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        cancelTimer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs even when use() later returns early, so a missing token leaves an empty code shown.
        val totp = generateCode(totpGenerator, getToken())
        binding.tvCode.text = totp
        binding.btnRetry.setOnClickListener {
            use()
        }
        use()
    }

    // Counts down to the end of the current time step
    private fun createCountDownTimer(token: String): CountDownTimer {
        // Example: if now % 30000 is 12000, the timer runs 18000 ms and ends exactly when the next
        // code starts.
        val timeMill = TIME_STEP_MILLIS - System.currentTimeMillis() % TIME_STEP_MILLIS
        return SecurityCodeTimer(timeMill, this@FlowSecurityCodeDialog, token)
    }

    private fun use() {
        val token = getToken()
        // Without a token no timer starts, so the retry button keeps its layout state.
        if (token.isNullOrBlank()) {
            return
        }
        countDownTimer = createCountDownTimer(token)
        countDownTimer?.start()
    }

    /**
     * Returns the six-digit code for the token, or an empty string when there is no token.
     */
    private fun generateCode(totpGenerator: GoogleAuthenticator, token: String?): String {
        if (token.isNullOrBlank()) {
            return ""
        }
        val code = totpGenerator.getTotpPassword(token)
        // The %06d format keeps leading zeros, so 4821 becomes "004821", and the fixed locale
        // keeps the digits ASCII.
        return String.format( Locale.CHINA,"%06d", code)
    }

    /**
     * Nested in the dialog, so it can reach the dialog's private binding, generator and
     * generateCode.
     */
    private class SecurityCodeTimer(
        millisInFuture: Long,
        private val dialog: FlowSecurityCodeDialog,
        private val token: String?
    ) :
        CountDownTimer(millisInFuture, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            dialog.binding.tvCode.text = dialog.generateCode(dialog.totpGenerator, token)
            // Adding 1 counts down to 1 rather than 0, so 17400 ms left shows 18.
            val second: Long = (millisUntilFinished / 1000) + 1
            dialog.binding.btnRetry.isEnabled = false
            dialog.binding.btnRetry.text =
                "${ResourceUtils.getString(R.string.retry_mobile_security_code)}($second)"
        }

        /**
         * The code shown stays as of the last tick until retry starts a new countdown.
         */
        override fun onFinish() {
            dialog.binding.btnRetry.isEnabled = true
            dialog.binding.btnRetry.text = ResourceUtils.getString(R.string.retry_mobile_security_code)
        }
    }

    companion object {
        private const val TIME_STEP_MILLIS = 30000L
    }
}
