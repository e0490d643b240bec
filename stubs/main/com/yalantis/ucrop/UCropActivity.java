// Stand-in for the uCrop library (not served by any registry here): the crop screen that UCrop.start opens.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops without asking: it reads the input image, cuts the largest centred rectangle of the asked
 * aspect ratio (the whole image when no ratio was given), scales it down to fit the largest result
 * size when it is bigger, writes it as JPEG to the output Uri and finishes with RESULT_OK and the
 * output Uri (UCrop.getOutput). If the image cannot be read or written it finishes with
 * RESULT_ERROR and the exception under the error extra. It shows no screen of its own, so of the
 * options only the status bar colour is used.
 */
public class UCropActivity extends Activity {

    public static final int RESULT_ERROR = 96;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && intent.hasExtra(UCrop.EXTRA_STATUS_BAR_COLOR)) {
            getWindow().setStatusBarColor(intent.getIntExtra(UCrop.EXTRA_STATUS_BAR_COLOR, Color.BLACK));
        }
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            if (input == null || output == null) {
                throw new IOException("Both input and output Uri must be given");
            }
            Bitmap cropped = crop(input,
                    intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0),
                    intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0), intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
            OutputStream out = openOutput(output);
            try {
                if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    throw new IOException("Could not write " + output);
                }
            } finally {
                out.close();
                cropped.recycle();
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (IOException | RuntimeException e) {
            setResult(RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private Bitmap crop(Uri input, float aspectX, float aspectY, int maxWidth, int maxHeight) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(input, bounds);
        int width = bounds.outWidth;
        int height = bounds.outHeight;
        if (width <= 0 || height <= 0) {
            throw new IOException("Not an image: " + input);
        }
        // the centred crop, in the image's own pixels
        int cropW = width;
        int cropH = height;
        if (aspectX > 0 && aspectY > 0) {
            float ratio = aspectX / aspectY;
            if ((float) width / height > ratio) {
                cropW = Math.max(1, Math.round(height * ratio));
            } else {
                cropH = Math.max(1, Math.round(width / ratio));
            }
        }
        // the size of the result: the crop, scaled down to fit the largest size
        float scale = 1f;
        if (maxWidth > 0 && cropW > maxWidth) {
            scale = Math.min(scale, (float) maxWidth / cropW);
        }
        if (maxHeight > 0 && cropH > maxHeight) {
            scale = Math.min(scale, (float) maxHeight / cropH);
        }
        int outW = Math.max(1, Math.round(cropW * scale));
        int outH = Math.max(1, Math.round(cropH * scale));

        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        int sample = 1;
        while (cropW / (sample * 2) >= outW && cropH / (sample * 2) >= outH) {
            sample *= 2;
        }
        decodeOptions.inSampleSize = sample;
        Bitmap full = decode(input, decodeOptions);
        if (full == null) {
            throw new IOException("Could not decode " + input);
        }
        float sx = (float) full.getWidth() / width;
        float sy = (float) full.getHeight() / height;
        int w = Math.max(1, Math.min(full.getWidth(), Math.round(cropW * sx)));
        int h = Math.max(1, Math.min(full.getHeight(), Math.round(cropH * sy)));
        int x = (full.getWidth() - w) / 2;
        int y = (full.getHeight() - h) / 2;
        Bitmap cut = Bitmap.createBitmap(full, x, y, w, h);
        Bitmap result = (w == outW && h == outH) ? cut : Bitmap.createScaledBitmap(cut, outW, outH, true);
        if (cut != full && cut != result) {
            cut.recycle();
        }
        if (full != result) {
            full.recycle();
        }
        return result;
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = openInput(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private InputStream openInput(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return new FileInputStream(new File(uri.getPath()));
        }
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        return in;
    }

    private OutputStream openOutput(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            File file = new File(uri.getPath());
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            return new FileOutputStream(file);
        }
        OutputStream out = getContentResolver().openOutputStream(uri);
        if (out == null) {
            throw new IOException("Cannot open " + uri);
        }
        return out;
    }
}
