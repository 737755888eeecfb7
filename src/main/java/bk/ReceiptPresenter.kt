package bk

/** The receipt screen's presenter; the screen keeps a field of it. */
class ReceiptPresenter
