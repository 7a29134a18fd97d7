/*
 * Drives MainThread frame by frame under Robolectric: a proxy SurfaceHolder gives each frame a
 * fresh Canvas and ends the loop after a set count, taps are touch-downs at slot centres, and the
 * canvas draw log is parsed back into what each slot shows, kept in seen so tests pick pairs and
 * misses from faces already turned.
 */
package jp.eldeza.apli.pocketconcentration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

// At 480 x 854 px the 60 px cards stand 63 px apart, the first at (51, 60).
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h854dp")
public class GameTest {
	private	ActivityController<MainActivity>	controller;
	private	MainThread	thread;
	private	Canvas		canvas;
	/**
	 * Frames left to draw; the holder's post handler counts it down and ends the loop at zero.
	 */
	private	int			frames;
	private	int			tries;
	private	String[]	seen	= new String[54];	// the face seen at each slot, null once taken

	@Before
	public	void setUp() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		// A second thread, separate from the one the activity started; tests call its run()
		// directly through frames(), so they decide how many frames are drawn.
		thread = new MainThread(holder(), controller.get(), new Handler());
	}

	@After
	public	void tearDown() {
		if (!controller.get().isDestroyed()) {
			controller.destroy();
		}
	}

	// The host's surface: each frame draws on a new Canvas over a new Bitmap.
	private	SurfaceHolder holder() {
		return (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {SurfaceHolder.class}, (_proxy, _method, _args) -> {
			if (_method.getName().equals("lockCanvas")) {
				return canvas = new Canvas(Bitmap.createBitmap(480, 854, Bitmap.Config.ARGB_8888));
			}
			// Clearing the loop flag after the n-th posted frame lets run() return to the test.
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

	private	void tap(int _slot) {
		// Column is slot % 6 and row slot / 6, offset half a card (30 px) from the draw origin
		// (51, 60); slot 7 gives (144, 153).
		thread.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
				81 + 63 * (_slot % 6), 90 + 63 * (_slot / 6), 0));
	}

	// The image drawn first at each slot in the last frame: a face, "u" for a back, null if none.
	private	String[] faces() {
		String[] faces = new String[54];
		Matcher m = Pattern.compile("drawable/(\\w+) at \\((\\d+),(\\d+)\\)")
				.matcher(shadowOf(canvas).getDescription());
		while (m.find()) {
			// Inverse of tap on the draw origin: (114, 123) gives row 1, column 1, slot 7.
			int slot = (Integer.parseInt(m.group(3)) - 60) / 63 * 6 + (Integer.parseInt(m.group(2)) - 51) / 63;
			// Keeping the first draw stops the selection frame, drawn over the card, from
			// replacing its face.
			if (faces[slot] == null) {
				faces[slot] = m.group(1);
			}
		}
		return faces;
	}

	private	String text(int _i) {
		return shadowOf(canvas).getDrawnTextEvent(_i).text;
	}

	private	static	int num(String _face) {
		// Jokers count as 0; other names carry the number after a one-letter prefix.
		return _face.equals("j") ? 0 : Integer.parseInt(_face.substring(1));
	}

	// Turns two cards and waits out the pause: a pair leaves the grid, a miss shows its backs.
	private	void play(int _a, int _b) {
		tap(_a);
		frames(1);
		assertTrue(shadowOf(canvas).getDescription().contains(
				"drawable/sel at (" + (51 + 63 * (_a % 6)) + "," + (60 + 63 * (_a / 6)) + ")"));
		tap(_b);
		frames(1);
		seen[_a] = faces()[_a];
		seen[_b] = faces()[_b];
		assertNotEquals("u", seen[_a]);
		assertNotEquals("u", seen[_b]);
		// 21 frames outlast the pause, which the asserts below rely on.
		frames(21);
		++tries;
		// Pairs go by number alone, so two jokers (0 and 0) also pair.
		boolean pair = num(seen[_a]) == num(seen[_b]);
		assertEquals(pair ? null : "u", faces()[_a]);
		assertEquals(pair ? null : "u", faces()[_b]);
		if (pair) {
			seen[_a] = seen[_b] = null;
		}
	}

	private	void learn() {
		// Plays (0, 1), (2, 3) up to (52, 53), so every slot's face ends up seen.
		for (int i = 0; i < 54; i += 2) {
			play(i, i + 1);
		}
	}

	// Two slots still on the grid whose seen faces pair, or miss.
	private	int[] find(boolean _pair) {
		for (int a = 0; a < 54; ++a) {
			for (int b = a + 1; b < 54; ++b) {
				if (seen[a] != null && seen[b] != null && (num(seen[a]) == num(seen[b])) == _pair) {
					return new int[] {a, b};
				}
			}
		}
		return null;
	}

	@Test
	public	void startRunsTheThreadUntilDestroyed() throws Exception {
		// Reads the private field to reach the thread that onCreate started.
		Field f = MainActivity.class.getDeclaredField("thread");
		f.setAccessible(true);
		Thread started = (Thread) f.get(controller.get());
		assertTrue(started.isAlive());
		SurfaceView view = (SurfaceView) shadowOf(controller.get()).getContentView();
		assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 81, 90, 0)));
		controller.destroy();
		// The 5 s limit makes a thread that never stops fail the assert instead of hanging the
		// run.
		started.join(5000);
		assertFalse(started.isAlive());
	}

	@Test
	public	void turnCardsPairsLeaveAndMissesTurnBack() {
		frames(1);
		assertEquals("回数：0", text(0));
		learn();
		int[] pair = find(true);
		play(pair[0], pair[1]);
		assertEquals("回数：" + tries, text(0));
	}

	@Test
	public	void tapsOnPickedOrEmptySlotsOrDuringThePauseChangeNothing() {
		learn();
		int[] pair = find(true);
		play(pair[0], pair[1]);
		int[] miss = find(false);
		String[] before = faces();
		// pair[0] has been taken, so this tap must leave the grid as it was.
		tap(pair[0]);
		frames(1);
		assertArrayEquals(before, faces());
		tap(miss[0]);
		frames(1);
		String[] up = faces();
		// A tap on the already selected card and one on an empty slot must both be ignored over 30
		// frames.
		tap(miss[0]);
		tap(pair[1]);
		frames(30);
		assertArrayEquals(up, faces());
		tap(miss[1]);
		frames(1);
		int other = 0;
		while (seen[other] == null || other == miss[0] || other == miss[1]) {
			++other;
		}
		// Tapped during the pause after the miss, so it stays a back and adds no try.
		tap(other);
		frames(21);
		assertEquals("u", faces()[other]);
		assertEquals("u", faces()[miss[0]]);
		assertEquals("回数：" + (tries + 1), text(0));
	}

	@Test
	public	void clearStoresTheBestAndTheNextStartShowsIt() {
		learn();
		for (int[] p = find(true); p != null; p = find(true)) {
			play(p[0], p[1]);
		}
		assertEquals("ゲームクリア", text(0));
		assertEquals("クリアまでの試行回数：" + tries, text(1));
		assertEquals("今までで最小の回数：" + tries, text(2));
		assertEquals(tries, controller.get().getSharedPreferences("pocketconcentration",
				Activity.MODE_PRIVATE).getInt("mincnt", 0));
		// A new thread on the same activity must read the stored best when it starts.
		thread = new MainThread(holder(), controller.get(), new Handler());
		frames(1);
		assertEquals("回数：0  最小回数：" + tries, text(0));
	}

	@Test
	public	void resetDealsAnewAndKeepsNoTries() {
		play(0, 1);
		assertTrue(thread.onOptionsItemSelected(new RoboMenuItem(1)));
		frames(1);
		assertEquals("回数：0", text(0));
		// All 54 slots show a back, including any pair taken before the reset.
		for (String face : faces()) {
			assertEquals("u", face);
		}
	}

	@Test
	public	void privacyPolicyMenuShowsThePage() {
		RoboMenu menu = new RoboMenu(controller.get());
		assertTrue(controller.get().onCreateOptionsMenu(menu));
		// Item 2 is the privacy policy entry; clicking it loads its page into the view with id
		// webview.
		assertEquals("プライバシーポリシー", menu.findItem(2).getTitle());
		shadowOf(controller.get()).clickMenuItem(2);
		WebView webview = controller.get().findViewById(R.id.webview);
		assertEquals("https://app.example/android_appli/ex/privacy_policy.html",
				shadowOf(webview).getLastLoadedUrl());
	}
}
