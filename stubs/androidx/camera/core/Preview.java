// Stand-in for CameraX's Preview use case. The stand-in camera draws nothing into the preview.
package androidx.camera.core;

public final class Preview extends UseCase {

    private SurfaceProvider surfaceProvider;

    private Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    /**
     * Where a preview would go (PreviewView.getSurfaceProvider()). The real interface's
     * onSurfaceRequested is left out: the stand-in camera requests no surface.
     */
    public interface SurfaceProvider {
    }

    public static final class Builder {

        public Builder() {
        }

        public Preview build() {
            return new Preview();
        }
    }
}
