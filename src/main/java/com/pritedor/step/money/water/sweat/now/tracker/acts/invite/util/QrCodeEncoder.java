/*
 * Renders a string as a black-and-white QR code bitmap of the requested size using ZXing. It
 * returns null for null or empty input or when encoding throws a WriterException.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeEncoder {


    public static Bitmap createQrCode(String data, int width, int height) {

        try {
            if (data == null || "".equals(data) || data.length() < 1) {
                return null;
            }

            //配置参数
            Hashtable hst = new Hashtable();

            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

            // The loops below read only the first width columns and height rows of this matrix.
            BitMatrix matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, width,
                    height, hst);
            int[] pixels = new int[width * height];
            // x walks rows, y walks columns, and matrix.get takes (column, row). Pixels are stored
            // row by row, so in a 3-wide image row 1, column 2 is index 1*3+2 = 5. A dark module
            // becomes opaque black and any other becomes opaque white.
            for (int x = 0;x <height; x++){
                for (int y = 0; y < width; y++){
                    if (matrix.get(y,x)){
                        pixels[x*width+y] = 0xff000000;
                    }else {
                        pixels[x*width+y] = 0xffffffff;
                    }
                }
            }

            Bitmap finalB = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            finalB.setPixels(pixels, 0, width, 0, 0, width, height);
            return finalB;

        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;


    }


}
