// Stand-in for CameraX's ImageProxy: one frame given to an ImageAnalysis.Analyzer. Closing it
// closes its Image and lets the camera deliver the next frame.
package androidx.camera.core;

import android.media.Image;

public interface ImageProxy extends AutoCloseable {

    Image getImage();

    ImageInfo getImageInfo();

    @Override
    void close();
}
