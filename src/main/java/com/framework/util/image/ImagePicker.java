/*
 * Runs a photo-selection flow for one host activity. It starts the camera or a system picker,
 * sends the chosen image to the UCrop cropping screen, and reports the cropped Uri through an
 * ImageCallback. A single shared instance keeps the callback and the camera's output Uri between
 * the launch and its result. So setCallback must be called before takePhoto or pickImage, and the
 * host must forward its onActivityResult here. The crop's own result comes back through the same
 * method as UCrop.REQUEST_CROP.
 */
package com.framework.util.image;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;

import com.framework.R;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;

public class ImagePicker {

    private static ImagePicker instance;
    /**
     * Replaced on each setCallback call; takePhoto and onActivityResult do nothing while it is
     * null.
     */
    private ImageCallback callback;
    /**
     * Set by takePhoto and read when the capture result arrives, where it serves as both the
     * gallery file and the crop source.
     */
    private Uri photoUri;

    private ImagePicker() {

    }

    /**
     * Created on first use; later calls return the same object, which keeps callback and photoUri
     * across the activity round trip.
     */
    public static ImagePicker getInstance() {
        if (instance == null) {
            synchronized (ImagePicker.class) {
                if (instance == null) {
                    instance = new ImagePicker();
                }
            }
        }
        return instance;
    }

    public void setCallback(ImageCallback callback) {
        this.callback = callback;
    }

    public void takePhoto() {
        if (callback != null) {
            prepareOutputUri();
            // Below Android N the file Uri goes to the camera directly. From N on, a file Uri may
            // not be passed to another app, so a MediaStore row recording the file path is
            // inserted and its content Uri is given to the camera instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                callback.getActivity().startActivityForResult(
                        new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                .putExtra(MediaStore.EXTRA_OUTPUT, photoUri),
                        AspectRatio.REQUEST_CAPTURE);
            } else {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, photoUri.getPath());
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

                Uri uri = callback.getActivity().getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                callback.getActivity().startActivityForResult(
                        new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                .putExtra(MediaStore.EXTRA_OUTPUT, uri),
                        AspectRatio.REQUEST_CAPTURE);
            }
        }
    }

    public void pickImage() {
        // Before KitKat GET_CONTENT is used. From KitKat on, OPEN_DOCUMENT returns a document Uri
        // whose read access getPickedUri makes persistent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            callback.getActivity().startActivityForResult(
                    new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                    AspectRatio.REQUEST_GALLERY);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            callback.getActivity().startActivityForResult(intent, AspectRatio.REQUEST_DOCUMENT);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callback != null) {
            // Only RESULT_CANCELED and RESULT_OK are handled; any other result code is ignored.
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case AspectRatio.REQUEST_CAPTURE:
                        // The captured file is copied into the gallery before cropping starts, and
                        // the crop reads from photoUri.
                        saveToGallery(callback.getActivity(), photoUri);
                        // Every crop writes to the same cache file, image_header.jpg, so each
                        // result overwrites the one before it.
                        UCrop.of(photoUri, Uri.fromFile(new File(callback.getActivity().getCacheDir(), "image_header.jpg")))
                                .withAspectRatio(callback.getAspectRatio().aspectX, callback.getAspectRatio().aspectY)
                                .withOptions(createCropOptions(callback.getActivity()))
                                .withMaxResultSize(android.R.attr.maxWidth, android.R.attr.maxHeight)
                                .start(callback.getActivity());
                        break;
                    case AspectRatio.REQUEST_GALLERY:
                        if (data != null) {
                            UCrop.of(data.getData(), Uri.fromFile(new File(callback.getActivity().getCacheDir(), "image_header.jpg")))
                                    .withAspectRatio(callback.getAspectRatio().aspectX, callback.getAspectRatio().aspectY)
                                    .withOptions(createCropOptions(callback.getActivity()))
                                    .withMaxResultSize(android.R.attr.maxWidth, android.R.attr.maxHeight)
                                    .start(callback.getActivity());
                        } else {
                            // A missing result intent is reported as an unavailable image instead
                            // of starting a crop.
                            callback.onImageError(MSG_IMAGE_UNAVAILABLE);
                        }
                        break;
                    case AspectRatio.REQUEST_DOCUMENT:
                        if (data != null) {
                            UCrop.of(getPickedUri(callback.getActivity(), data), Uri.fromFile(new File(callback.getActivity().getCacheDir(), "image_header.jpg")))
                                    .withAspectRatio(callback.getAspectRatio().aspectX, callback.getAspectRatio().aspectY)
                                    .withOptions(createCropOptions(callback.getActivity()))
                                    .withMaxResultSize(android.R.attr.maxWidth, android.R.attr.maxHeight)
                                    .start(callback.getActivity());
                        } else {
                            callback.onImageError(MSG_IMAGE_UNAVAILABLE);
                        }
                        break;
                    case AspectRatio.REQUEST_PICK:
                        if (data != null) {
                            Bundle bundle = data.getExtras();
                            // REQUEST_PICK expects a Uri under EXTRA_PICK_URI and returns it to
                            // the callback without cropping.
                            Uri uri = bundle.getParcelable(AspectRatio.EXTRA_PICK_URI);
                            callback.onImageResult(uri);
                        } else {
                            callback.onImageError(MSG_OPERATION_FAILED);
                        }
                        break;
                    case UCrop.REQUEST_CROP:
                        // The cropped file's Uri is read from the crop result and is the final
                        // image given to the callback.
                        Uri uri = UCrop.getOutput(data);
                        callback.onImageResult(uri);
                        break;
                }
            }
        }
    }

    /**
     * Builds a file Uri in the external cache directory, named by createOutputFileName.
     */
    private void prepareOutputUri() {
        photoUri = Uri.fromFile(callback.getActivity().getExternalCacheDir())
                .buildUpon()
                .appendPath(createOutputFileName())
                .build();
    }

    private String createOutputFileName() {
        // The current millisecond in the name keeps one capture from reusing another's file,
        // giving names such as cropper_<millis>.jpg.
        return "cropper_" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Colors the crop screen's toolbar and status bar with the action_bar_bg color.
     */
    private UCrop.Options createCropOptions(Activity activity) {
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(ActivityCompat.getColor(activity, R.color.action_bar_bg));
        options.setStatusBarColor(ActivityCompat.getColor(activity, R.color.action_bar_bg));
        return options;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static Uri getPickedUri(Context context, Intent data) {
        Uri uri = data.getData();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Keeps only the read-grant bit of the result's flags and asks the resolver to persist
            // that grant, so the Uri stays readable beyond this activity session.
            int takeFlags = data.getFlags() & AspectRatio.READ_FLAG;
            context.getContentResolver().takePersistableUriPermission(uri, takeFlags);
        }
        return uri;
    }

    /**
     * Inserts a gallery copy through MediaStore, then broadcasts a media scan of the file. A
     * FileNotFoundException is only printed, so the crop still starts.
     */
    private void saveToGallery(Context context, Uri uri) {
        try {
            File file = new File(uri.getPath());
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), file.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    /**
     * Messages that onActivityResult passes to onImageError.
     */
    public static final String MSG_OPERATION_FAILED = "操作失败";
    public static final String MSG_IMAGE_UNAVAILABLE = "图片不可用";
}
