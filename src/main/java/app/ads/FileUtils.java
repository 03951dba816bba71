/*
 * Static helpers for files under the app's data directory and for images. The ad data file at
 * dataDir/AD_DATA_FILE is written, read back as one string, and deleted. A raw resource can be
 * copied to a path, bitmaps saved as JPEG, and a URL loaded into an ImageView with Glide. The I/O
 * helpers catch and print their exceptions instead of throwing, so readDataFile signals failure
 * only by returning "".
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {


    /**
     * Copies in 1024-byte chunks until read returns -1; a 2500-byte resource is written as 1024,
     * 1024 and 452 bytes. Any existing file at the path is overwritten. Both streams are closed in
     * finally even after an error, which can leave a partial file behind.
     */
    public static final void copyRawResource(Context context, int resId, String path) {
        InputStream inputStream = context.getResources().openRawResource(resId);
        FileOutputStream outputStream = null;

        try {
            outputStream = new FileOutputStream(path);
            byte[] buffer = new byte[1024];

            while (true) {
                int read = inputStream.read(buffer);
                if (read <= 0) {
                    break;
                }

                outputStream.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * A missing file is a no-op, and the result of delete is not checked.
     */
    public static void deleteDataFile(Context context) {
        File file = new File(context.getApplicationInfo().dataDir + "/" + AppConstants.AD_DATA_FILE);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Skipped entirely if either view is null. The label is set before the image request, so it
     * appears even if Glide throws.
     */
    public static void loadImage(final ImageView imageView, String url, String iconName, TextView textView, Activity activity) {
        if (textView != null && imageView != null) {
            textView.setText(iconName);
            try {
                RequestBuilder<Drawable> drawableTypeRequest = Glide.with(activity).load(url);
                drawableTypeRequest.thumbnail(0.2f);
                drawableTypeRequest.into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the whole file into a buffer sized by available() and decodes it with the platform
     * default charset. A missing or unreadable file returns "".
     */
    public static String readDataFile(Context context) {
        String data = "";
        String filePath = new StringBuilder().append(context.getApplicationInfo().dataDir).append("/").append(AppConstants.AD_DATA_FILE).toString();
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            byte[] b = new byte[fis.available()];
            fis.read(b);
            fis.close();
            data = new String(b);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Compresses to JPEG at quality 100 in memory first, then writes, making the folder if missing.
     * Errors are only logged.
     */
    public static void saveBitmap(String path, Bitmap bmp) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        try {
            File f = new File(path);
            f.getParentFile().mkdirs();
            f.createNewFile();
            try (FileOutputStream fo = new FileOutputStream(f)) {
                fo.write(bytes.toByteArray());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the file if needed and replaces its whole contents with data. This is the file that
     * readDataFile and the promo banner read.
     */
    public static void writeDataFile(Context context, String data) {
        String filePath = new StringBuilder().append(context.getApplicationInfo().dataDir).append("/").append(AppConstants.AD_DATA_FILE).toString();
        try (FileWriter fileWriter = new FileWriter(filePath)) {
            fileWriter.write(data);
            fileWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
