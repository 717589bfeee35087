/*
 * Lists every image path in the external media store as a three-column grid of thumbnails, and
 * returns the tapped one to the caller as the "single_path" extra with RESULT_OK. onCreate asks
 * for the read permission that fits the platform level, then fills the adapter at once.
 * onRequestPermissionsResult fills it again from a fresh query, so a grid that was empty before
 * the grant gets its photos. Each cell loads its picture through the shared ImageLoader singleton.
 */
package com.quavetia.egaozhengjian;

import java.util.ArrayList;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图库选择：answers Action.ACTION_PICK with the tapped image's path in "single_path"
 */
public class CustomGalleryActivity extends Activity {

	/**
	 * Shared by the click listener and the permission callback, which both read or refill it.
	 */
	public GalleryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// From API 33 (TIRAMISU) images need READ_MEDIA_IMAGES; older levels use
		// READ_EXTERNAL_STORAGE.
		String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
				? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
		if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			// The request is asynchronous, so the first fill below can come back empty until the
			// callback runs.
			requestPermissions(new String[] { permission }, 0);
		}
		adapter = new GalleryAdapter(this);
		adapter.addAll(getGalleryPhotos());
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the file path string goes back, not a content URI; position indexes the
				// adapter's list.
				setResult(RESULT_OK, new Intent().putExtra("single_path",
						adapter.getItem(position).sdcardPath));
				finish();
			}
		});
		setContentView(grid);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Clearing first keeps the list from doubling; this runs whatever the grant result, so a
		// denial also queries again.
		adapter.clear();
		adapter.addAll(getGalleryPhotos());
	}

	/**
	 * Projects only the DATA column, so index 0 below is that path. There is no selection or sort
	 * order, so rows come in the provider's default order, and a null cursor gives an empty list.
	 */
	private ArrayList<CustomGallery> getGalleryPhotos() {
		ArrayList<CustomGallery> photos = new ArrayList<CustomGallery>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				CustomGallery item = new CustomGallery();
				item.sdcardPath = cursor.getString(0);
				photos.add(item);
			}
			cursor.close();
		}
		return photos;
	}

	public static class GalleryAdapter extends ArrayAdapter<CustomGallery> {

		public GalleryAdapter(Context context) {
			// Resource id 0 is never inflated, because getView below builds its own views.
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The cast holds because this adapter only ever hands out ImageViews for reuse.
			ImageView view = (ImageView) convertView;
			if (view == null) {
				view = new ImageView(getContext());
				// Fixed height of 240 pixels; the width fills the column.
				view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 240));
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			ImageLoader.getInstance().displayImage("file://" + getItem(position).sdcardPath, view);
			return view;
		}
	}
}
