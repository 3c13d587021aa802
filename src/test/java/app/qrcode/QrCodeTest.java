/*
 * Encodes a share link into a 300 x 300 bitmap using UTF-8, error correction level H and zero
 * margin. It then copies the pixels into ZXing's luminance source and decodes them with
 * QRCodeReader, which must return the exact link.
 */
package app.qrcode;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * A share card's QR code, made with the hints the share cards use, reads back as its link.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    @Test
    public void qrCodeReadsBackAsItsLink() throws Exception {
        String link = "https://m.broker.example/share?code=00700&market=hk";

        Bitmap bitmap = QrCodeEncoder.encode(link, 300, null, Map.of(EncodeHintType.CHARACTER_SET, "utf-8",
                EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H, EncodeHintType.MARGIN, 0));

        // getPixels copies ARGB ints row by row with a stride of 300, the layout
        // RGBLuminanceSource expects.
        int[] pixels = new int[300 * 300];
        bitmap.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        RGBLuminanceSource source = new RGBLuminanceSource(300, 300, pixels);
        // HybridBinarizer turns the luminance into black and white before the reader locates and
        // decodes the code.
        assertEquals(link, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }
}
