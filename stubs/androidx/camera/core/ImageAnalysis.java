// Stand-in for CameraX's ImageAnalysis use case: frames of the stand-in camera (see FileCamera) go
// to the analyzer on its executor. Whatever the backpressure strategy, a frame is given only when
// the analyzer has closed the previous one; frames in between are dropped (as with
// STRATEGY_KEEP_ONLY_LATEST). The target resolution is ignored: frames keep their file's size.
package androidx.camera.core;

import android.media.Image;
import android.util.Size;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ImageAnalysis extends UseCase {

    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
    public static final int STRATEGY_BLOCK_PRODUCER = 1;

    private final AtomicBoolean frameOpen = new AtomicBoolean(false);
    private Executor executor;
    private Analyzer analyzer;

    private ImageAnalysis() {
    }

    public synchronized void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    /**
     * Gives the frame to the analyzer unless none is set or the previous frame is still open.
     * Returns whether it was given; if not, the caller closes the image.
     */
    boolean offer(Image image, int rotationDegrees) {
        Executor currentExecutor;
        Analyzer currentAnalyzer;
        synchronized (this) {
            currentExecutor = executor;
            currentAnalyzer = analyzer;
        }
        if (currentAnalyzer == null || !frameOpen.compareAndSet(false, true)) {
            return false;
        }
        ImageProxy proxy = new FrameProxy(image, rotationDegrees);
        try {
            currentExecutor.execute(() -> currentAnalyzer.analyze(proxy));
        } catch (RejectedExecutionException e) {
            frameOpen.set(false);
            return false;
        }
        return true;
    }

    public interface Analyzer {

        void analyze(ImageProxy image);

        default Size getDefaultTargetResolution() {
            return null;
        }
    }

    public static final class Builder {

        private Size targetResolution;
        private int backpressureStrategy = STRATEGY_KEEP_ONLY_LATEST;

        public Builder() {
        }

        public Builder setTargetResolution(Size resolution) {
            this.targetResolution = resolution;
            return this;
        }

        public Builder setBackpressureStrategy(int strategy) {
            this.backpressureStrategy = strategy;
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }

    private final class FrameProxy implements ImageProxy {

        private final Image image;
        private final int rotationDegrees;
        private final AtomicBoolean closed = new AtomicBoolean(false);

        FrameProxy(Image image, int rotationDegrees) {
            this.image = image;
            this.rotationDegrees = rotationDegrees;
        }

        @Override
        public Image getImage() {
            return image;
        }

        @Override
        public ImageInfo getImageInfo() {
            return () -> rotationDegrees;
        }

        @Override
        public void close() {
            if (closed.compareAndSet(false, true)) {
                image.close();
                frameOpen.set(false);
            }
        }
    }
}
