package ui

/** A tap on a link of a text, with the link's text ([url]). */
abstract class LinkClickListener {
    /**
     * Subclasses decide what a tap does. [url] holds the link's text, which may not be a web
     * address.
     */
    abstract fun onLinkClicked(url: String)
}
