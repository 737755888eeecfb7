/*
 * Two adapters for the header's exit, a view click listener and a no-argument callback, both
 * calling listener.exit().
 */
package eh

import android.view.View
import ok.HeaderExitListener

class ExitClickListener(index: Int, private val listener: HeaderExitListener) : View.OnClickListener {
    override fun onClick(v: View) = listener.exit()
}

class LeftIconClickListener(private val listener: HeaderExitListener) : () -> Unit {
    override fun invoke() = listener.exit()
}
