package fh

/** The app's dialogs; a screen that is a [Listener] hears how one with a request code ended. */
interface BaseDialog {
    /**
     * Both callbacks carry the dialog's request code, so one screen can tell its dialogs apart.
     */
    interface Listener {
        fun onDialogDismissed(requestCode: Int)

        fun onRequestResult(requestCode: Int)
    }
}
