// Stand-in for ML Kit's FaceDetection. Its detector is not a face detector: an image that is not
// blank (not all pixels the same) holds one Face whose bounding box is the whole upright image
// (width and height swapped for rotation 90 or 270); a blank image holds none. The result is a
// completed play-services Task (its listeners run on the main thread); a null image gives a failed
// Task. The options are ignored.
package com.google.mlkit.vision.face;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

public class FaceDetection {

    private FaceDetection() {
    }

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new WholeImageDetector();
    }

    private static final class WholeImageDetector implements FaceDetector {

        @Override
        public Task<List<Face>> process(InputImage image) {
            if (image == null) {
                return Tasks.forException(new IllegalArgumentException("InputImage can not be null"));
            }
            List<Face> faces = new ArrayList<>();
            if (!image.isBlank()) {
                boolean sideways = image.getRotationDegrees() == 90 || image.getRotationDegrees() == 270;
                int width = sideways ? image.getHeight() : image.getWidth();
                int height = sideways ? image.getWidth() : image.getHeight();
                faces.add(new Face(new Rect(0, 0, width, height)));
            }
            return Tasks.forResult(faces);
        }
    }
}
