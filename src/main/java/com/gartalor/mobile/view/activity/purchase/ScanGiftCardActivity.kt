/*
 * Scans a gift card's number and PIN with the camera and returns them to the caller as
 * "CARD_NUMBER" and "PIN_NUMBER" result extras. onCreate calls init, which sets up
 * camera-permission handling and then either starts the camera or requests the permission. Each
 * scanned value is stored in a field and shown on screen. The activity finishes with RESULT_OK
 * once both values are present. Pressing back returns whichever values were captured so far.
 */
package com.gartalor.mobile.view.activity.purchase

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.gartalor.base.util.permissions.ActivityPermissionUtil
import com.gartalor.base.util.permissions.PermissionUtil
import com.gartalor.mobile.R
import ki.ScanGiftCardBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.asExecutor
import base.BaseActivity
import ok.PermissionRationaleListener
import ok.CameraBindListener
import ok.TouchListener
import mh.CameraUseCaseBinder
import fk.ScanAnalyzer

class ScanGiftCardActivity() : BaseActivity() {

    lateinit var binding: ScanGiftCardBinding

    lateinit var permissionsUtil: ActivityPermissionUtil
    /**
     * A main-thread dispatcher, turned into an Executor and passed to the camera binder.
     */
    private val cameraExecutor: MainCoroutineDispatcher = Dispatchers.Main
    /**
     * An empty string means this value has not been scanned yet; both onBackPressed and the scan
     * callback rely on that.
     */
    private var cardNumber = ""
    private var pinNumber = ""

    fun init() {
        permissionsUtil = ActivityPermissionUtil(
            this,
            PermissionUtil.Permission.CAMERA
        )
        permissionsUtil.onGranted =
            PermissionRationaleListener(this)
        ensureCameraPermission()
    }

    /**
     * RESULT_OK is set only when at least one value was scanned, holding just the non-empty
     * values. For example, scanning only the card returns CARD_NUMBER without PIN_NUMBER. With
     * nothing scanned, no result is set.
     */
    override fun onBackPressed() {
        val returnIntent = Intent()
        var hasResult = false
        if (cardNumber.isNotEmpty()) {
            returnIntent.putExtra("CARD_NUMBER", cardNumber)
            hasResult = true
        }
        if (pinNumber.isNotEmpty()) {
            returnIntent.putExtra("PIN_NUMBER", pinNumber)
            hasResult = true
        }
        if (hasResult) {
            setResult(Activity.RESULT_OK, returnIntent)
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        binding = ScanGiftCardBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The header's back icon goes through the same result logic as the system back press.
        binding.argosHeader.setOnLeftIconClickListener { onBackPressed() }
        // init has to run after setContentView, because ensureCameraPermission can call
        // startCamera straight away, and that uses binding.preview.
        init()
    }

    override fun onResume() {
        super.onResume()

        // Runs the permission path again whenever checkPermissions() reports true, so the camera
        // can be bound again on return to the foreground.
        if (permissionsUtil.checkPermissions()) {
            ensureCameraPermission()
        }
    }

    fun ensureCameraPermission() {
        if (permissionsUtil.isGranted()) {
            startCamera()
        } else {
            permissionsUtil.requestPermissions()
        }
    }

    fun startCamera() {
        // A 19-character result is the card number, anything else is the PIN
        val cameraUseCaseBinder = CameraUseCaseBinder(this, ScanAnalyzer {
            // A value that is not 19 characters long counts as the PIN. For example, "123456" is
            // shown as "****56", and a PIN of four characters or fewer is shown as just "****".
            if (it.length == 19) {
                cardNumber = it
                val tvCardNumber = binding.tvCardNumber
                tvCardNumber.alpha = 1.0f
                tvCardNumber.text = getString(R.string.card_number_result) + " " + it
                binding.ivCardNumberSuccess.visibility = View.VISIBLE
            } else {
                pinNumber = it
                val tvPinNumber = binding.tvPinNumber
                tvPinNumber.alpha = 1.0f
                val label = getString(R.string.pin_number_result)
                // The first four characters are masked with "****" and the rest are shown.
                val visibleDigits = it.drop(4)
                tvPinNumber.text = "$label ****$visibleDigits"
                binding.ivPinNumberSuccess.visibility = View.VISIBLE
            }
            // Finishes as soon as both values are known. A later scan of the same kind overwrites
            // the earlier value until then.
            if (cardNumber.isNotEmpty() && pinNumber.isNotEmpty()) {
                setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra("CARD_NUMBER", cardNumber).putExtra("PIN_NUMBER", pinNumber)
                )
                finish()
            }
        })
        cameraUseCaseBinder.bind(this, cameraExecutor.asExecutor(), binding.preview.surfaceProvider, CameraBindListener(this))
        // Touches on the preview are passed to the same binder that owns the camera session.
        binding.preview.setOnTouchListener(TouchListener(cameraUseCaseBinder))
    }
}
