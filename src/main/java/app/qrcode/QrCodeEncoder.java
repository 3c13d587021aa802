/*
 * Renders text as a square black-and-white QR bitmap with ZXing and can stamp a logo at its
 * centre. encode builds the bit matrix and copies it into an ARGB pixel array, then passes the
 * bitmap to overlay. overlay draws the logo over a copy, scaled to a sixth of the code's width.
 * Encoding errors return null instead of throwing.
 */
package app.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.qrcode.QRCodeWriter;

public class QrCodeEncoder {

    private static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        if (bmp1 == null) {
            return null;
        }

        if (bmp2 == null) {
            return bmp1;
        }

        int bmp1W = bmp1.getWidth();
        int bmp1H = bmp1.getHeight();

        int bmp2W = bmp2.getWidth();
        int bmp2H = bmp2.getHeight();

        if (bmp1W == 0 || bmp1H == 0) {
            return null;
        }

        if (bmp2W == 0 || bmp2H == 0) {
            return bmp1;
        }

        // Scale that makes the logo one sixth of the code's width; a 600 px code and a 200 px logo
        // give 600 / 6 / 200 = 0.5.
        float scale = bmp1W * 1.00f / 6 / bmp2W;

        Bitmap bmOverlay = Bitmap.createBitmap(bmp1W, bmp1H, Bitmap.Config.ARGB_8888);

        try {
            Canvas canvas = new Canvas(bmOverlay);
            canvas.drawBitmap(bmp1, 0, 0, null);

            final int OUT_WIDTH = bmp1W / 2;
            final int OUT_HEIGHT = bmp1H / 2;

            // The canvas is scaled around its centre, and the logo is drawn at its unscaled
            // centred offset, so it stays centred. With 600 and 200, the logo starts at 200 and
            // ends up spanning 250 to 350.
            canvas.scale(scale, scale, OUT_WIDTH, OUT_HEIGHT);
            canvas.drawBitmap(bmp2, (bmp1W - bmp2W) / 2, (bmp1H - bmp2H) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
            bmOverlay = null;
        }
        return bmOverlay;
    }

    public static Bitmap encode(String content, int size, Bitmap logo, Map<EncodeHintType, ?> hints) {

        try {
            QRCodeWriter matrixWriter = new QRCodeWriter();
            BitMatrix bitMatrix = matrixWriter.encode(content, BarcodeFormat.QR_CODE, size, size, hints);

            int[] pixels = new int[size * size];
            int color = 0XFF000000;
            for (int x = 0; x < size; x++) {
                for (int y = 0; y < size; y++) {
                    // ZXing's get takes column then row, and here x is the row, so pixels are
                    // filled row by row, matching setPixels with a stride of size.
                    if (bitMatrix.get(y, x)) {
                        pixels[x * size + y] = color;
                    } else {
                        pixels[x * size + y] = 0XFFFFFFFF;
                    }
                }
            }

            // 生成原始的 QR 码
            Bitmap qrBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            qrBitmap.setPixels(pixels, 0, size, 0, 0, size, size);

            // overlay may return null if drawing fails, and that null is then returned.
            if (logo != null) {
                qrBitmap = overlay(qrBitmap, logo);
            }
            return qrBitmap;

        } catch (WriterException e) {
            e.printStackTrace();

            return null;
        }
    }
}
