package verification

import a8.ApiClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.gartalor.base.data.network.result.account.MemberInfo
import com.gartalor.base.data.network.result.account.VerificationResult
import dagger.hilt.android.lifecycle.HiltViewModel
import h8.QueryRequest
import javax.inject.Inject
import resource.Resource

/** Checks the code the guest types against the last one texted to the screen's "phone". */
@HiltViewModel
class ValidateCodeViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val apiClient: ApiClient
) : ViewModel() {
    private val code = MutableLiveData<Resource<Boolean>>()
    private val resend = MutableLiveData<Resource<Boolean>>()

    /** Whether the typed code was right (data false: wrong). */
    val codeResult: LiveData<Resource<Boolean>> = code
    val resendResult: LiveData<Resource<Boolean>> = resend

    /** The members with the phone, as the last right code's check found them. */
    var members: List<MemberInfo> = emptyList()

    fun validateCode(pin: String) {
        val request = QueryRequest("validateVerificationCode", false).apply {
            // The phone comes from the screen's saved arguments. It is null if it was never
            // passed.
            addParam("phone", savedStateHandle.get<String>("phone"))
            addParam("code", pin)
        }
        apiClient.execute(request, VerificationResult::class.java, false).subscribe {
            // This is set before code.value, so observers of the result already see this answer's
            // members. Each answer replaces them, and an answer without data empties them.
            members = it.data?.members.orEmpty()
            code.value = Resource(it.status, it.data?.valid, it.error)
        }
    }
}
