package wf

import h8.QueryRequest

/** Asks the server to text a new verification code to [phone] (or to mail it to [email]; the guest flow sends none). */
class SendVerificationCodeRequest(phone: String, email: String?) : QueryRequest("sendVerificationCode", false) {
    init {
        addParam("phone", phone)
        // Both parameters are added on every request, email also when null.
        addParam("email", email)
    }
}
