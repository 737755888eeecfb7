package di

import java.io.Serializable
import user.UserInfo

/** The guest details of a reservation; [isNewUser] when the guest has no account yet; [codeId]: the code that verified the phone. */
data class UserInfoForm(val userInfo: UserInfo = UserInfo(), val isNewUser: Boolean = false, val codeId: String? = null) : Serializable
