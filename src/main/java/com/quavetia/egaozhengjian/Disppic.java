/*
 * Shows a picture saved earlier in the app's files directory: the "dispbitmap" extra names the
 * file, which is decoded through DrawBitmap into the dispimg view.
 */
package com.quavetia.egaozhengjian;

import java.io.File;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * 显示生成的证件图片
 */
public class Disppic extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disppic);
		File file = new File(getFilesDir(), getIntent().getStringExtra("dispbitmap"));
		((ImageView) findViewById(R.id.dispimg)).setImageBitmap(new DrawBitmap(this)
				.getDiskBitmap(file.getPath()));
	}
}
