/*
 * Shows a QR code for a short URL inside a fragment and lets the user share it or save it to the
 * public Downloads folder. showQrCode stores the URL text and bitmap in fields that the share
 * button, the save path and onSaveInstanceState all read, so it must run before either button can
 * do anything useful. Saving first checks the storage permission. When the permission is missing,
 * the fragment requests it with code 42, and onRequestPermissionsResult then either saves or
 * offers the app's settings screen. Snackbars for both actions attach to the parent fragment's
 * view, so without a parent fragment or its view they do nothing.
 */
package com.mimeren.urlshortener.ui.card;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.mimeren.urlshortener.R;
import com.mimeren.urlshortener.model.ShortUrl;
import com.mimeren.urlshortener.util.QrCodeGenerator;
import com.mimeren.urlshortener.util.ShareUtils;

import java.io.File;

public class QrCodeCard extends Fragment {

    /**
     * The last bitmap passed to showQrCode; share and save write it to disk, and it is stored in
     * the saved state.
     */
    private Bitmap bitmap;

    private FrameLayout frameLayout;

    private ImageView imageView;

    /**
     * The text the QR code was built from; an empty or null value keeps the layout hidden and
     * blocks sharing.
     */
    private String shortUrl;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The fragment manager adds the returned view to container itself.
        return inflater.inflate(R.layout.card_qr_code, container, false);
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode, final String[] permissions,
            final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Must match the code passed to requestPermissions in the save button listener; other
        // codes are ignored here.
        if (requestCode == 42) {
            // An empty result array, as happens when the request is cancelled, counts as a denial
            // and shows the dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveQrCode();
            } else {
                new AlertDialog.Builder(getActivity())
                .setMessage(R.string.storage_permission_denied)
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialog, final int which) {
                        // Opens this app's detail settings so the permission can be granted there;
                        // skipped when getActivity() returns null.
                        final Context context = getActivity();
                        if (context != null) {
                            final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                            getActivity().startActivity(intent);
                        }
                    }
                }).show();
            }
        }
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imageView = (ImageView) view.findViewById(R.id.image_view_qr_code);
        frameLayout = (FrameLayout) view.findViewById(R.id.layout_qr_code);

        // Restores what onSaveInstanceState saved. A null status is treated like OK by showQrCode.
        if (savedInstanceState != null) {
            final Bitmap bitmap = savedInstanceState.getParcelable("bitmap");
            final String shortUrl = savedInstanceState.getString("short_url");
            showQrCode(shortUrl, bitmap, null);
        }

        view.findViewById(R.id.button_share_qr_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {

                // Sharing needs getParentFragment(), its getView() and a non-empty shortUrl. Any step that fails ends
                // in the share_error snackbar.
                if (getParentFragment() != null) {
                    final View view = getParentFragment().getView();

                    if (view != null) {
                        final Context context = view.getContext();

                        if (!TextUtils.isEmpty(shortUrl)) {
                            final File cacheDir = context.getExternalCacheDir();
                            if (cacheDir != null) {
                                // ShareUtils writes the bitmap under the external cache path. A
                                // null result, or a file that doesn't exist, falls through to the
                                // error snackbar.
                                final File file = ShareUtils.saveQrCode(bitmap, shortUrl, cacheDir.getAbsolutePath());
                                if (file != null && file.exists()) {
                                    final Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("image/png");
                                    intent.putExtra(Intent.EXTRA_TEXT, shortUrl);
                                    intent.putExtra(Intent.EXTRA_SUBJECT, "");
                                    intent.putExtra(Intent.EXTRA_STREAM,
                                            Uri.parse("file://" + file.getAbsolutePath()));
                                    context.startActivity(Intent.createChooser(intent, null));
                                    // Returning here skips the error snackbar below, which every
                                    // failed check after the view lookup reaches.
                                    return;
                                }
                            }
                        }

                        Snackbar.make(view,
                                context.getString(R.string.share_error),
                                Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });

        view.findViewById(R.id.button_save_qr_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                // The permission is checked on every tap, so once it is granted, saving runs
                // directly without a prompt.
                final int hasWriteStoragePermission = ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                    // Ask the host activity to request the storage permission
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 42);
                } else {
                    saveQrCode();
                }
            }
        });
    }

    /**
     * Writes the bitmap to the public Downloads directory and reports the result in a snackbar on
     * the parent fragment's view. Returns silently when the parent fragment or its view is null.
     */
    private void saveQrCode() {
        if (getParentFragment() != null) {
            final View view = getParentFragment().getView();

            if (view != null) {
                final Context context = view.getContext();
                final File file = ShareUtils.saveQrCode(bitmap, shortUrl, Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        .getAbsolutePath());

                if (file != null && file.exists()) {
                    // On API 13 and up, the file is registered with DownloadManager as a completed
                    // PNG download. It is titled by file name, described by the app name, made
                    // scannable by the media scanner and announced with a notification.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                        manager.addCompletedDownload(file.getName(),
                                context.getString(R.string.app_name),
                                true,
                                "image/png",
                                file.getAbsolutePath(),
                                file.length(),
                                true);
                    }

                    // The saved message appears on every API level; only the registration depends
                    // on the version.
                    Snackbar.make(view,
                            context.getString(R.string.qr_code_saved),
                            Snackbar.LENGTH_SHORT).show();

                } else {
                    Snackbar.make(view,
                            context.getString(R.string.share_error),
                            Snackbar.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Encodes the URL's id into a new bitmap and passes the id and status on, so a status other
     * than empty or "OK" keeps the layout hidden.
     */
    public final void setQrCode(final ShortUrl shortUrl) {
        try {
            // If generateQrCode throws WriterException, only the stack trace is printed and the card keeps what
            // it showed.
            showQrCode(shortUrl.getId(), QrCodeGenerator.generateQrCode(shortUrl.getId()), shortUrl.getStatus());
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    public final void showQrCode(String shortUrl, Bitmap bitmap, String status) {
        this.shortUrl = shortUrl;
        this.bitmap = bitmap;
        // The image is replaced even when the layout stays hidden, so a later
        // setLayoutVisibility(VISIBLE) shows the current code.
        imageView.setImageBitmap(this.bitmap);

        // These checks can only show the layout. With an empty URL, or a status other than empty
        // or "OK", the frame keeps its previous visibility.
        if (!TextUtils.isEmpty(this.shortUrl)) {
            if (TextUtils.isEmpty(status) || status.equals("OK")) {
                setLayoutVisibility(View.VISIBLE);
            }
        }
    }

    public final void setLayoutVisibility(final int visibility) {
        frameLayout.setVisibility(visibility);
    }

    /**
     * Saves the bitmap and URL so onViewCreated(view, state) can restore them.
     */
    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The bitmap goes in as a Parcelable, so its pixels travel inside the saved-state bundle.
        outState.putParcelable("bitmap", bitmap);
        outState.putString("short_url", shortUrl);
    }

}
