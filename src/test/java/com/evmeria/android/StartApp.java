/*
 * Drives a first launch end to end under Robolectric and saves a PNG of the screen it stops on.
 * start() starts the API server through AppRunner, then loops over started intents, beginning with
 * the launcher intent. Each pass builds that activity, runs the looper, and steps past the guide
 * pager or the age screen if one is showing. It then takes the next intent from AppRunner.next().
 * The loop ends on MainActivity or when no intent comes back, and the last activity built is drawn
 * into a bitmap.
 */
package com.evmeria.android;

import static com.evmeria.android.AppRunner.idle;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evmeria.android.istory.MainActivity;
import com.evmeria.android.istory.MarkAgeActivity;
import com.evmeria.android.istory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program (README): the API stand-in on loopback, the app from its launcher intent, then as a user would
 * on a first launch: through the guide and the age screen to the home tabs; saves the screen reached as
 * target/start-screen.png. Left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		AppRunner.server();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Holds the last activity built; that one is drawn after the loop.
		Activity screen = null;
		while (intent != null) {
			// Loading the component's class by name lets the loop build whatever screen the app
			// starts rather than a fixed list; setup() takes it through create, start and resume.
			screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			System.out.println("StartApp: " + screen.getClass().getSimpleName());
			// Gives the new screen 4000 ms of looper time so delayed work, such as a splash timer,
			// can fire before the checks below.
			idle(4000);
			if (screen instanceof MainActivity) {
				break;
			}
			ViewPager guide = (ViewPager) screen.findViewById(R.id.welcome_vp);
			if (guide != null && guide.isShown()) {
				// Jumps straight to the last page, count minus one, because the enter button
				// clicked next lives on that page.
				guide.setCurrentItem(guide.getAdapter().getCount() - 1);
				screen.findViewById(R.id.welcome_item_last_comein_btn).performClick();
			}
			if (screen instanceof MarkAgeActivity) {
				screen.findViewById(R.id.markage_birthday_rl).performClick();
				idle(400);
				((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				idle(100);
				screen.findViewById(R.id.markage_submit_tv).performClick();
				final Activity markAge = screen;
				// Waits for the age screen to finish, so the activity it starts is recorded before
				// next() is read.
				AppRunner.waitUntil(() -> markAge.isFinishing());
			}
			intent = AppRunner.next();
		}
		View decor = screen.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps full colour and
		// alpha.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality argument of 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("StartApp: saved " + png.getAbsolutePath());
	}
}
