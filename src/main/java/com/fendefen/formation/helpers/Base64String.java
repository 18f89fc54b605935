/*
 * Turns a file on disk into Base64 text with no line breaks. getImageBytes treats the file as an
 * image. Files up to 1,000,000 bytes are copied raw; larger ones are decoded and recompressed as
 * JPEG before encoding. getFileBytes copies any file unchanged in 8 KB chunks. Both return an
 * empty string when reading fails, and an empty file also gives an empty string, so the result
 * alone cannot tell the two apart.
 */
package com.fendefen.formation.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Base64String {
    /**
     * Returns the Base64 text of the file at path. Any exception, including a missing file or an
     * image that cannot be decoded, is printed and turned into an empty string.
     */
    public static String getImageBytes(String path) {
        byte[] finalContent;

        File file = new File(path);
        InputStream inputStream = null;
        try {

            inputStream = new FileInputStream(file);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A zero-length buffer would make read() return 0 forever on an empty file
            byte[] buffer = new byte[(int) Math.max(file.length(), 1)];
            int len;

            // Small files are sent as they are, larger ones are recompressed as JPEG
            if (file.length() <= 1000000)
                while ((len = inputStream.read(buffer)) != -1)
                    out.write(buffer, 0, len);
            else {
                // decodeStream returns null for data it cannot read as an image, so compress then
                // throws NullPointerException and the catch returns an empty string. Quality 50 on
                // the 0–100 scale keeps the output smaller than full quality would.
                Bitmap bmp = BitmapFactory.decodeStream(inputStream);
                bmp.compress(Bitmap.CompressFormat.JPEG, 50, out);
            }

            finalContent = out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // Closing in finally releases the file handle both after success and after the early
            // return from the catch.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return Base64.encodeToString(finalContent, Base64.NO_WRAP);
    }

    /**
     * The whole file is held in memory along with its Base64 form, which is why OutOfMemoryError
     * is declared. An IOException is printed and yields an empty string.
     */
    public static String getFileBytes(String path) throws OutOfMemoryError {
        File source_file = new File(path);
        InputStream is;
        try {
            is = new FileInputStream(source_file);

            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int nRead;
            byte[] data = new byte[8192];

            while ((nRead = is.read(data)) != -1) {
                buffer.write(data, 0, nRead);
            }

            is.close();

            byte[] finalContent = buffer.toByteArray();
            buffer.close();

            return Base64.encodeToString(finalContent, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
