package com.tormelin.common.bitmaps;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Copies the rectangle at (left, top) into a new ARGB_8888 bitmap and dims every colour channel
 * above 128.
 */
public class CropProcessor implements ImageProcessor
{
	private int left = 0,top;
	int cropHeight, cropWidth;
	
	public CropProcessor(int left, int top,
			int width, int height) {
		this.left = left;
		this.top = top;
		cropHeight = height;
		cropWidth = width;
	}

	@Override
	public Bitmap process(Bitmap src) {
		
		// The rectangle is clamped to the source bounds so getPixels stays inside the bitmap. The
		// clamped size is kept in locals, so the fields keep the requested size.
		int cropHeight = this.cropHeight, cropWidth = this.cropWidth;
		if(top+cropHeight > src.getHeight()) {
			cropHeight = src.getHeight()-top;
		}
		
		if(left+cropWidth > src.getWidth()) {
			cropWidth = src.getWidth()-left;
		}
		
		Bitmap dst = Bitmap.createBitmap(cropWidth, // 截取的宽度  
                cropHeight, // 截取的高度  
                Bitmap.Config.ARGB_8888);
		
		int[] pixels = new int[cropWidth * cropHeight];
		// The stride equals cropWidth, so rows are packed back to back in pixels.
		src.getPixels(pixels, 0, cropWidth, left, top, cropWidth, cropHeight);
		
		// Channels above 128 drop to three quarters, e.g. 200 becomes 150. Alpha is kept.
		for (int i = 0; i < pixels.length; i++) {
			int r, g, b, a;
			r = Color.red(pixels[i]);
			if (r>128) {
				r = r*3 / 4;
			}
			g = Color.green(pixels[i]);
			if (g>128) {
				g = g * 3 / 4;
			}
			b = Color.blue(pixels[i]);
			if(b>128) {
				b = b * 3 / 4;
			}
			a = Color.alpha(pixels[i]);
			
			pixels[i] = Color.argb(a, r, g, b);
		}
		
		dst.setPixels(pixels, 0, cropWidth, 0, 0, cropWidth, cropHeight);		
		
		return dst;
	}

}
