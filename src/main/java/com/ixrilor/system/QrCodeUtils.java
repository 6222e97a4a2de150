/*
 * Renders a string as a QR code bitmap, requested at 350 by 350, with a logo painted over its
 * center. Each module becomes an opaque black or white pixel, except inside an 80-pixel square
 * around the center, which takes its pixels from the logo scaled to 80 by 80.
 */
package com.ixrilor.system;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * 二维码生成工具
 */
public final class QrCodeUtils {

	static int foregroundColor = 0xff000000; // 二维码的前景色
	static int backgroundColor = 0xffffffff; // 二维码的背景色
	
	/**
	 * 生成二维码
	 * @param url 二维码的内容
	 * @param logoBitmap 二维码中间的logo图片
	 * @return 返回二维码位图文件
	 * @throws Exception
	 */
	public static Bitmap createQrCode(String url, Bitmap logoBitmap) throws Exception {
		if(url == null || "".equals(url) || url.length()<=0){
			throw new Exception("url 不能为空或null。");
		}
		
		Matrix matrix = new Matrix();
		// A 160 by 120 logo gets scales 0.5 and about 0.667, so any logo ends up close to 80 by 80
		// pixels, the size of the square cleared below.
		float scaleWidth = ((float) 80) / logoBitmap.getWidth(); // 二维码中间大图标的宽
        float scaleHeight = ((float) 80) / logoBitmap.getHeight(); // 二维码中间大图标的高
	    matrix.setScale(scaleWidth, scaleHeight);
	    Bitmap bitmapP = Bitmap.createBitmap(logoBitmap, 0, 0, logoBitmap.getWidth(), logoBitmap.getHeight(), matrix, false);				
		
        
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		// Level H keeps the code readable with roughly 30% of it hidden, which leaves room for the
		// logo.
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix2 = new MultiFormatWriter().encode(url, BarcodeFormat.QR_CODE, 350, 350, hints);
		int width = matrix2.getWidth(); 
		int height = matrix2.getHeight();
		int halfW = width / 2;
		int halfH = height / 2;
		int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
	        for (int x = 0; x < width; x++) {
	        	// The strict bounds keep offsets 1 to 79 around the center. With width 350, halfW
	        	// is 175, so x runs from 136 to 214 and reads logo columns 1 to 79.
	        	if (x > halfW - 40 && x < halfW + 40 && y > halfH - 40 && y < halfH + 40) {  // 取一个正方形区域让出来放置一个较大的二维码中间logo
	        		pixels[y * width + x] =  bitmapP.getPixel(x - halfW + 40, y - halfH + 40); // 使图片保持居中
	        	}else if(matrix2.get(x, y)){
	        		pixels[y * width + x] = foregroundColor;
	        	}else {
	        		pixels[y * width + x] = backgroundColor;
	        	}
	        }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
	    return bitmap;
	}
}
