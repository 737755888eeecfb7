package xe

import java.io.Serializable
import java.util.Date

/** The member the guest was recognised as: the welcome-back screen's greeting and "member since" line. */
data class LoginMemberInfo(
    val firstName: String,
    val lastName: String,
    val membershipCategoryName: String?,
    val membershipStartDate: Date
) : Serializable
