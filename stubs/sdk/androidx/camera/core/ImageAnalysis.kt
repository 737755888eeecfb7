/*
 * Stand-in for CameraX's ImageAnalysis (androidx.camera, which is not served here): hands its analyzer a frame of
 * what the lens sees when it is bound and each time an analyzer is set. Only the members the app calls.
 */
package androidx.camera.core

import java.util.concurrent.Executor

class ImageAnalysis private constructor() : UseCase() {
    private var analyzer: Pair<Executor, Analyzer>? = null

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        this.analyzer = executor to analyzer
        analyzeFrame()
    }

    override fun onBind(camera: LensCamera) {
        super.onBind(camera)
        analyzeFrame()
    }

    private fun analyzeFrame() {
        val lens = camera ?: return
        val (executor, analyzer) = analyzer ?: return
        executor.execute { analyzer.analyze(lens.capture(false, null)) }
    }

    class Builder {
        fun build() = ImageAnalysis()
    }

    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }
}
