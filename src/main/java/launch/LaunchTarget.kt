package launch

import android.app.Activity
import android.content.Intent
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/** The screen to go on to after this one (a deep link or notification target): the intent that opens it. */
class LaunchTarget(val intent: Intent)

/**
 * Installed per activity, so each screen reads the target from its own intent when the target is
 * injected.
 */
@Module
@InstallIn(ActivityComponent::class)
object LaunchTargetModule {
    /** A screen's target comes as the [Intent] extra "launch_target" of the screen's own intent; none without it. */
    @Provides
    fun launchTarget(activity: Activity): LaunchTarget? =
        activity.intent.getParcelableExtra<Intent>("launch_target")?.let(::LaunchTarget)
}
