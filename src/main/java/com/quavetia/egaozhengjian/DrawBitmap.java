/*
 * Helpers that load, stamp, scale and store bitmaps for the certificate images. The text and image
 * drawers each copy their input into a new mutable ARGB_8888 bitmap and return it, leaving the
 * input untouched, so calls chain by feeding each result into the next. Files are written to and
 * deleted from the context's files directory, and getDiskBitmap reads them back by full path.
 */
package com.quavetia.egaozhengjian;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 画图工具：在证件模板上写字、贴图，并把结果存进应用自己的文件夹
 */
public class DrawBitmap {

	private Context context;

	public DrawBitmap(Context context) {
		this.context = context;
	}

	public Bitmap getBitmap(int resource) {
		return BitmapFactory.decodeResource(context.getResources(), resource);
	}

	/**
	 * y is the text baseline, not its top, as Canvas.drawText uses it; the text is black and
	 * anti-aliased.
	 */
	public Bitmap drawTextToBitmap(Bitmap bitmap, String text, int x, int y, int textSize) {
		Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(textSize);
		new Canvas(result).drawText(text, x, y, paint);
		return result;
	}

	/**
	 * The image keeps its own pixel size, with its top-left corner at (x, y); any part beyond the
	 * base is clipped.
	 */
	public Bitmap drawimgtoBitmap(Bitmap base, Bitmap image, int x, int y) {
		Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
		new Canvas(result).drawBitmap(image, x, y, null);
		return result;
	}

	public Bitmap Bitmapchangesize(Bitmap bitmap, int width, int height) {
		// Filtering is on, so scaling smooths pixels instead of picking the nearest ones.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public void saveMyBitmap(Bitmap bitmap, String fileName) {
		try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName))) {
			// Even at quality 100 JPEG is lossy and drops alpha; a failed write is only printed,
			// so the caller is not told.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Bitmap getDiskBitmap(String path) {
		// Returns null when the file is absent or cannot be decoded.
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Matches on the name's ending, e.g. ".jpg" removes "李四.jpg" and keeps every file with another
	 * suffix.
	 */
	public void deleteimg(String suffix) {
		for (File file : context.getFilesDir().listFiles()) {
			if (file.getName().endsWith(suffix)) {
				file.delete();
			}
		}
	}
}
