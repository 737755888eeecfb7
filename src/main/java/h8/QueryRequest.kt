package h8

/** A request to one of the server's endpoints, by name, with its parameters. */
open class QueryRequest(val endpoint: String, val authenticated: Boolean) {
    /**
     * Keeps parameters in insertion order; adding a name again replaces its value in place.
     */
    val params = LinkedHashMap<String, Any?>()

    fun addParam(name: String, value: Any?) {
        params[name] = value
    }
}
