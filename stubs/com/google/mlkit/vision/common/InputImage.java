// Stand-in for ML Kit's InputImage: an image to detect faces in, from a Bitmap or from a camera
// android.media.Image (YUV_420_888), with its rotation in degrees. It keeps what the stand-in face
// detector needs: the upright size and whether every pixel is the same ("blank").
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;

import java.nio.ByteBuffer;

public class InputImage {

    private final int width;
    private final int height;
    private final int rotationDegrees;
    private final boolean blank;

    private InputImage(int width, int height, int rotationDegrees, boolean blank) {
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
        this.blank = blank;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        checkRotation(rotationDegrees);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        boolean blank = true;
        for (int i = 1; i < pixels.length && blank; i++) {
            blank = pixels[i] == pixels[0];
        }
        return new InputImage(w, h, rotationDegrees, blank);
    }

    /**
     * The image must be YUV_420_888; all its planes are read, each pixel by the plane's pixel
     * stride (blank when each plane is uniform).
     */
    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        checkRotation(rotationDegrees);
        if (image.getFormat() != ImageFormat.YUV_420_888) {
            throw new IllegalArgumentException("Only YUV_420_888 is supported by this stand-in");
        }
        boolean blank = true;
        for (Image.Plane plane : image.getPlanes()) {
            blank = blank && isUniform(plane.getBuffer(), plane.getPixelStride());
        }
        return new InputImage(image.getWidth(), image.getHeight(), rotationDegrees, blank);
    }

    private static boolean isUniform(ByteBuffer buffer, int pixelStride) {
        int start = buffer.position();
        int end = buffer.limit();
        for (int i = start + pixelStride; i < end; i += pixelStride) {
            if (buffer.get(i) != buffer.get(start)) {
                return false;
            }
        }
        return true;
    }

    private static void checkRotation(int rotationDegrees) {
        if (rotationDegrees != 0 && rotationDegrees != 90 && rotationDegrees != 180 && rotationDegrees != 270) {
            throw new IllegalArgumentException("Invalid rotation. Only 0, 90, 180, 270 are supported currently.");
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }

    /** Whether all pixels are the same. Not part of the real API; read by the stand-in detector. */
    public boolean isBlank() {
        return blank;
    }
}
