package com.gartalor.base.data.network.result.account

/** The server's answer about a verification code: the code's id, and for a check of the code whether it was right and the phone's members. */
data class VerificationResult(val codeId: String = "", val valid: Boolean = false, val members: List<MemberInfo> = emptyList())
