package com.nordeza.gkenglishhear.aar.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Bitmap utility methods.
 */
public class BitmapUtil {

    /**
     * Downloads a bitmap from the specified URL.
     */
    public static Bitmap fetchBitmap(String imageUri) {
        // Stays null when opening or reading throws IOException, or when decodeByteArray cannot
        // decode the bytes.
        Bitmap bitmap = null;
        BufferedInputStream in = null;
        try {
            // Open network connection.
            URL url = new URL(imageUri);
            // Read stream.
            in = new BufferedInputStream(url.openStream(), 1024);
            // Create output stream.
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            BufferedOutputStream out = new BufferedOutputStream(dataStream, 1024);
            copyStream(in, out);
            // Flush pushes bytes still held in the 1024-byte buffer into dataStream; without it
            // toByteArray could miss the tail of the image.
            out.flush();
            byte[] data = dataStream.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(in);
        }
        return bitmap;
    }

    /**
     * Copies bytes from an input stream to an output stream.
     */
    private static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] bytes = new byte[1024];
        while (true) {
            // read returns -1 only at end of stream and may fill fewer than 1024 bytes, so only
            // count bytes are written.
            int count = is.read(bytes);
            if (count == -1) {
                break;
            }
            os.write(bytes, 0, count);
        }
    }

    /**
     * Compresses a bitmap until it reaches the target size.
     */
    public static byte[] compressToSize(Bitmap bitmap, int targetSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        // First encode as PNG before JPEG compression.
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);
        byte[] bitmapBytes = baos.toByteArray();
        // If the PNG already fits, the PNG bytes are returned. Otherwise JPEG is tried at quality
        // 100, 90 … 20. The loop stops once quality reaches 10, so the result can still exceed
        // targetSize.
        while (bitmapBytes.length > targetSize && quality != 10) {
            // Reset the variable length output stream.
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
            bitmapBytes = baos.toByteArray();
        }
        return baos.toByteArray();
    }
}
