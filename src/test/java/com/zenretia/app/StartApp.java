package com.zenretia.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import com.zenretia.app.login.activities.StartActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): starts the app as its launcher would, optionally logs in through
 * the login screen (-Dzenretia.user, -Dzenretia.password) and opens a deep link (-Dzenretia.link),
 * then prints the texts on screen and writes a screenshot to target/screenshots/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestCase {

	@Test
	public void start() throws Exception {
		String user = System.getProperty("zenretia.user");
		String password = System.getProperty("zenretia.password");
		String link = System.getProperty("zenretia.link");

		if (user != null && password != null) {
			logIn(user, password);
		} else {
			launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
			follow(StartActivity.class);
		}
		if (link != null) {
			launch(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
			settle();
			if (peekStarted() != null) {
				followAny();
			}
		}
		// Long enough for the screen's backend calls to come back.
		for (int i = 0; i < 4; i++) {
			settle();
		}

		Activity activity = top();
		System.out.println("Screen: " + activity.getClass().getName());
		for (String text : texts(activity)) {
			System.out.println("  " + text);
		}
		printMarkers(activity.getWindow().getDecorView());
		File file = new File("target/screenshots/" + activity.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	/** The map stand-in draws no markers, so the markers of each map on screen are printed. */
	private static void printMarkers(View view) {
		if (view instanceof MapView && view.isShown()) {
			for (Marker marker : ((MapView) view).getMap().getMarkers()) {
				System.out.println("  [map marker] " + marker.getTitle() + " at " + marker.getPosition());
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printMarkers(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
