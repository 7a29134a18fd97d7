/*
 * Puts a bare SurfaceView on screen and gives its holder to a MainThread that draws, handles
 * touches and builds the options menu; the activity just forwards touches and menu calls to it and
 * clears the thread's loop flag on destroy.
 */
package jp.eldeza.apli.pocketconcentration;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;

public class MainActivity extends Activity {
	private	MainThread	thread	= null;

	@Override
	protected	void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		SurfaceView view = new SurfaceView(this);
		setContentView(view);
		// The thread must exist before the listener below, whose lambda reads this field on every
		// touch.
		thread = new MainThread(view.getHolder(), this, new Handler());
		// onTouch gets the view's own coordinates, below the action bar.
		view.setOnTouchListener((_view, _event) -> thread.onTouchEvent(_event));
		thread.start();
	}

	@Override
	public	boolean onCreateOptionsMenu(Menu _menu) {
		return thread.onCreateOptionsMenu(_menu);
	}

	@Override
	public	boolean onPrepareOptionsMenu(Menu _menu) {
		return thread.onPrepareOptionsMenu(_menu);
	}

	@Override
	public	boolean onOptionsItemSelected(MenuItem _item) {
		return thread.onOptionsItemSelected(_item);
	}

	@Override
	protected	void onDestroy() {
		thread.setThreadLoop(false);
		super.onDestroy();
	}
}
