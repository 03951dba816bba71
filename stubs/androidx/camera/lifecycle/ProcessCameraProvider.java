// Stand-in for CameraX's ProcessCameraProvider: binds use cases to the stand-in camera
// (androidx.camera.core.FileCamera, which says where its frames come from). getInstance's future
// is complete at once.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FileCamera;
import androidx.camera.core.UseCase;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;

public final class ProcessCameraProvider {

    private static ProcessCameraProvider instance;

    private final List<FileCamera> cameras = new ArrayList<>();

    private ProcessCameraProvider() {
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        synchronized (ProcessCameraProvider.class) {
            if (instance == null) {
                instance = new ProcessCameraProvider();
            }
            return Futures.immediateFuture(instance);
        }
    }

    /** Call on the main thread. */
    public synchronized Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector,
                                               UseCase... useCases) {
        // The selector is ignored and each call makes a new camera; real CameraX throws when a use
        // case is bound to another owner.
        FileCamera camera = new FileCamera(lifecycleOwner, useCases);
        cameras.add(camera);
        return camera;
    }

    public synchronized void unbindAll() {
        for (FileCamera camera : cameras) {
            camera.stop();
        }
        cameras.clear();
    }
}
