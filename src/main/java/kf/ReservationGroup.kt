package kf

import org.threeten.bp.LocalDateTime

/** The players of a reservation: its holder, who is in it, and whether they are in their bay now. */
data class ReservationGroup(
    val groupId: String? = null,
    val reservationHolder: GroupMember = GroupMember(),
    val start: String? = null,
    val groupMembers: List<GroupMember> = emptyList(),
    val inBay: Boolean? = null,
) {
    /**
     * Parsed as an ISO date-time on every read; a null start gives null.
     */
    val startDate: LocalDateTime? get() = start?.let(LocalDateTime::parse)
}

/**
 * Every field has a default, so a group without a holder gets an empty member instead of null.
 */
data class GroupMember(
    val firstName: String = "",
    val lastName: String = "",
    val venusMemberId: String = "",
    val isJuniorMember: Boolean = false,
)
