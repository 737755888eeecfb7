package com.gartalor.mobile.ui.fragment.account

/** A member's membership: free, or paid (pro). */
sealed class MembershipType

/**
 * A when over MembershipType needs no else, since only these two subtypes exist.
 */
object FreeMember : MembershipType()

object ProMember : MembershipType()
