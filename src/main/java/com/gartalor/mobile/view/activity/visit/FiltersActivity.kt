/*
 * Runs a camera screen that lays a chosen frame image over a live preview, with one frame list per
 * aspect ratio. onCreate inflates the binding, applies insets and window colours, then calls init.
 * init either sets up the listeners and camera, when camera permission is granted, or requests it.
 * It then appends the SVG filters from the intent to each ratio list and selects the first entry.
 * aspectRatio picks the list and viewModel.imageIndex picks the entry, and tooltipMode switches
 * between the capture view and the post-production view.
 */
package com.gartalor.mobile.view.activity.visit

import analytics.AnalyticsTracker
import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.PictureDrawable
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.activity.viewModels
import androidx.camera.core.CameraSelector
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import camera.FlashMode
import camera.MyRatio
import camera.MyRatio.MY_RATIO_16_9
import camera.MyRatio.MY_RATIO_5_4
import camera.MyRatioLabels
import com.bumptech.glide.Glide
import com.gartalor.base.data.network.result.ibm.ImageFileType
import com.gartalor.base.data.network.result.ibm.InBayModeImageFilter
import com.gartalor.base.util.permissions.ActivityPermissionUtil
import com.gartalor.base.util.permissions.PermissionUtil
import com.gartalor.mobile.R
import com.gartalor.mobile.service.model.ibm.ImageFilter
import com.gartalor.mobile.viewModel.FiltersViewModel
import com.gartalor.mobile.databinding.ActivityFiltersBinding
import com.gartalor.mobile.view.activity.venue.BackClickListener
import base.BaseActivity
import dagger.hilt.android.AndroidEntryPoint
import filters.ExitClickListener
import filters.PreviewStateHandler
import filters.PreviewStreamObserver
import filters.PreviewTouchListener
import filters.RatioLabelClickListener
import glide.SvgOptions
import java.util.ArrayList
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import listeners.AddFilterClickListener
import listeners.CameraSwitchListener
import listeners.CaptureClickListener
import listeners.FlashClickListener
import listeners.SaveClickListener
import listeners.ShareClickListener
import listeners.SwitchCameraClickListener
import preview.CameraPreviewController
import com.gartalor.base.data.model.venue.SiteInfo
import kh.DefaultInsets
import kh.HeaderInsetsHandler
import kh.setupWindowFlags
import insets.InsetsListener

@AndroidEntryPoint(BaseActivity::class)
class FiltersActivity : Hilt_FiltersActivity() {

    /**
     * Wires the control listeners, observes the preview stream state, sizes the preview once the
     * header height is known and starts the camera, then logs a view event with the tracker.
     */
    fun setupClickListeners() {
        binding.ivCameraSwitch.setOnClickListener(SwitchCameraClickListener(2, this))
        binding.ivFlash.setOnClickListener(FlashClickListener(2, this))
        binding.buttonSave.setOnClickListener(SaveClickListener(1, this))
        binding.buttonExit.setOnClickListener(ExitClickListener(0, this))
        binding.buttonShare.setOnClickListener(ShareClickListener(2, this))
        binding.ivCapture.setOnClickListener(CaptureClickListener(1, this))
        binding.buttonAddFilter.setOnClickListener(AddFilterClickListener(1, this))
        binding.ivBack.setOnClickListener(BackClickListener(this))
        binding.preview.previewStreamState.observe(this, previewStateObserver)
        waitForHeaderLayout()
        initCamera()
        analytics.track(mapOf("Category" to "InBay", "Outcome" to "Viewed"), "FrameImageCapture")
    }

    val previewStateObserver = PreviewStreamObserver(this)
    val viewModel: FiltersViewModel by viewModels()
    lateinit var binding: ActivityFiltersBinding
    @Inject
    lateinit var analytics: AnalyticsTracker
    lateinit var cameraPreview: CameraPreviewController
    var lastCaptureTime = 0L
    /**
     * Throws if the extra is missing; FilterArgsBuilder stores it under the same key.
     */
    val siteInfo: SiteInfo by lazy { intent.getSerializableExtra(SITE_INFO)!! as SiteInfo }
    /**
     * Each ratio list starts with a default frame at index 0, so selectFilter(0) always finds an
     * entry. init appends filters to both lists in the same order, so index i names the same
     * filter in either ratio.
     */
    val filtersByRatio = mutableMapOf(
        MyRatio.MY_RATIO_16_9 to mutableListOf(
            ImageFilter(drawableRes = R.drawable.frame_default_9_16),
        ),
        MyRatio.MY_RATIO_5_4 to mutableListOf(
            ImageFilter(drawableRes = R.drawable.frame_default_4_5),
        ),
    )
    /**
     * The cast to a non-null ArrayList throws if the intent carries no list under FILTERS.
     */
    val selectedFilters by lazy {
        intent.getParcelableArrayListExtra<InBayModeImageFilter>(FILTERS) as ArrayList<InBayModeImageFilter>
    }
    val permissionRequested = AtomicBoolean(false)
    var flashMode = FlashMode.AUTO
    var cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
    var aspectRatio = MyRatio.MY_RATIO_16_9
    /**
     * Lazy because it reads binding, which exists only after onCreate inflates it.
     */
    val ratioLabels by lazy {
        MyRatioLabels(this, hashMapOf(MY_RATIO_16_9 to binding.tv169,
            MY_RATIO_5_4 to binding.tv54))
    }
    var showMaskButton = false
    val permissionUtil by lazy {
        ActivityPermissionUtil(
            this,
            PermissionUtil.Permission.CAMERA,
            false,
            CameraPermissionGrantedListener(this),
            CameraPermissionDeniedListener(this))
    }

