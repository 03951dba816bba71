// Stand-in for CameraX's Camera: what bindToLifecycle returns. The app only keeps it.
package androidx.camera.core;

public interface Camera {
}
