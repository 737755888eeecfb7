package fc

import android.view.View

/** Shows the progress overlay while [loading], hides it otherwise. */
fun View.setLoading(loading: Boolean) {
    // Hidden means GONE, so the overlay frees its layout space.
    visibility = if (loading) View.VISIBLE else View.GONE
}
