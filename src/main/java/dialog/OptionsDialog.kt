package dialog

/** A dialog of options; its screen hears which option was picked or cleared. */
class OptionsDialog {
    interface Listener {
        fun onOptionSelected(optionCode: Int)

        fun onOptionCleared(optionCode: Int)
    }
}
