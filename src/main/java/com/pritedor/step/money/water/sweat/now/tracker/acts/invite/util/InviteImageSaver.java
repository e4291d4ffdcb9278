/*
 * Saves a picture of a view to shared storage so it can be shared. saveImageWithPermission is the
 * entry point: it stores the activity in a static field, checks storage permissions below Android
 * Q, then hands the bitmap to saveBitmap. saveBitmap writes a file on external storage before Q
 * and a MediaStore entry from Q on, shows a success or failure toast, and returns the path or
 * content URI string. An empty string means failure or a pending permission request.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.InvitePrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class InviteImageSaver {

    /**
     * saveImageWithPermission sets this field. saveBitmap reads it for toasts and
     * saveToExternalStorage reads it for the scanner broadcast, so it must hold an activity before
     * either save path runs.
     */
    public static Activity activity;

    /**
     * For an ImageView holding a BitmapDrawable, this returns that drawable's own bitmap. Any
     * other view is drawn at its current size into a new ARGB_8888 bitmap, so createBitmap throws
     * if the view has a width or height of 0.
     */
    public static Bitmap captureView(View view){


        if (view instanceof ImageView){
            Drawable drawable = ((ImageView)view).getDrawable();
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable)drawable;
                return bd.getBitmap();
            }
        }


        Bitmap bitmap = null;
        view.clearFocus();
        bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            // Detaches the bitmap from the canvas before the bitmap is returned.
            canvas.setBitmap(null);
        }
        return bitmap;
    }

    /**
     * Stops at the first permission that is not granted; if no permissions are passed, it returns
     * true.
     */
    public static boolean hasPermissions(Context context,String... permissions){
        for (String permission : permissions) {
            boolean isOk = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            if (!isOk){
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the writer's path or URI string, or an empty string on failure; a null bitmap
     * returns at once with no toast.
     */
    public static String saveBitmap(Context context, Bitmap bitmap){

        String result = "";
        if(bitmap == null) {
            return result;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            result = saveToExternalStorage(context, bitmap);
        } else {
            result = saveToMediaStore(context, bitmap);
        }

        if (!TextUtils.isEmpty(result)) {
            Toast.makeText(activity, R.string.invite_save_image_success, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.invite_save_image_failed, Toast.LENGTH_SHORT).show();
        }

        return result;

    }

    public static String saveToExternalStorage(Context context, Bitmap bitmap){

        // The folder sits directly under the external storage root, and mkdir creates only this
        // last level.
        String exportPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + context.getString(R.string.invite_save_folder);
        File exportPathFile = new File(exportPath);
        if (!exportPathFile .exists()){
            exportPathFile .mkdir();
        }


        // The file name is fixed, so each save replaces the previous image.
        File imageFile = new File(exportPathFile, "daily_habit_share.png");

        boolean saved  = false;
        Uri uri = null;

        try {

            try (FileOutputStream outStream = new FileOutputStream(imageFile)) {
                // compress writes JPEG at quality 60, and its boolean result, not an exception,
                // reports a failed encode.
                saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outStream);
                outStream.flush();
                outStream.close();
            }
            uri = Uri.fromFile(imageFile);

            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            // The scan broadcast is sent even when compress returned false; only the return value
            // reflects that.
            activity.sendBroadcast(intent);

            if (saved){
                return imageFile.getAbsolutePath();
            }else {
                return "";
            }

        } catch (IOException e){
            e.printStackTrace();
            return "";
        }
    }

    public static String saveToMediaStore(Context context, Bitmap bitmap) {
        long saveTime = System.currentTimeMillis();
        ContentValues contentValues = new ContentValues();
        String directory = Environment.DIRECTORY_PICTURES + File.separator + context.getString(R.string.invite_save_folder);
        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, directory);
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, "daily_habit_share.png");
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        contentValues.put(MediaStore.Images.Media.DATE_ADDED, saveTime / 1000);
        contentValues.put(MediaStore.Images.Media.DATE_MODIFIED, saveTime / 1000);
        // A pending row expires one day after it is inserted. For example, saveTime 5,000,000 ms
        // gives DATE_ADDED 5,000 and DATE_EXPIRES (5,000,000 + 86,400,000) / 1000 = 91,400
        // seconds.
        contentValues.put(MediaStore.Images.Media.DATE_EXPIRES, (saveTime + DateUtils.DAY_IN_MILLIS) / 1000);
        contentValues.put(MediaStore.Images.Media.IS_PENDING, 1);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        try {
            try (OutputStream out = resolver.openOutputStream(uri)) {
                // PNG is lossless, so the quality of 100 has no effect, and a failed encode
                // returns before the row is published.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    return "";
                }
            }

            // publish the entry once the image has been written
            contentValues.clear();
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
            // Clearing DATE_EXPIRES keeps the published image from being removed at the expiry set
            // earlier.
            contentValues.putNull(MediaStore.Images.Media.DATE_EXPIRES);
            resolver.update(uri, contentValues, null, null);

        } catch (IOException e) {
            // ContentResolver.delete(Uri, Bundle) exists only from API 30, so on Android Q the
            // pending row is left in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                resolver.delete(uri, null);
            }
            return "";
        }
        return uri.toString();
    }

    /**
     * Below Q, saving goes ahead only once read and write storage are granted. Otherwise it
     * requests both with request code 10 and returns an empty string, so the caller must save
     * again after the permission result. From Q on, saving proceeds directly.
     */
    public static String saveImageWithPermission(Activity activity,Bitmap bitmap){

        InviteImageSaver.activity = activity;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String permissions[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (InviteImageSaver.hasPermissions(InviteImageSaver.activity, permissions)){

                InvitePrefs invitePrefs = InvitePrefs.instance;
                // Records the grant in InvitePrefs, writing only when the flag is not already set.
                boolean isReadPermissionGranted = invitePrefs.isImagePermissionGranted(activity);
                if (!isReadPermissionGranted){
                    invitePrefs.setImagePermissionGranted(activity, true);
                }

                return InviteImageSaver.saveBitmap(activity, bitmap);
            }else {
                ActivityCompat.requestPermissions(activity, permissions, 10);
                return "";
            }
        }else {
            return InviteImageSaver.saveBitmap(activity, bitmap);
        }

    }


}
