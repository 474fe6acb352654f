/*
 * Shares a URL as plain text through the system chooser, and saves a QR bitmap as a PNG file named
 * after its URL.
 */
package com.mimeren.urlshortener.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public final class ShareUtils {

    public static void shareUrl(Context context, String url, String subject) {
        boolean removeProtocol = PreferencesUtils.getBoolean(context, "remove_protocol", false);
        String result = removeProtocol ? UrlUtils.stripProtocol(url) : url;

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, result);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        context.startActivity(Intent.createChooser(shareIntent, null));
    }

    public static File saveQrCode(Bitmap qrCode, String url, String storageDir){
        File imageFile = null;
        try {
            String filename = UrlUtils.stripProtocol(url).replace(".", "_").replace("/", "_") + ".png";
            String fullFilename = storageDir + File.separator + filename;

            File storageDirectory = new File(storageDir);
            // The directory is created when missing; the result of mkdirs is not checked.
            if(!storageDirectory.exists() || !storageDirectory.isDirectory())
                storageDirectory.mkdirs();

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            qrCode.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            imageFile = new File(fullFilename);
            imageFile.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                fos.write(bytes.toByteArray());
            }

        } catch (Exception ex){
            // Any failure is printed and the method still returns. The result is null if the
            // failure came before the File was built, and otherwise the File even if writing it
            // failed.
            ex.printStackTrace();
        }
        return imageFile;
    }

}
