/*
 * Checks the QR code card that appears on the Shorten screen once a URL has been shortened.
 * Sharing must send the QR code as a non-empty PNG file, and saving must ask for storage
 * permission before it writes to Downloads. Both tests shorten a URL with AppTest's shorten helper
 * and find the card as a child fragment of ShortenFragment. Saving is tried first with the
 * permission denied, which leads to the app settings, and then with it granted, which writes the
 * file.
 */
package com.mimeren.urlshortener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.mimeren.urlshortener.ui.activity.MainActivity;
import com.mimeren.urlshortener.ui.fragment.ShortenFragment;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class QrCodeCardTest extends AppTest {

    /**
     * The card is the child fragment under qr_code_card; its QR layout must be visible before any
     * of its buttons is clicked.
     */
    private static View qrCard(ShortenFragment shorten) {
        View card = shorten.getChildFragmentManager().findFragmentById(R.id.qr_code_card).getView();
        assertTrue(shown(card.findViewById(R.id.layout_qr_code)));
        return card;
    }

    @Test
    public void shareSendsQrCodePng() throws Exception {
        MainActivity main = start();
        View card = qrCard(shorten(main, "http://example.com/qr"));
        card.findViewById(R.id.button_share_qr_code).performClick();
        // Sharing goes through a chooser; the SEND intent inside must carry a PNG type and a file
        // URI that points to an existing, non-empty file.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri png = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("file", png.getScheme());
        assertTrue(png.getPath().endsWith(".png"));
        assertTrue(new File(png.getPath()).length() > 0);
    }

    @Test
    public void saveAsksStoragePermissionThenSavesToDownloads() throws Exception {
        MainActivity main = start();
        ShortenFragment shorten = shorten(main, "http://example.com/save");
        // The file name is built from the short URL's code after the prefix: a short URL ending in
        // /abc is saved as goo_gl_abc.png.
        String code = text(shorten.getView(), R.id.text_view_short_url).substring("http://goo.gl/".length());
        View save = qrCard(shorten).findViewById(R.id.button_save_qr_code);
        File png = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "goo_gl_" + code + ".png");

        // Without the permission, the first click requests it, and Robolectric records the request
        // as a started ACTION_REQUEST_PERMISSIONS intent.
        save.performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Passing back a denial must show a dialog whose positive Settings button opens this app's
        // details screen.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.storage_permission_denied), shadowOf(denied).getMessage().toString());
        Button settings = denied.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Settings", settings.getText().toString());
        settings.performClick();
        // Idling runs the button's handler before the next started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + main.getPackageName(), details.getDataString());

        // Once the permission is granted, the same button writes the file; the check that the file
        // did not exist before shows that this click created it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertFalse(png.exists());
        save.performClick();
        assertTrue(png.length() > 0);
        // The snackbar may show after the click returns, so await allows for the delay.
        await(() -> snackbar(main, "QR code saved to Downloads"));
    }
}
