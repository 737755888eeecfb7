package com.gartalor.base.data.model.venue

/** The server's confirmation that the member will be told when a coming-soon site opens. */
data class OpeningNotice(val siteId: Int = 0, val name: String = "")
