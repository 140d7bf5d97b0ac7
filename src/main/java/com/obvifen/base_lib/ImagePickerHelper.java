/*
 * Starts the gallery or camera activity through the stored activity and saves the image it returns
 * as a new JPEG in Unity3DHelper's cache directory. init must run first, and Unity3DHelper must be
 * initialised for the cache path. The caller's onActivityResult passes its request code, result
 * code and intent to onPickFinishNew. That method tells the two sources apart by the request code.
 */
package com.obvifen.base_lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The gallery picker (result 1002) and the camera (result 1001); a picked or taken image is copied
 * into the sdcard cache path under a file name of its own.
 */
public class ImagePickerHelper {
    public static final int INTENT_TAKE_PICTURE = 1001;
    public static final int INTENT_GET_PHOTO = 1002;
    private static Activity sActivity;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static boolean openPhotoLibrary() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return start(intent, INTENT_GET_PHOTO);
    }

    public static boolean openCamera() {
        return start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), INTENT_TAKE_PICTURE);
    }

    /**
     * Returns false instead of throwing when no installed app handles the intent.
     */
    private static boolean start(Intent intent, int requestCode) {
        try {
            sActivity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** The file name of the image in the sdcard cache path, or "" when nothing came. */
    public static String onPickFinishNew(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return "";
        }
        // The name has the form img_<current millis>.jpg. Only the name is returned, so the caller
        // joins it to the cache path itself.
        String name = "img_" + System.currentTimeMillis() + ".jpg";
        String path = Unity3DHelper.getSdcardCachePath() + name;
        try {
            if (requestCode == INTENT_TAKE_PICTURE) {
                // The camera answers with a small bitmap in the "data" extra, which is written as
                // JPEG at quality 90.
                Bitmap bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
                if (bitmap == null) {
                    return "";
                }
                try (OutputStream out = new FileOutputStream(path)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                return name;
            }
            if (data.getData() == null) {
                return "";
            }
            // A gallery pick arrives as a content URI, and its bytes are copied unchanged in 8 KB
            // blocks.
            try (InputStream in = sActivity.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(path)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            return name;
        } catch (IOException e) {
            QLog.Log("ImagePickerHelper", "can't keep the image: " + e);
            return "";
        }
    }

    public static boolean resizeJpegImage(String from, String to, int width, int height, int quality) {
        Bitmap source = BitmapFactory.decodeFile(from);
        if (source == null) {
            return false;
        }
        // Scales to exactly width by height, so the aspect ratio changes unless the caller keeps
        // it. quality goes straight to compress, which takes 0 to 100.
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        try (OutputStream out = new FileOutputStream(to)) {
            return scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            QLog.Log("ImagePickerHelper", "can't write " + to + ": " + e);
            return false;
        }
    }
}
