package com.gartalor.mobile.view.activity.visit

/** The camera permission is granted: the frames screen starts its camera and buttons. */
class CameraPermissionGrantedListener(private val activity: FiltersActivity) : () -> Unit {
    /**
     * Only called on a grant. A refusal finishes the screen instead.
     */
    override fun invoke() = activity.setupClickListeners()
}
