/*
 * Saves generated images into a QrCodeScanner folder under the public DCIM directory and shares
 * files with other apps. saveImageToGallery copies an existing file there under the first free
 * qr_image name. saveImage writes a Bitmap through the media store, describing the entry one way
 * before Android 10 and another way from Android 10 on. shareFile wraps a file in a FileProvider
 * content URI and opens a share chooser. Each method catches and logs its own exceptions, so a
 * failed save or share returns normally without telling the caller.
 */
package com.galtevik.scanner.qrcodescannerapp;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R;

import kotlin.io.FilesKt;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.OutputStream;

/**
 * Static holder for a shared Context and a single StorageActions reached through helper. The
 * context field keeps the application context of whichever Activity was passed last to
 * saveImageToGallery, shareFile or setContext.
 */
public final class ScopedStorageHelper {


    /**
     * Null until setContext runs for the first time.
     */
    public static Context context;

    public static final Context getContext() {
        return context;
    }

    public static final void setContext(Context context) {
        // The application context is stored instead of the one passed, so an Activity handed in is
        // not held by this static field.
        ScopedStorageHelper.context = context.getApplicationContext();
    }

    public static final StorageActions helper;

    public static final class StorageActions {
        @NotNull
        public final Context getContext() {
            return ScopedStorageHelper.getContext();
        }

        public final void saveImageToGallery(@NotNull Activity activity, @NotNull File srcFile) {

            try {
                // Stored first; the toast at the end takes its context from it and its string
                // from this same activity.
                ScopedStorageHelper.setContext(activity);
                String appDirectoryName = "/QrCodeScanner";
                File imageRoot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), appDirectoryName);
                if (!imageRoot.exists()) {
                    imageRoot.mkdirs();
                }
                String ext = ".png";
                String fileName = "qr_image";
                File dest = new File(imageRoot, fileName + ext);

                // Pick the first file name that is not taken yet
                for (int count = 0; dest.exists(); dest = new File(imageRoot, fileName + count + ext)) {
                    ++count;
                }


                Log.d("ScopeStorage dest ", "msg " + dest.toString());
                // Overwrite is false, and Kotlin's copyTo throws when the target already exists,
                // so a file created between the name search and this copy ends in the catch with
                // no toast; 8192 is the copy buffer size in bytes.
                FilesKt.copyTo(srcFile, dest, false, 8192);


                // On Android 10 and below, the scanner broadcast asks the media store to index the
                // new file so gallery apps list it.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(dest));
                    activity.sendBroadcast(intent);
                }


                Toast.makeText(this.getContext().getApplicationContext(), activity.getString(R.string.txt_saved_to_gallery), Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                Log.d("ScopeStorage Exception ", "msg " + ex.getMessage());
            }
        }

        /**
         * Picks a free qr_image name as saveImageToGallery does, inserts a media store row for it,
         * then streams the Bitmap into that row as PNG, where the quality value 100 is ignored
         * because PNG is lossless. Unlike saveImageToGallery, it neither calls setContext nor
         * shows a toast.
         */
        public final void saveImage(@NotNull Activity activity, @NotNull Bitmap bitmap) {

            int sdk = Build.VERSION.SDK_INT;
            try {
                String appDirectoryName = "/QrCodeScanner";
                // The public DCIM folder, where taken names are looked up. On API 29 and above the
                // media store row gets its relative form, "DCIM/QrCodeScanner", as RELATIVE_PATH.
                File imageRoot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), appDirectoryName);

                if (!imageRoot.exists()) {
                    imageRoot.mkdirs();
                }
                String ext = ".png";
                String baseName = "qr_image";
                File file = new File(imageRoot, baseName + ext);
                // Holds the name without extension, which becomes DISPLAY_NAME on API 29 and
                // above.
                String imageName = baseName;
                int suffix = 0;
                while (file.exists()) {
                    suffix++;
                    file = new File(imageRoot, baseName + suffix + ext);
                    imageName = baseName + suffix;
                }

                ContentValues values = new ContentValues();
                if (sdk >= Build.VERSION_CODES.Q) {
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, imageName);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + appDirectoryName);
                } else {
                    // Before Android 10 the media store entry is given an absolute file path
                    File images = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/QrCodeScanner");
                    if (!images.exists())
                        images.mkdirs();
                    File image = new File(images, baseName + ext);

                    // Repeats the same free-name search in the same folder, so image normally ends
                    // on the same name as file above.
                    int count = 0;
                    while (image.exists()) {
                        count++;
                        image = new File(images, baseName + count + ext);
                    }
                    values.put(MediaStore.MediaColumns.DATA, image.getPath());
                }

                // insert can return null when the media store refuses the row; then nothing is
                // written and the method ends silently.
                Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    OutputStream fos = activity.getContentResolver().openOutputStream(uri);
                    if (fos != null) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.close();

                        if (sdk <= Build.VERSION_CODES.Q) {
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(file));
                            activity.sendBroadcast(intent);
                        }
                    }
                }

            } catch (Exception ex) {
                Log.d("ScopeStorage Exception ", "msg " + ex.getMessage());
            }
        }

        public final void setContext(@NotNull Context context) {
            ScopedStorageHelper.setContext(context);
        }

        /**
         * Builds an ACTION_SEND intent that carries the file as EXTRA_STREAM along with a share
         * message, and shows it through a chooser. FLAG_GRANT_READ_URI_PERMISSION lets the
         * receiving app open the content URI.
         */
        public final void shareFile(@NotNull Activity activity, @NotNull File file) {

            this.setContext(activity);
            try {
                // Must match the authority of a FileProvider the app declares; otherwise
                // getUriForFile throws IllegalArgumentException, which the catch below prints.
                String authority = "com.qrscanner.barcodescanner.qrcodereader.barcodereader.fileprovider";
                Uri contentUri = FileProvider.getUriForFile(activity.getApplicationContext(), authority, file);
                if (contentUri != null) {
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    ContentResolver resolver = activity.getApplicationContext().getContentResolver();
                    // The MIME type is whatever the provider reports for this URI, which
                    // FileProvider derives from the file extension.
                    String mime = resolver.getType(contentUri);
                    intent.setDataAndType(contentUri, mime);
                    // The text is the share_txt string, a line break, then a store page address
                    // ending in this app's package name.
                    String shareText = activity.getApplicationContext().getString(R.string.share_txt) + System.lineSeparator() + "https://play.google.com/store/apps/details?id=" + activity.getApplicationContext().getPackageName();
                    intent.putExtra(Intent.EXTRA_TEXT, shareText);
                    intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    activity.startActivity(Intent.createChooser(intent, "Choose an app"));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private StorageActions() {

        }

    }

    static {

        helper = new StorageActions();
    }
}
