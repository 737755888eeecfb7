package kh

/** The last system-bar insets the app saw (-1: none seen yet), for screens created after the first dispatch. */
object DefaultInsets {
    /**
     * Written by InsetsListener; -1 means no insets have arrived yet.
     */
    var topInset = -1
    var bottomInset = -1
    var sideInset = -1
}
