package kh

/** The last system-bar insets the app saw (-1: none seen yet), for screens created after the first dispatch. */
object DefaultInsets {
    var topInset = -1
    var bottomInset = -1
    var sideInset = -1
    var top by this::topInset
    var bottom by this::bottomInset
    var start by this::sideInset
    var end by this::sideInset
    var left by this::sideInset
    var right by this::sideInset
}
