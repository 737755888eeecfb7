/*
 * Drives the frame camera screen end to end under Robolectric. open builds the screen from the
 * test server's frames for a site, click taps a view and drains the main looper, and awaitPicture
 * polls until Glide has put the expected SVG art in the overlay. One test grants the camera, then
 * picks and switches a frame, captures, saves, shares and backs out. The other leaves the camera
 * ungranted and expects the screen to ask for it and then close when refused. Glide is torn down
 * after each test so its singleton carries no loads into the next one.
 */
package com.gartalor.mobile.view.activity.visit

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.PictureDrawable
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.ImageView
import androidx.camera.view.PreviewView
import camera.MyRatio
import com.bumptech.glide.Glide
import com.gartalor.base.data.network.result.ibm.InBayModeImageFilter
import com.gartalor.mobile.AppTest
import com.gartalor.mobile.R
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * Native graphics mode makes bitmaps hold real pixels, which the capture and save checks read
 * back.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FiltersActivityTest : AppTest() {
    @After
    fun tearDownGlide() = Glide.tearDown()

    /**
     * Parses the server's frames JSON for siteId into the filter list and puts it in the extras
     * with the site. setup() brings the activity to resumed, and idle() then drains pending
     * main-thread work.
     */
    private fun open(siteId: Int): FiltersActivity {
        val frames = Gson().fromJson(server.frames(siteId), Array<InBayModeImageFilter>::class.java).asList()
        val intent = Intent(app, FiltersActivity::class.java)
            .putExtras(FiltersActivity.FilterArgsBuilder.createBundle(site(siteId), frames))
        return Robolectric.buildActivity(FiltersActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun FiltersActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    /** Waits for Glide to put a site's frame art [width] wide (900: 16:9, 800: 5:4) into [view]. */
    private fun awaitPicture(view: ImageView, width: Int) {
        // Polls up to 500 times with 20 ms sleeps, about ten seconds in all. Glide loads off the
        // main thread and only posts the result back, which idle() lets run.
        repeat(500) {
            if ((view.drawable as? PictureDrawable)?.intrinsicWidth == width) return
            Thread.sleep(20)
            idle()
        }
        error("no site frame was loaded")
    }

    @Test
    fun framesAPhotoWithTheSiteFramesSavesAndSharesIt() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = open(1)
        val binding = activity.binding
        // The default frame first, then the site's two SVG frames (its PNG frame is left out).
        assertEquals(3, activity.filtersByRatio.getValue(MyRatio.MY_RATIO_16_9).size)
        // No site frame is chosen yet, so the overlay holds no SVG picture.
        assertFalse(binding.imgOverlay.drawable is PictureDrawable)
        assertEquals(PreviewView.StreamState.STREAMING, binding.preview.previewStreamState.value)
        assertTrue(binding.ivCapture.isEnabled)
        // Opening with the camera streaming is logged with a Viewed outcome; last takes the newest
        // such event.
        val viewed = FirebaseAnalytics.getInstance(app).events.last { it.first == "FrameImageCapture" }.second!!
        assertEquals("Viewed", viewed.getString("Outcome"))

        activity.click(R.id.button_add_filter)
        // One tap on the add button leaves bay-classic chosen.
        awaitPicture(binding.imgOverlay, 900)
        assertEquals("bay-classic", activity.getSelectedFilterId())

        // 5:4 keeps the chosen frame, in its 5:4 art.
        activity.click(R.id.tv_54)
        awaitPicture(binding.imgOverlay, 800)
        assertEquals("bay-classic", activity.getSelectedFilterId())

        // Capturing swaps the live preview for the framed still and shows the save button.
        activity.click(R.id.iv_capture)
        assertTrue(activity.viewModel.tooltipMode)
        assertEquals(View.VISIBLE, binding.buttonSave.visibility)
        assertEquals(View.INVISIBLE, binding.preview.visibility)
        val framed = (binding.img.drawable as BitmapDrawable).bitmap
        // This matches the camera's 1200 x 1600 still cut to portrait 4:5. The ratio 1200 / 1600 =
        // 0.75 is narrower than 0.8, so 50 px are cut from the top and from the bottom.
        assertEquals(1200 to 1500, framed.width to framed.height)
        // The corner pixel takes the given colour while an inner point does not, so the merged
        // frame covers the edge without filling the photo.
        assertEquals(Color.parseColor("#1B6B3A"), framed.getPixel(10, 10))
        assertNotEquals(Color.parseColor("#1B6B3A"), framed.getPixel(600, 300))

        activity.click(R.id.button_save)
        assertEquals("Photo saved", ShadowToast.getTextOfLatestToast())
        // single() also checks that saving wrote exactly one file.
        val saved = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.single()
        val stored = saved.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        assertEquals(1200 to 1500, stored.width to stored.height)
        assertEquals(Color.parseColor("#1B6B3A"), stored.getPixel(10, 10))

        activity.click(R.id.button_share)
        // Sharing starts a chooser that wraps the send intent.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The untyped getParcelableExtra is deprecated on newer SDKs but still returns the extra
        // here.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        @Suppress("DEPRECATION")
        val photo = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The photo is shared through the app's FileProvider authority rather than a file path.
        assertEquals("com.gartalor.mobile.fileprovider", photo.authority)
        assertEquals("At Gartalor Alexandria", send.getStringExtra(Intent.EXTRA_TEXT))
        // The chooser reports the app picked to the share receiver, which logs the share with the frame.
        @Suppress("DEPRECATION")
        val picked = chooser.getParcelableExtra<IntentSender>(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER)!!
        // Fires the chooser's result sender by hand, as the system would after a pick. idle() lets
        // the receiver log before the event is read.
        picked.sendIntent(app, 0, Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("com.example.chat", "com.example.chat.Share")), null, null)
        idle()
        val share = FirebaseAnalytics.getInstance(app).events.last { it.first == "FrameShare" }.second!!
        assertEquals("bay-classic", share.getString("FrameId"))
        assertEquals("com.example.chat", share.getString("Channel"))

        // Back leaves the photo for the camera; a second back closes the screen.
        activity.click(R.id.iv_back)
        assertFalse(activity.viewModel.tooltipMode)
        assertEquals(View.VISIBLE, binding.preview.visibility)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutTheCameraPermissionItAsksAndClosesWhenRefused() {
        // CAMERA is not granted in this test, so opening site 7504 must start the runtime request.
        val activity = open(7504)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // The default frame shows meanwhile; the camera does not run.
        assertTrue(activity.binding.imgOverlay.drawable != null)
        assertFalse(activity.binding.ivCapture.hasOnClickListeners())

        // Answers the request with a denial, as the system would.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertEquals(app.getString(R.string.filters_camera_permission_needed), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }
}
