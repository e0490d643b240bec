/*
 * Renders text as a square QR code Bitmap with ZXing. MultiFormatWriter encodes the content into a
 * size-by-size BitMatrix using the shared HINTS, and each matrix bit is copied into an ARGB pixel
 * array. overlayLogo can then draw a logo, scaled to one fifth of the code's width, at the centre.
 * The shorter overloads paint set modules black, or in the given color, on white. Any exception
 * during encoding or drawing yields null instead of a Bitmap.
 */
package com.pelsalio.chealth.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class QrCodeGenerator {

    private QrCodeGenerator() {
    }

    /**
     * 图像生成所需要的参数
     */
    public static final Map<EncodeHintType, Object> HINTS = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);

    static {
        // HINTS is public and mutable and is shared by every call: UTF-8 lets non-ASCII text
        // encode, level H recovers roughly 30% damaged modules, which leaves room for a centre
        // logo, and margin 0 removes the quiet zone.
        HINTS.put(EncodeHintType.CHARACTER_SET, "utf-8");
        HINTS.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        HINTS.put(EncodeHintType.MARGIN, 0);
    }

    /**
     * 生成二维码图像,传入参数：内容、大小
     */
    public static Bitmap generateQrCode(String content, int size) {
        // Set modules are black on a white ground.
        return generateQrCode(content, size, Color.BLACK, Color.WHITE, null);
    }

    /**
     * 指定二维码颜色
     */
    public static Bitmap generateQrCode(String content, int size, int colorBackground) {
        // The given color paints the set modules, and the ground stays white.
        return generateQrCode(content, size, colorBackground, Color.WHITE, null);
    }

    /**
     * 指定二维码颜色和logo Bitmap
     */
    public static Bitmap generateQrCode(String content, int size, int colorBackground, Bitmap logo) {
        return generateQrCode(content, size, colorBackground, Color.WHITE, logo);
    }

    /**
     * 生成二维码，可以指定前景色和后景色以及显示的logo Bitmap
     */
    public static Bitmap generateQrCode(String content, int size, int colorBackground, int colorContent, Bitmap logo) {
        Bitmap bmp = null;
        try {
            // 转化为BitMatrix
            BitMatrix matrix = new MultiFormatWriter().encode(content,
                    BarcodeFormat.QR_CODE,
                    size, size, HINTS);

            // Pixels are stored row-major: in a 100-pixel code, x=3, y=2 lands at index 2*100+3 =
            // 203.
            int[] pixelsForBitmap = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Set matrix bits take colorBackground and clear bits take colorContent, so
                    // the first color argument paints the code's modules.
                    if (matrix.get(x, y)) {
                        pixelsForBitmap[y * size + x] = colorBackground;
                    } else {
                        pixelsForBitmap[y * size + x] = colorContent;
                    }
                }
            }

            Bitmap codeBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            codeBitmap.setPixels(pixelsForBitmap, 0, size, 0, 0, size, size);

            // overlayLogo returns the code bitmap unchanged when logo is null.
            bmp = overlayLogo(codeBitmap, logo);

        } catch (Exception e) {
            // 生成失败时返回null
        }
        return bmp;
    }

    /**
     * 将logo绘制到上面生成的二维码上
     */
    private static Bitmap overlayLogo(Bitmap codeBitmap, Bitmap logo) {
        if (codeBitmap == null || logo == null) {
            return codeBitmap;
        }
        // 获取图片的宽高
        int codeWidth = codeBitmap.getWidth();
        int codeHeight = codeBitmap.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        // For a 500-pixel code and a 200-pixel logo, 500/5/200 = 0.5, so the logo is drawn 100
        // pixels wide; the same factor is used on both axes, so the logo's aspect ratio is kept.
        float widthScale = codeWidth * 1.0f / 5.0f / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(codeWidth, codeHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(codeBitmap, 0, 0, null);
            // Scaling pivots on the centre, and the logo is then placed centred in unscaled
            // coordinates, so it stays centred: a 200-pixel logo at 150..350 in a 500-pixel code
            // ends up at 200..300.
            canvas.scale(widthScale, widthScale, codeWidth / 2, codeHeight / 2);
            canvas.drawBitmap(logo, (codeWidth - logoWidth) / 2, (codeHeight - logoHeight) / 2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            // On a drawing failure null is returned, so generateQrCode returns null as well.
            bitmap = null;
        }
        return bitmap;
    }
}
