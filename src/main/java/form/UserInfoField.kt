package form

/** The player-info fields a guest can fill in. */
enum class UserInfoField(val key: String) {
    /**
     * The field's text identifier is key, not the constant's name.
     */
    NAME("name"),
    PHONE("phone"),
    EMAIL("email")
}
