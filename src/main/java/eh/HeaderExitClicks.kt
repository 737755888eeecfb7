package eh

import android.view.View
import ok.HeaderExitListener

/** The header's close icon: leaves the screen. */
class ExitClickListener(private val index: Int, private val listener: HeaderExitListener) : View.OnClickListener {
    override fun onClick(v: View) = listener.exit()
}

/** The header's back icon: leaves the screen. */
class LeftIconClickListener(private val listener: HeaderExitListener) : () -> Unit {
    override fun invoke() = listener.exit()
}
