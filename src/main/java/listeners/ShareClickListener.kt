package listeners

import android.app.PendingIntent
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import androidx.core.content.FileProvider
import com.gartalor.mobile.R
import com.gartalor.mobile.service.receivers.FiltersShareReceiver
import com.gartalor.mobile.view.activity.visit.FiltersActivity
import java.io.File

/**
 * The share button: offers the framed photo to the user's apps; the app picked is reported, with the frame's id, to
 * [FiltersShareReceiver].
 */
class ShareClickListener(@Suppress("UNUSED_PARAMETER") index: Int, private val activity: FiltersActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val framed = (activity.binding.img.drawable as? BitmapDrawable)?.bitmap ?: return
        // Written under the cache folder that the FileProvider shares; getUriForFile throws for a
        // file outside its configured paths.
        val file = activity.viewModel.saveImage(File(activity.cacheDir, SHARED_DIR), framed)
        // The authority must match the provider declared in the manifest.
        val photo = FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", file)
        val send = Intent(Intent.ACTION_SEND)
            .setType("image/png")
            .putExtra(Intent.EXTRA_STREAM, photo)
            .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.filters_share_text, activity.siteInfo.name))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val shared = Intent(activity, FiltersShareReceiver::class.java)
        // Request code 0 with FLAG_UPDATE_CURRENT: each share reuses one PendingIntent, so its
        // extras replace those of the last share. FrameId is present only while a frame is
        // selected.
        activity.getSelectedFilterId()?.let { shared.putExtra("FrameId", it) }
        // Mutable, so that the chooser can add the app picked.
        val callback = PendingIntent.getBroadcast(
            activity, 0, shared, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        // The chooser fires the callback's sender with the component the user picked.
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.filters_share_title), callback.intentSender))
    }

    companion object {
        /** The cache folder the shared photos are written to (see res/xml/filters_file_paths.xml). */
        const val SHARED_DIR = "shared_frames"
    }
}
