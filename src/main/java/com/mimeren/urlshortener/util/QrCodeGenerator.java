/*
 * Encodes text as a QR code with ZXing and copies the resulting bit matrix into an opaque
 * black-and-white ARGB bitmap.
 */
package com.mimeren.urlshortener.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public final class QrCodeGenerator {

    public static Bitmap generateQrCode(String text) throws WriterException {
        Map<EncodeHintType, Object> hintsMap = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        // UTF-8 lets non-ASCII text be encoded, and a margin of 1 keeps the quiet zone to one
        // module.
        hintsMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hintsMap.put(EncodeHintType.MARGIN, 1);

        int width = 300;
        int height = 300;

        int BLACK = 0xFF000000;
        int WHITE = 0xFFFFFFFF;

        MultiFormatWriter qrCodeWriter = new MultiFormatWriter();
        BitMatrix bm = qrCodeWriter.encode(text, BarcodeFormat.QR_CODE, width, height, hintsMap);
        // The matrix can come back larger than the requested 300 by 300 when the code needs more
        // room, so the bitmap uses the matrix's real size.
        width = bm.getWidth();
        height = bm.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // Pixels are filled row by row: pixel (x, y) goes to index y*width + x, e.g. x=2,
                // y=1 in a 300-wide matrix lands at index 302.
                pixels[offset + x] = bm.get(x, y) ? BLACK : WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
