package com.gartalor.base.data.model.settings

/** The app's remote settings, as the server sends them; [emailOffersEnabled]: guests may sign up for offer emails. */
data class AppSettings(val lyftEnabled: Boolean = false, val emailOffersEnabled: Boolean = false,
    /** Whether Google Pay is offered for payments. */
    val googlePayEnabled: Boolean = false,
    val features: Features? = null
) {
    /**
     * Java-style getter for googlePayEnabled; false when the server omits the setting.
     */
    fun isGooglePayEnabled() = googlePayEnabled

    /** Features turned on app-wide. */
    data class Features(val waitListEnabled: Boolean = false)
}
