/*
 * Saves the photo shown on the filters screen through its view model, to external pictures storage
 * or to internal files when that is null, then shows a toast.
 */
package listeners

import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.view.View
import android.widget.Toast
import com.gartalor.mobile.R
import com.gartalor.mobile.view.activity.visit.FiltersActivity

/** The save button: keeps the framed photo as a picture in the app's files. */
class SaveClickListener(@Suppress("UNUSED_PARAMETER") index: Int, private val activity: FiltersActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // A drawable that isn't a bitmap, or no drawable at all, ends the tap silently.
        val framed = (activity.binding.img.drawable as? BitmapDrawable)?.bitmap ?: return
        val pictures = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: activity.filesDir
        activity.viewModel.saveImage(pictures, framed)
        Toast.makeText(activity, R.string.filters_saved, Toast.LENGTH_SHORT).show()
    }
}
