/*
 * Base activity of the app's screens. It creates the custom font helper in onCreate, turns the
 * back key into a call to appBackButtonClicked, and supplies two touch listeners that swap a
 * button's background or an image's source between a normal and a pressed drawable. Subclasses
 * must call super.onCreate before they use customFont, and they may override appBackButtonClicked
 * to change what back does.
 */
package com.solridex.Lovelock;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.solridex.lovelock.util.CustomFont;

/**
 * Base of the app's screens: loads the fonts once per screen and sends the back key to
 * appBackButtonClicked, which closes the screen.
 */
public class LoveLock extends Activity {
	protected CustomFont customFont;
	protected Activity superActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		superActivity = this;
		customFont = new CustomFont(this);
	}

	public void appBackButtonClicked() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			appBackButtonClicked();
			// Returning true consumes the back key, so the platform's own back handling never
			// runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Swaps the view background to select on press and back to normal on release or cancel.
	 */
	public class OnTouchEvent implements View.OnTouchListener {
		int normal, select;

		public OnTouchEvent(int normal, int select) {
			this.normal = normal;
			this.select = select;
		}

		public boolean onTouch(View v, MotionEvent event) {
			int touchAction = event.getAction();

			// Any other action, such as a move, leaves the drawable as it is.
			if (touchAction == MotionEvent.ACTION_DOWN)
				v.setBackgroundResource(select);
			else if (touchAction == MotionEvent.ACTION_UP
					|| touchAction == MotionEvent.ACTION_CANCEL)
				v.setBackgroundResource(normal);

			// false lets the click listener still receive the event.
			return false;
		}
	}

	/**
	 * Same press effect for ImageViews, using the image source.
	 */
	public class OnImageTouchEvent implements View.OnTouchListener {
		int normal, select;

		public OnImageTouchEvent(int normal, int select) {
			this.normal = normal;
			this.select = select;
		}

		public boolean onTouch(View v, MotionEvent event) {
			ImageView img = (ImageView) v;
			int touchAction = event.getAction();

			try {
				if (touchAction == MotionEvent.ACTION_DOWN)
					img.setImageResource(select);
				else if (touchAction == MotionEvent.ACTION_UP
						|| touchAction == MotionEvent.ACTION_CANCEL)
					img.setImageResource(normal);
			} catch (OutOfMemoryError e) {
				// A failed decode leaves the previous image in place, and the touch is still
				// passed on.
				e.printStackTrace();
			}

			return false;
		}
	}
}
