package com.quavetia.egaozhengjian;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * The start (not a test; mvn test leaves it out): runs the app in Robolectric as its host. It
 * starts the launcher activity through the package manager's launch intent and writes a picture
 * of the screen, the notice dialog over the main screen, to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * The test runner supplies the Robolectric environment. Any failure prints its trace and exits
	 * with 1.
	 */
	public static void main(String[] args) {
		for (Failure failure : JUnitCore.runClasses(Start.class).getFailures()) {
			System.err.println(failure.getTrace());
			System.exit(1);
		}
		System.exit(0); // the SDKs' worker threads would keep the JVM up
	}

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The activity comes from the manifest's launcher entry, so no class is hard-coded here.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		View screen = activity.getWindow().getDecorView();
		// The dialog has its own window, outside the activity's decor view, so it is drawn
		// separately.
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		screen.draw(canvas);
		// This centres the dialog. E.g. a 480-wide screen and a 400-wide dialog give an x offset
		// of 40, using integer division.
		canvas.translate((screen.getWidth() - dialog.getWidth()) / 2, (screen.getHeight() - dialog.getHeight()) / 2);
		dialog.draw(canvas);
		// The path is relative to the working directory, and target/ must already exist.
		File file = new File("target/start.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The screen: " + file);
	}
}
