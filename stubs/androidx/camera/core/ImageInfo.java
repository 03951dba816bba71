// Stand-in for CameraX's ImageInfo: the rotation of an analysed frame.
package androidx.camera.core;

public interface ImageInfo {

    int getRotationDegrees();
}
