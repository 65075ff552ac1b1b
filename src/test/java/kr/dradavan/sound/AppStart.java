/*
 * Robolectric test for the launch screen on a fixed 360 by 640 dp xhdpi screen. Native graphics
 * are on, so views really draw into the bitmap. The test picks and builds the activity, then lets
 * the main looper run. It prints the visible texts of the window and of any open dialog, and
 * paints both into one bitmap, with the dialog centred over a dimmed screen. printTexts walks the
 * view tree depth first.
 */
package kr.dradavan.sound;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host here (see README): -Dstart=launcher starts the
 * manifest's MAIN/LAUNCHER activity; -Dstart=0 or -Dstart=1 starts SmartSound directly as that
 * meter kind. It prints the texts on the screen and writes target/start-&lt;start&gt;.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		String start = System.getProperty("start", "launcher");
		Application app = RuntimeEnvironment.getApplication();
		Activity activity;
		if (start.equals("launcher")) {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
			// This needs exactly the MAIN/LAUNCHER entry in this package; if there is none, entry
			// is null and the next line throws.
			ResolveInfo entry = app.getPackageManager().resolveActivity(launch, 0);
			launch.setClassName(app, entry.activityInfo.name);
			// The class is loaded by name, and asSubclass fails unless it is an Activity. setup()
			// takes the activity through create, start and resume, and makes it visible.
			activity = Robolectric.buildActivity(Class.forName(entry.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
		} else {
			// Any start value other than launcher must parse as an integer, or this throws
			// NumberFormatException.
			activity = Meters.start(Integer.parseInt(start)).get();
		}
		// Ten idles of 200 ms each give two seconds of simulated time, so posted and delayed work
		// runs before the capture.
		for (int i = 0; i < 10; i++)
			Meters.idle(200);

		View screen = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
		printTexts(screen);
		// Width and height are clamped to 1 because createBitmap throws on a zero size, for
		// example when the window was never laid out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		screen.draw(canvas);
		// Only the latest dialog is drawn; earlier dialogs that are still open are ignored.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View dialogView = dialog.getWindow().getDecorView();
			System.out.println("== dialog");
			printTexts(dialogView);
			canvas.drawColor(0x80000000);
			// This centres the dialog. For example, a 720 px wide bitmap and a 600 px wide dialog
			// give a shift of 60 px.
			canvas.translate((bitmap.getWidth() - dialogView.getWidth()) / 2f, (bitmap.getHeight() - dialogView.getHeight()) / 2f);
			dialogView.draw(canvas);
		}
		// The path is relative to the working directory. The target directory must already exist,
		// or FileOutputStream throws.
		File png = new File("target/start-" + start + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screen written to " + png.getPath());
	}

	private static void printTexts(View view) {
		// INVISIBLE and GONE views are skipped along with their whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
