package base

import androidx.appcompat.app.AppCompatActivity

/** The app's base activity, which every screen extends under its many imported names. */
open class BaseActivity : AppCompatActivity()
