/*
 * Binds the camera frame screen: the camera preview, the captured image with its overlay and mask,
 * the tv169 and tv54 texts, the flash, capture and camera-switch controls, the exit, save and
 * share buttons, and three Groups. bind casts the root to ConstraintLayout and looks each view up
 * once.
 */
package com.gartalor.mobile.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R

/**
 * captureGroup, previewGroup and postProductionGroup are ConstraintLayout Groups: setting a
 * Group's visibility applies it to every view the Group references, so one stage's controls can be
 * shown or hidden together.
 */
class ActivityFiltersBinding private constructor(
    private val rootView: ConstraintLayout,
    val header: View,
    val ivHideButtons: ImageView,
    val cvCamera: View,
    val preview: PreviewView,
    val img: ImageView,
    val imgOverlay: ImageView,
    val maskImage: View,
    val ivBack: ImageView,
    val tooltip: TextView,
    val tv169: TextView,
    val tv54: TextView,
    val buttonAddFilter: Button,
    val ivFlash: ImageView,
    val ivCapture: ImageView,
    val ivCameraSwitch: ImageView,
    val buttonExit: Button,
    val buttonSave: Button,
    val buttonShare: Button,
    val captureGroup: Group,
    val previewGroup: Group,
    val postProductionGroup: Group
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_filters, null, false))

        /**
         * The root must be a ConstraintLayout or this cast throws; the other arguments follow the
         * constructor's order position by position.
         */
        fun bind(view: View) = ActivityFiltersBinding(
            view as ConstraintLayout,
            view.findViewById(R.id.header),
            view.findViewById(R.id.iv_hide_buttons),
            view.findViewById(R.id.cv_camera),
            view.findViewById(R.id.preview),
            view.findViewById(R.id.img),
            view.findViewById(R.id.img_overlay),
            view.findViewById(R.id.mask_image),
            view.findViewById(R.id.iv_back),
            view.findViewById(R.id.tooltip),
            view.findViewById(R.id.tv_169),
            view.findViewById(R.id.tv_54),
            view.findViewById(R.id.button_add_filter),
            view.findViewById(R.id.iv_flash),
            view.findViewById(R.id.iv_capture),
            view.findViewById(R.id.iv_camera_switch),
            view.findViewById(R.id.button_exit),
            view.findViewById(R.id.button_save),
            view.findViewById(R.id.button_share),
            view.findViewById(R.id.capture_group),
            view.findViewById(R.id.preview_group),
            view.findViewById(R.id.post_production_group)
        )
    }
}
