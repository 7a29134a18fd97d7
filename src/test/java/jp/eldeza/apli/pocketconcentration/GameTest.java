package jp.eldeza.apli.pocketconcentration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h854dp")
public class GameTest {
	private	ActivityController<MainActivity>	controller;
	private	MainThread	thread;
	private	Canvas	canvas;
	private	int		frames;

	@Before
	public	void setUp() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		thread = new MainThread(holder(), controller.get(), new Handler());
	}

	@After
	public	void tearDown() {
		controller.destroy();
	}

	// The host's surface: each frame draws on a new Canvas over one Bitmap.
	private	SurfaceHolder holder() {
		Bitmap screen = Bitmap.createBitmap(480, 854, Bitmap.Config.ARGB_8888);
		return (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {SurfaceHolder.class}, (_proxy, _method, _args) -> {
			if (_method.getName().equals("lockCanvas")) {
				return canvas = new Canvas(screen);
			}
			if (_method.getName().equals("unlockCanvasAndPost") && --frames <= 0) {
				thread.setThreadLoop(false);
			}
			return null;
		});
	}

	private	void frames(int _n) {
		frames = _n;
		thread.setThreadLoop(true);
		thread.run();
	}

	@Test
	public	void probe() {
		frames(1);
		System.out.println(shadowOf(canvas).getDescription());
		System.out.println(shadowOf(canvas).getTextHistoryCount() + " " + shadowOf(canvas).getDrawnTextEvent(0).text);
	}
}
