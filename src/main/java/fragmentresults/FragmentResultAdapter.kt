package fragmentresults

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener

/** A fragment result listener that hands each result to [handler]. */
class FragmentResultAdapter(private val handler: (String, Bundle) -> Unit) : FragmentResultListener {
    /**
     * The request key is passed along, so one handler can serve several keys.
     */
    override fun onFragmentResult(requestKey: String, result: Bundle) = handler(requestKey, result)
}
