/*
 * Reads a four-digit code from an incoming SMS through the SMS User Consent flow, tied to a
 * Fragment's or activity's lifecycle. Construction adds the helper as a lifecycle observer and
 * registers a consent result launcher. Each resume starts a consent request and registers the SMS
 * broadcast receiver, and each pause unregisters it. When the user approves, the message is
 * scanned and onCodeReceived gets the code as a CharArray, or null if none matches.
 */
package com.gartalor.base.util

import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.auth.api.phone.SmsRetriever
import sms.SmsReceiver

/**
 * T must be a Fragment or AppCompatActivity; any other owner makes construction throw, so later
 * else branches cannot be reached.
 */
class SmsCodeHelper<T>(
	private val owner: T,
	private val onCodeReceived: (CharArray?) -> Unit
) : DefaultLifecycleObserver where T : LifecycleOwner {

    private val handler = Handler(Looper.getMainLooper())

    private val lifecycle = when (owner) {
        is Fragment -> owner.lifecycle
        is AppCompatActivity -> owner.lifecycle
        else -> null
    } ?: throw ClassCastException("Must pass Fragment or AppCompatActivity")

    init {
        lifecycle.addObserver(this)
    }

    /**
     * Registered while the helper is being constructed, because result launchers must be
     * registered before the owner reaches STARTED.
     */
    val consentLauncher = when (owner) {
        is Fragment -> owner.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onConsentResult(it)
        }

        is AppCompatActivity -> owner.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onConsentResult(it)
        }
        else -> null
    }

    /**
     * Nothing is delivered unless the user approved and an Intent came back. Example: in "Your
     * code is 4821." the words are walked from the end, and "4821." filters to "4821", four
     * digits, so it is passed on.
     */
    private fun onConsentResult(result: ActivityResult) {
        if (result.resultCode == AppCompatActivity.RESULT_OK) {
            result.data?.let { intent ->
                val message = intent.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
                // The last word made of exactly four digits is the code
                onCodeReceived(
                    message?.split(" ")?.reversed()?.firstNotNullOfOrNull {
                        val code = it.filter { char -> char.isLetterOrDigit() }
                        if (code.length == 4 && code.all { char -> char.isDigit() }) code else null
                    }?.toCharArray()
                )
            }
        }
    }

    private val smsReceiver = SmsReceiver(this)

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        lifecycle.removeObserver(this)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is only logged here.
        try {
            when (val it = this.owner) {
                is Fragment -> it.requireActivity()
                is AppCompatActivity -> it
                else -> null
            }?.unregisterReceiver(smsReceiver)
        } catch (e: IllegalArgumentException) {
            Log.e("TAG", "didn't register receiver: ", e)
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)

        // Passing null instead of a sender number means the consent request does not filter by
        // sender.
        SmsRetriever.getClient(
            when (val it = this.owner) {
                is Fragment -> it.requireContext()
                is AppCompatActivity -> it
                else -> null
            }!!
        )
            .startSmsUserConsent(null)

        when (val it = this.owner) {
            is Fragment -> it.requireActivity()
            is AppCompatActivity -> it
            else -> null
        }?.let {
            // Only broadcasts from holders of SmsRetriever.SEND_PERMISSION are delivered, and they
            // are handled on the main-thread handler.
            ContextCompat.registerReceiver(
                it,
                smsReceiver,
                IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"),
                SmsRetriever.SEND_PERMISSION,
                handler,
                ContextCompat.RECEIVER_EXPORTED
            )
        }
    }
}