    /**
     * A header that is already measured is used at once. Otherwise its current measured height is
     * used if layout has finished, or a one-shot listener waits for the next layout pass.
     */
    fun waitForHeaderLayout() {
        val headerHeight = binding.header.measuredHeight
        if (headerHeight == 0) {
            val header = binding.header
            if (header.isLaidOut && !header.isLayoutRequested) {
                resizePreview(header.measuredHeight)
            } else {
                header.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,) {
                        // The listener removes itself first, so later layout changes do not resize
                        // the preview again.
                        v.removeOnLayoutChangeListener(this)
                        resizePreview(v.measuredHeight)
                    }
                })
            }
        } else {
            resizePreview(headerHeight)
        }
    }

    /**
     * Runs camera callbacks on the main thread.
     */
    val executor: Executor = Dispatchers.Main.asExecutor()

    @SuppressLint("ClickableViewAccessibility")
    fun initCamera() {
        // The controller is built from the current selector, ratio and flash mode.
        cameraPreview = CameraPreviewController(this, this, executor, cameraSelector, aspectRatio, flashMode)
        cameraPreview.state.observe(this, PreviewStateHandler(this))
        cameraPreview.initialize(binding.preview.surfaceProvider)
        binding.preview.setOnTouchListener(PreviewTouchListener(this))
        binding.ivHideButtons.setOnClickListener(CameraSwitchListener(this, 1))
        // A missing preference reads as false, so the tooltip sequence runs until the flag has
        // been saved once.
        val hasShownPreview = viewModel.appSettings.preferences.getBoolean(SHOULD_SHOW_TOOLTIP, false)
        if (!hasShownPreview) {
            lifecycleScope.launch {
                val tip = binding.tooltip
                tip.isInvisible = true
                // Waits, checking every 50 ms, while the tooltip is GONE. After a further second
                // it hides the tooltip, saves the flag, then shows it again 500 ms later.
                while (tip.visibility == View.GONE) delay(50)
                lifecycleScope.launch {
                    delay(1000)
                    tip.isVisible = false
                    viewModel.appSettings.preferences.saveBoolean(SHOULD_SHOW_TOOLTIP, true)
                    delay(500)
                    tip.isVisible = true
                }
            }
        }
    }

    @SuppressLint("NewApi")
    fun animateCaptureAlpha(hide: Boolean, endAction: (() -> Unit)?) {
        binding.maskImage.animate().alpha(if (hide) 0f else 1f)
            .setInterpolator(if (hide) DecelerateInterpolator() else AccelerateInterpolator())
            .setDuration(150)
            .withEndAction(endAction)
            .start()
    }

    /**
     * Takes the height the ratio wants and clamps it to the screen height minus statusAndHeader.
     * For a 2000 px screen with a 300 px header, 1700 px are available. A wanted height of 1920
     * becomes 1700, and if getAspectRatio() returns 0.5625 the width becomes 956. When no clamp
     * happens the width stays 0, which ConstraintLayout treats as match-constraint. cvCamera gets
     * the same width.
     */
    fun resizePreview(statusAndHeader: Int) {
        binding.preview.layoutParams = (binding.preview.layoutParams as ConstraintLayout.LayoutParams).apply {
            var newHeight = aspectRatio.getNewHeight(resources)
            val bottomStatus = resources.displayMetrics.heightPixels - statusAndHeader
            var newWidth = 0
            if (newHeight > bottomStatus) {
                newHeight = bottomStatus
                newWidth = (aspectRatio.getAspectRatio() * bottomStatus).roundToInt()
            }
            width = newWidth
            height = newHeight
            binding.cvCamera.apply {
                layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                    width = newWidth
                }
            }
        }

    }


    /**
     * Records the mode in the view model so onBackPressed can leave it. true hides the capture
     * controls and preview and shows the post-production group, the back button and add-filter.
     * false restores the capture controls and clears the result image.
     */
    fun setTooltipMode(showTooltip: Boolean) {
        viewModel.tooltipMode = showTooltip
        binding.run {
            if (showTooltip) {
                captureGroup.isGone = true
                imgOverlay.isGone = true
                ivCameraSwitch.isGone = true
                ivFlash.isGone = true
                // Invisible rather than gone, so the preview keeps its place in the layout.
                preview.isInvisible = true
                postProductionGroup.isVisible = true
                ivBack.isVisible = true
                buttonAddFilter.isVisible = true
            } else {
                // The camera switch icon reappears only when showMaskButton is set.
                if (showMaskButton) ivCameraSwitch.isVisible = true
                captureGroup.isVisible = true
                imgOverlay.isVisible = true
                preview.isVisible = true
                ivFlash.isVisible = true
                img.setImageDrawable(null)
                postProductionGroup.isInvisible = true
                ivBack.isGone = true
                previewGroup.isVisible = true
            }
        }
    }

    /**
     * Plays the slide-down exit animation after finishing.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.nothing, R.anim.exit_to_bottom_220)
    }

    fun init() {
        if (permissionUtil.isGranted()) setupClickListeners()
        else permissionUtil.requestPermissions()

        // Only SVG filters are added. Each one adds its 9:16 image to the 16:9 list and its 4:5
        // image to the 5:4 list, so the indexes stay aligned.
        selectedFilters
            .filter { it.imageFileType == ImageFileType.SVG }
            .forEach {
                filtersByRatio[MY_RATIO_16_9]?.add(ImageFilter(it.id, it.image916))
                filtersByRatio[MY_RATIO_5_4]?.add(ImageFilter(it.id, it.image45))
            }

        selectFilter(0)
        ratioLabels.setOnClickListeners(RatioLabelClickListener(this))
    }

    /**
     * In tooltip mode, back returns to the capture view instead of closing the screen.
     */
    override fun onBackPressed() {
        if (viewModel.tooltipMode) setTooltipMode(false)
        else {
            overridePendingTransition(R.anim.nothing, R.anim.exit_to_bottom_220)
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the slide-up entry animation applies.
        overridePendingTransition(R.anim.enter_from_bottom_220, R.anim.nothing)
        super.onCreate(savedInstanceState)
        binding = ActivityFiltersBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Animates sibling size changes, such as the preview resize.
        binding.root.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        // Use the cached insets when they are known, otherwise wait for the first insets dispatch
        val insetsApplier = HeaderInsetsHandler(binding.root, binding.root)
        val topInset = DefaultInsets.topInset
        if (topInset >= 0 && DefaultInsets.bottomInset >= 0 && DefaultInsets.sideInset >= 0) {
            insetsApplier.applyInsets(topInset, DefaultInsets.bottomInset, DefaultInsets.sideInset)
        } else {
            ViewCompat.setOnApplyWindowInsetsListener(binding.root, InsetsListener(binding.root, insetsApplier))
        }
        // This flag is written as true every time the screen opens.
        viewModel.appSettings.preferences.saveBoolean(IS_SOCIAL_FILTERS_NEW, true)
        // false asks for light status and navigation bar icons, which suit the black bars set
        // below.
        WindowInsetsControllerCompat(window, window.decorView).apply {
            isAppearanceLightStatusBars = false
            isAppearanceLightNavigationBars = false
        }
        window.apply {
            navigationBarColor = Color.BLACK
            statusBarColor = Color.BLACK
        }
        setupWindowFlags(window)
        // Must follow inflation, since init touches binding through ratioLabels and selectFilter.
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        overridePendingTransition(R.anim.nothing, R.anim.exit_to_bottom_220)
    }

    /**
     * Stores the index and loads that entry of the current ratio list into the overlay. It throws
     * if the ratio has no list or the index is out of range. In tooltip mode it also redraws the
     * result image from the overlay and previewBitmap, which must be non-null then.
     */
    fun selectFilter(position: Int) {
        viewModel.imageIndex = position
        filtersByRatio[aspectRatio]?.get(position)!!.setIntoImageView(binding.imgOverlay, requestBuilder)
        if (viewModel.tooltipMode) {
            binding.img.apply {
                setImageBitmap(viewModel.drawToBitmap(binding.imgOverlay, viewModel.previewBitmap!!))
            }
        }
    }

    /**
     * A Glide builder that decodes into a PictureDrawable with SvgOptions. It is created once and
     * shared by every selectFilter call.
     */
    val requestBuilder by lazy {
        Glide.with(this)
            .`as`(PictureDrawable::class.java)
            .apply(SvgOptions())
    }

    /**
     * Reads the id of the entry at viewModel.imageIndex in the list for the current ratio.
     */
    fun getSelectedFilterId(): String? {
        return filtersByRatio[aspectRatio]!![viewModel.imageIndex].id
    }

    /**
     * Builds the extras this screen reads, using the same keys. The filters are copied into an
     * ArrayList because they are read back as a parcelable array list.
     */
    class FilterArgsBuilder {
        companion object {
            fun createBundle(siteInfo: SiteInfo, filters: List<InBayModeImageFilter>) =
                bundleOf(FILTERS to ArrayList(filters), SITE_INFO to siteInfo)
        }
    }

    /**
     * Keys for the intent extras and the stored preferences used above.
     */
    companion object {
        const val REQUEST_NONE = 0
        private const val SITE_INFO = "SiteInfo"
        private const val FILTERS = "filters"
        private const val SHOULD_SHOW_TOOLTIP = "shouldShowFiltersToolTip"
        private const val IS_SOCIAL_FILTERS_NEW = "IS_SOCIAL_FILTERS_NEW"
    }
}
