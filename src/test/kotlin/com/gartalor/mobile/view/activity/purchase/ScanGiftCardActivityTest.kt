/*
 * Checks that the gift card scanner returns the card number and PIN it reads as result extras.
 */
package com.gartalor.mobile.view.activity.purchase

import androidx.camera.core.LensScene
import com.gartalor.mobile.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScanGiftCardActivityTest : AppTest() {
    @Test
    fun returnsWhatItReads() {
        shadowOf(app).grantPermissions("android.permission.CAMERA")
        // The strings on LensScene.heldUp are what the scan reads: the card number first, then the
        // PIN. The returned number must have its spaces removed.
        LensScene.heldUp = listOf("6006 4998 7654 3210 987", "55102264")
        val result = shadowOf(launch(ScanGiftCardActivity::class.java).also { idle() }).resultIntent
        assertEquals("6006499876543210987/55102264", result.getStringExtra("CARD_NUMBER") + "/" + result.getStringExtra("PIN_NUMBER"))
    }
}
