/*
 * Robolectric tests that drive EGZJMainActivity, CustomGalleryActivity and Disppic end to end.
 * Each test starts from a freshly set-up main activity built by the field initializers. generate()
 * fills the form, clicks start and returns the intent that was launched. The checks cover the
 * notice dialog's buttons, the saved 720×1000 JPEG and its pixels, the empty-field toasts,
 * Disppic's display, deletion on destroy, and the picker round trip with its scaled preview.
 */
package com.quavetia.egaozhengjian;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

@RunWith(RobolectricTestRunner.class)
public class EGZJMainActivityTest {

	/**
	 * JUnit makes a new instance per test, so every test gets its own activity already through
	 * create, start and resume.
	 */
	private ActivityController<EGZJMainActivity> controller = Robolectric
			.buildActivity(EGZJMainActivity.class).setup();
	private EGZJMainActivity main = controller.get();

	private static void idle() {
		// Runs queued main-looper tasks, such as spinner selection callbacks posted after
		// setSelection, before later steps rely on them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/**
	 * JPEG compression shifts colours, so each RGB channel may differ by up to 7; alpha is
	 * ignored.
	 */
	private static void assertNear(int expected, int actual) {
		assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) < 8
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 8
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
	}

	private Intent generate() {
		main.nameinput.setText("李四");
		main.ageinput.setText("18");
		// Index 1 of this spinner is expected to yield "女", as the test below checks through
		// sexval.
		main.sexinput.setSelection(1);
		main.zjselect.setSelection(18);
		main.txselect.setSelection(3);
		idle();
		main.startbt.performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void noticeRejectFinishesAndAcceptOnlyDismisses() {
		// This is the dialog shown when main was set up: its negative button only dismisses it,
		// while the positive button on a second activity's dialog finishes that activity.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.titlenotice), shadowOf(dialog).getTitle());
		assertEquals(main.getString(R.string.messgage), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
		// A second activity is built so that its own dialog becomes the latest one.
		EGZJMainActivity other = Robolectric.buildActivity(EGZJMainActivity.class).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(other.isFinishing());
	}

	@Test
	public void generateDrawsChoicesSavesJpgAndStartsDisppic() {
		Intent intent = generate();
		assertEquals("女", main.sexval);
		assertEquals(Disppic.class.getName(), intent.getComponent().getClassName());
		assertEquals("李四.jpg", intent.getStringExtra("dispbitmap"));
		// The file name is the entered name plus ".jpg".
		Bitmap saved = BitmapFactory.decodeFile(new File(main.getFilesDir(), "李四.jpg").getPath());
		assertEquals(720, saved.getWidth());
		assertEquals(1000, saved.getHeight());
		// The bottom-right pixel (700, 980) should match sbz's top-left pixel, and (220, 345)
		// should match gfstx's top-left pixel.
		assertNear(main.mdrawbitmap.getBitmap(R.drawable.sbz).getPixel(0, 0), saved.getPixel(700, 980));
		assertNear(main.mdrawbitmap.getBitmap(R.drawable.gfstx).getPixel(0, 0), saved.getPixel(220, 345));
		// Counts pixels with red below 100 in the 50×260 block x 280–329, y 490–749 (13000
		// pixels); more than 100 shows that text was drawn there.
		int dark = 0;
		for (int x = 280; x < 330; x++) {
			for (int y = 490; y < 750; y++) {
				dark += Color.red(saved.getPixel(x, y)) < 100 ? 1 : 0;
			}
		}
		assertTrue(dark > 100);
	}

	@Test
	public void emptyNameThenEmptyAgeShowToastAndSaveNothing() {
		// An empty name is reported first; once the name is set, the empty age is reported.
		main.startbt.performClick();
		assertEquals(main.getString(R.string.nameempty), ShadowToast.getTextOfLatestToast());
		main.nameinput.setText("王五");
		main.startbt.performClick();
		assertEquals(main.getString(R.string.ageempty), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(main.getFilesDir(), "王五.jpg").exists());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void disppicShowsSavedCertificate() {
		// Feeding generate()'s intent to Disppic makes it read the same saved file.
		Disppic disppic = Robolectric.buildActivity(Disppic.class, generate()).setup().get();
		Bitmap bitmap = shown((ImageView) disppic.findViewById(R.id.dispimg));
		assertEquals(720, bitmap.getWidth());
		assertEquals(1000, bitmap.getHeight());
	}

	@Test
	public void onDestroyDeletesSavedJpg() {
		generate();
		// Driving main through destroy should remove the saved jpg.
		controller.pause().stop().destroy();
		assertFalse(new File(main.getFilesDir(), "李四.jpg").exists());
	}

	@Test
	public void pickerReturnsTappedPathAndPreviewShowsItScaled() throws Exception {
		// Inserts two 30×40 PNGs so the picker's query finds exactly two rows.
		for (String name : new String[] { "a.png", "b.png" }) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			Uri uri = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			try (OutputStream out = main.getContentResolver().openOutputStream(uri)) {
				Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		// Selecting index 5 should start the picker for a result with request code 100.
		main.txselect.setSelection(5);
		idle();
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(100, pick.requestCode);
		assertEquals(CustomGalleryActivity.class.getName(),
				main.getPackageManager().resolveActivity(pick.intent, 0).activityInfo.name);
		CustomGalleryActivity picker = Robolectric.buildActivity(CustomGalleryActivity.class, new Intent(pick.intent))
				.setup().get();
		GridView grid = (GridView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		// Idling lets the grid lay out its children before they are counted.
		idle();
		assertEquals(2, grid.getChildCount());
		// Taps the second cell, at position 1, which should return the path of "b".
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertTrue(result.getStringExtra("single_path").contains("/Pictures/b"));
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, result);
		Bitmap preview = shown(main.preimgv);
		// The preview is expected at a fixed 454×592, not at the source's 30×40.
		assertEquals(454, preview.getWidth());
		assertEquals(592, preview.getHeight());
		// A cancelled result with null data must leave the same bitmap object in the preview.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertSame(preview, shown(main.preimgv));
	}
}
