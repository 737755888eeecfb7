package com.gartalor.mobile.ui.fragment.summerfunpass

/** The Summer Fun Pass entitlements a member can hold. */
enum class EntitlementExtended { FUN_PASS_KIDS, FUN_PASS_ADULT }
