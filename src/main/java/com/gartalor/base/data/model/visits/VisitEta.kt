package com.gartalor.base.data.model.visits

/** How far a location is from a site: the straight-line distance and the estimated drive time. */
data class VisitEta(val siteId: Int = 0, val distanceMiles: Double = 0.0, val minutes: Int = 0)
