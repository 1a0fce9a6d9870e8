/*
 * Decodes a Base64 string into a Bitmap and returns null when decoding fails.
 */
package gov.velsatia.tpass.depend.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class BitmapUtil {

    public static Bitmap stringToBitmap(String base64Str) {
        Bitmap bitmap = null;
        try {
            byte[] bb = Base64.decode(base64Str, Base64.DEFAULT);
            // BitmapFactory gives null for bytes that are not an image, and the catch below
            // handles exceptions from either step, so null is the only failure result.
            bitmap = BitmapFactory.decodeByteArray(bb, 0, bb.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
