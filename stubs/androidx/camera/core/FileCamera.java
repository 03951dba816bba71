// Part of the CameraX stand-in, not of the real API: the camera that ProcessCameraProvider binds.
// Its frames are the image files (.jpg, .jpeg, .png, in name order) in the folder named by the Java
// system property "faceapplock.camera.dir", read when the use cases are bound. With no folder set,
// or no readable image in it, it delivers nothing.
// While bound and while the lifecycle owner is at least STARTED, every 100 ms (on the main
// thread's Handler, so a Robolectric test drives it with the main looper's clock) it offers the
// next file, looping, to each bound ImageAnalysis; the analyzer runs on its own executor. It stops
// on unbindAll or when the owner is destroyed.
// Each frame is an android.media.Image in YUV_420_888 as a phone camera gives it, in the NV21
// layout: plane 0 Y (pixelStride 1, rowStride = width); planes 1 (U) and 2 (V) share one
// interleaved V,U,V,U... buffer of width * height / 2 bytes (pixelStride 2, rowStride = width),
// V starting at byte 0 and U at byte 1, each width * height / 2 - 1 bytes long, so that V[1] is
// U[0]. Colours are converted with the BT.601 full-range (JFIF) formulas, chroma averaged over
// each 2 x 2 block; an odd last row or column is cut off. Rotation is always 0 (the files are
// upright). Decoding the files needs Robolectric's native graphics for real pixels.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.media.Image;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class FileCamera implements Camera {

    public static final String DIR_PROPERTY = "faceapplock.camera.dir";
    private static final long FRAME_INTERVAL_MS = 100;

    private final LifecycleOwner owner;
    private final List<ImageAnalysis> analyses = new ArrayList<>();
    private final List<Frame> frames;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LifecycleEventObserver observer;
    private int next;
    private boolean stopped;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (stopped) {
                return;
            }
            if (owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                Frame frame = frames.get(next);
                boolean taken = false;
                for (ImageAnalysis analysis : analyses) {
                    Image image = frame.toImage();
                    if (analysis.offer(image, 0)) {
                        taken = true;
                    } else {
                        image.close();
                    }
                }
                if (taken) {
                    next = (next + 1) % frames.size();
                }
            }
            handler.postDelayed(this, FRAME_INTERVAL_MS);
        }
    };

    /** Binds the use cases to the owner's lifecycle. Call on the main thread. */
    public FileCamera(LifecycleOwner owner, UseCase... useCases) {
        this.owner = owner;
        for (UseCase useCase : useCases) {
            if (useCase instanceof ImageAnalysis) {
                analyses.add((ImageAnalysis) useCase);
            }
        }
        frames = readFrames(System.getProperty(DIR_PROPERTY));
        observer = (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                stop();
            }
        };
        if (frames.isEmpty() || analyses.isEmpty()
                || owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            stopped = true;
            return;
        }
        owner.getLifecycle().addObserver(observer);
        handler.postDelayed(tick, FRAME_INTERVAL_MS);
    }

    /** Stops the frames. A frame already given stays open until its analyzer closes it. */
    public void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        handler.removeCallbacks(tick);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            owner.getLifecycle().removeObserver(observer);
        } else {
            handler.post(() -> owner.getLifecycle().removeObserver(observer));
        }
    }

    private static List<Frame> readFrames(String dir) {
        List<Frame> frames = new ArrayList<>();
        if (dir == null || dir.isEmpty()) {
            return frames;
        }
        File[] files = new File(dir).listFiles(file -> {
            String name = file.getName().toLowerCase(Locale.ROOT);
            return file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"));
        });
        if (files == null) {
            return frames;
        }
        Arrays.sort(files);
        for (File file : files) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null && bitmap.getWidth() >= 2 && bitmap.getHeight() >= 2) {
                frames.add(Frame.fromBitmap(bitmap));
            }
        }
        return frames;
    }

    /** One file's pixels as NV21: y (width * height) and vu (width * height / 2). */
    private static final class Frame {

        final int width;
        final int height;
        final byte[] y;
        final byte[] vu;

        private Frame(int width, int height, byte[] y, byte[] vu) {
            this.width = width;
            this.height = height;
            this.y = y;
            this.vu = vu;
        }

        static Frame fromBitmap(Bitmap bitmap) {
            int width = bitmap.getWidth() & ~1;
            int height = bitmap.getHeight() & ~1;
            int[] argb = new int[width * height];
            bitmap.getPixels(argb, 0, width, 0, 0, width, height);
            byte[] y = new byte[width * height];
            byte[] vu = new byte[width * height / 2];
            for (int i = 0; i < argb.length; i++) {
                int r = (argb[i] >> 16) & 0xFF;
                int g = (argb[i] >> 8) & 0xFF;
                int b = argb[i] & 0xFF;
                y[i] = clamp(0.299 * r + 0.587 * g + 0.114 * b);
            }
            for (int row = 0; row < height; row += 2) {
                for (int column = 0; column < width; column += 2) {
                    double u = 0;
                    double v = 0;
                    for (int dy = 0; dy < 2; dy++) {
                        for (int dx = 0; dx < 2; dx++) {
                            int pixel = argb[(row + dy) * width + column + dx];
                            int r = (pixel >> 16) & 0xFF;
                            int g = (pixel >> 8) & 0xFF;
                            int b = pixel & 0xFF;
                            u += -0.168736 * r - 0.331264 * g + 0.5 * b + 128;
                            v += 0.5 * r - 0.418688 * g - 0.081312 * b + 128;
                        }
                    }
                    int index = (row / 2) * width + column;
                    vu[index] = clamp(v / 4);
                    vu[index + 1] = clamp(u / 4);
                }
            }
            return new Frame(width, height, y, vu);
        }

        private static byte clamp(double value) {
            return (byte) Math.max(0, Math.min(255, (int) Math.round(value)));
        }

        /** A fresh Image with its own copy of the bytes, in direct buffers as a camera gives. */
        Image toImage() {
            ByteBuffer yBuffer = ByteBuffer.allocateDirect(y.length);
            yBuffer.put(y).rewind();
            ByteBuffer vuBuffer = ByteBuffer.allocateDirect(vu.length);
            vuBuffer.put(vu).rewind();
            ByteBuffer vBuffer = ((ByteBuffer) vuBuffer.duplicate().limit(vu.length - 1)).slice();
            ByteBuffer uBuffer = ((ByteBuffer) vuBuffer.duplicate().position(1)).slice();
            return new FrameImage(width, height, new Image.Plane[]{
                    new FramePlane(yBuffer, width, 1),
                    new FramePlane(uBuffer, width, 2),
                    new FramePlane(vBuffer, width, 2)
            });
        }
    }

    private static final class FrameImage extends Image {

        private final int width;
        private final int height;
        private final Plane[] planes;
        private final long timestamp = System.nanoTime();

        FrameImage(int width, int height, Plane[] planes) {
            this.width = width;
            this.height = height;
            this.planes = planes;
            mIsImageValid = true;
        }

        @Override
        public int getFormat() {
            throwISEIfImageIsInvalid();
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getWidth() {
            throwISEIfImageIsInvalid();
            return width;
        }

        @Override
        public int getHeight() {
            throwISEIfImageIsInvalid();
            return height;
        }

        @Override
        public long getTimestamp() {
            throwISEIfImageIsInvalid();
            return timestamp;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            throwISEIfImageIsInvalid();
            return planes.clone();
        }

        @Override
        public void close() {
            mIsImageValid = false;
        }
    }

    private static final class FramePlane extends Image.Plane {

        private final ByteBuffer buffer;
        private final int rowStride;
        private final int pixelStride;

        FramePlane(ByteBuffer buffer, int rowStride, int pixelStride) {
            this.buffer = buffer;
            this.rowStride = rowStride;
            this.pixelStride = pixelStride;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return pixelStride;
        }

        @Override
        public ByteBuffer getBuffer() {
            return buffer;
        }
    }
}
