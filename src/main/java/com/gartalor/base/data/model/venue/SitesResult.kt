package com.gartalor.base.data.model.venue

/** Every site (getSitesAndMetaData). */
data class SitesResult(val sites: List<SiteInfo> = emptyList())
