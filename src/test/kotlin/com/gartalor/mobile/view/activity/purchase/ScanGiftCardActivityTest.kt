package com.gartalor.mobile.view.activity.purchase

import android.Manifest
import android.app.Activity
import android.app.Application
import androidx.camera.core.LensScene
import androidx.test.core.app.ApplicationProvider
import com.gartalor.mobile.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScanGiftCardActivityTest : AppTest() {
    @Test
    fun returnsTheCardNumberAndPinItReads() {
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
        LensScene.heldUp = listOf("6006 4998 7654 3210 987", "55102264")
        val activity = launch(ScanGiftCardActivity::class.java)
        idle()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        assertEquals("6006499876543210987" to "55102264", result.getStringExtra("CARD_NUMBER") to result.getStringExtra("PIN_NUMBER"))
    }
}
