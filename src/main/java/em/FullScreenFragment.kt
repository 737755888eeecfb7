package em

import androidx.fragment.app.Fragment

/** A fragment shown over a whole screen; the waitlist status screen refreshes once one has gone. */
class FullScreenFragment : Fragment()
