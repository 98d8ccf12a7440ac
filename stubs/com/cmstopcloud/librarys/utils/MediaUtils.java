// Replacement for the vendor utility library (not served here), written from its callers:
// starts the camera (photo into the app's image folder), the gallery picker and the system crop
// screen, registers a new photo with the media store, and shrinks photos before they are
// uploaded. Shrinking keeps each file's path: the original is kept beside it as "<path>.bak"
// until deleteBakFile() puts the originals back once the uploads are done.
package com.cmstopcloud.librarys.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.entities.UploadFileEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MediaUtils {
    /** Longest side, in pixels, of an uploaded photo. */
    private static final int MAX_SIDE = 1280;
    /** Photos smaller than this (bytes) and within MAX_SIDE are uploaded as they are. */
    private static final long MAX_BYTES = 300 * 1024;
    private static final int JPEG_QUALITY = 85;
    private static final List<String> BAK_FILES = new ArrayList<>();

    public static void startCamera(Activity activity, int requestCode, String fileName) {
        activity.startActivityForResult(cameraIntent(fileName), requestCode);
    }

    public static void startCamera(Fragment fragment, int requestCode, String fileName) {
        fragment.startActivityForResult(cameraIntent(fileName), requestCode);
    }

    private static Intent cameraIntent(String fileName) {
        File dir = new File(AppConfig.IMAGE_FLODER_PATH);
        dir.mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, fileName)));
        return intent;
    }

    /** Makes a photo just taken into path visible to the gallery. */
    public static void afterCamera(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    public static void selectImageFromAlbum(Activity activity, int requestCode) {
        activity.startActivityForResult(albumIntent(), requestCode);
    }

    public static void selectImageFromAlbum(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(albumIntent(), requestCode);
    }

    private static Intent albumIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    /**
     * Opens the system crop screen on source with the aspect ratio aspectX:aspectY; the result is
     * written to output as PNG. scale lets small pictures be enlarged to fill the crop.
     */
    public static void startUCrop(Activity activity, int requestCode, Uri source, Uri output, int aspectX, int aspectY, boolean scale) {
        activity.startActivityForResult(cropIntent(source, output, aspectX, aspectY, scale), requestCode);
    }

    public static void startUCrop(Fragment fragment, int requestCode, Uri source, Uri output, int aspectX, int aspectY, boolean scale) {
        fragment.startActivityForResult(cropIntent(source, output, aspectX, aspectY, scale), requestCode);
    }

    private static Intent cropIntent(Uri source, Uri output, int aspectX, int aspectY, boolean scale) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("scale", scale);
        intent.putExtra("scaleUpIfNeeded", scale);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        return intent;
    }

    /**
     * On a worker thread, shrinks every "image" entry that is larger than MAX_SIDE or MAX_BYTES to
     * a JPEG within MAX_SIDE (turned upright by its EXIF orientation), then sends what to handler.
     */
    public static void startTransformImageTask(final List<UploadFileEntity> files, final int what, final Handler handler) {
        final List<UploadFileEntity> snapshot = new ArrayList<>(files);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (UploadFileEntity entity : snapshot) {
                    if ("image".equals(entity.getType())) {
                        try {
                            shrink(entity.getPath());
                        } catch (IOException | RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                }
                handler.sendEmptyMessage(what);
            }
        }, "transform-images").start();
    }

    private static void shrink(String path) throws IOException {
        File file = new File(path);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        if (longest <= 0 || (longest <= MAX_SIDE && file.length() <= MAX_BYTES)) {
            return;
        }
        File bak = new File(path + ".bak");
        if (!file.renameTo(bak)) {
            throw new IOException("cannot keep the original of " + path);
        }
        synchronized (BAK_FILES) {
            BAK_FILES.add(bak.getPath());
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longest / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(bak.getPath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        float scale = Math.min(1f, MAX_SIDE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(rotationOf(bak.getPath()));
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        FileOutputStream out = new FileOutputStream(file);
        try {
            result.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } finally {
            out.close();
            if (result != bitmap) {
                result.recycle();
            }
            bitmap.recycle();
        }
    }

    private static int rotationOf(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** Puts every original kept by the shrinking back in its place, which removes the .bak files. */
    public static void deleteBakFile() {
        synchronized (BAK_FILES) {
            for (String bakPath : BAK_FILES) {
                File bak = new File(bakPath);
                File original = new File(bakPath.substring(0, bakPath.length() - ".bak".length()));
                if (bak.exists()) {
                    original.delete();
                    bak.renameTo(original);
                }
            }
            BAK_FILES.clear();
        }
    }
}
