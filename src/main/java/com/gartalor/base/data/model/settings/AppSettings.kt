package com.gartalor.base.data.model.settings

/** The app's remote settings, as the server sends them. */
data class AppSettings(val lyftEnabled: Boolean = false)
