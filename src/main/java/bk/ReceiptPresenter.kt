/*
 * Declares an empty class named ReceiptPresenter, with no members or behaviour.
 */
package bk

class ReceiptPresenter
