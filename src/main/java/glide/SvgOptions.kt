package glide

import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

/** Glide options for SVG frames: a picture scales without loss, so it is loaded at its own size and not transformed. */
class SvgOptions : RequestOptions() {
    init {
        // Both sides at SIZE_ORIGINAL, so SvgDecoder keeps the file's own size.
        override(Target.SIZE_ORIGINAL)
        dontTransform()
    }
}
