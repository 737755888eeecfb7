package af

import android.app.Activity

/** A dialog request waiting on its screen: what to do there once the user accepts it. */
class DialogController(val onAccepted: (Activity) -> Unit)
