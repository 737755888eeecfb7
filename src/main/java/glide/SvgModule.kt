/*
 * Registers two Glide components that turn an SVG stream into a drawable. SvgDecoder parses an
 * InputStream into an SVG, and SvgDrawableTranscoder renders that SVG into a PictureDrawable.
 * Glide chains the two, so a PictureDrawable request on an SVG source goes from stream to SVG to
 * picture.
 */
package glide

import android.content.Context
import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.module.GlideModule
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParseException
import java.io.IOException
import java.io.InputStream

/** Lets Glide load SVG files as pictures (registered in the manifest). */
@Suppress("DEPRECATION")
class SvgModule : GlideModule {
    override fun applyOptions(context: Context, builder: GlideBuilder) = Unit

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // The transcoder supplies the SVG-to-PictureDrawable step, and the appended decoder
        // supplies the stream-to-SVG step that feeds it.
        registry.register(SVG::class.java, PictureDrawable::class.java, SvgDrawableTranscoder())
            .append(InputStream::class.java, SVG::class.java, SvgDecoder())
    }
}

/** Parses an SVG file, sized to the request unless it asks for the original size. */
class SvgDecoder : ResourceDecoder<InputStream, SVG> {
    /**
     * Claims every stream, so any source that reaches this decoder is parsed as SVG.
     */
    override fun handles(source: InputStream, options: Options) = true

    override fun decode(source: InputStream, width: Int, height: Int, options: Options): Resource<SVG> {
        val svg = try {
            SVG.getFromInputStream(source)
        } catch (e: SVGParseException) {
            // Rewrapped because decode declares only IOException, and Glide treats that as a
            // failed load.
            throw IOException("Cannot load SVG", e)
        }
        // A concrete target size replaces the file's own size. A 200 by 100 request sets the
        // document to 200 wide and 100 high, while SIZE_ORIGINAL keeps the file's size.
        if (width != Target.SIZE_ORIGINAL) svg.documentWidth = width.toFloat()
        if (height != Target.SIZE_ORIGINAL) svg.documentHeight = height.toFloat()
        return SimpleResource(svg)
    }
}

/** Renders a parsed SVG into a picture drawable. */
class SvgDrawableTranscoder : ResourceTranscoder<SVG, PictureDrawable> {
    /**
     * The picture is recorded at the document size that the decoder set.
     */
    override fun transcode(toTranscode: Resource<SVG>, options: Options): Resource<PictureDrawable> =
        SimpleResource(PictureDrawable(toTranscode.get().renderToPicture()))
}
