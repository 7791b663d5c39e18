/*
 * Shows the photo named by the "path" extra under a left and a right frame image taken from two
 * parallel resource arrays. Previous and Next step through frame pairs via showFrame, and Info
 * opens Info. Done hands the layout and the path to GetScreenShot, whose message arrives through
 * mHandler on the main thread and starts Preview. The frame arrays stay open until onDestroy
 * recycles them.
 */
package com.solridex.Lovelock;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solridex.lovelock.util.Utilities;

/**
 * Sets the photo at the "path" extra under a two-half frame; done captures the framed photo and
 * opens Preview with it.
 */
public class Edit extends LoveLock {
	static final int PHOTO_PIXELS = 1024 * 1024;
	Activity thisActivity;
	String path;
	RelativeLayout rytEdit;
	ImageView imgFrameLeft, imgFrameRight;
	TypedArray framesLeft, framesRight;
	int frameIndex;

	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because a window feature can't be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit);
		thisActivity = this;
		path = getIntent().getStringExtra("path");

		rytEdit = (RelativeLayout) findViewById(R.id.rytEdit);
		ImageView imgEdit = (ImageView) findViewById(R.id.imgEdit);
		// Decoded to at most 1024 × 1024 pixels: a 3000 × 2000 photo is read at sample size 4,
		// which gives 750 × 500.
		imgEdit.setImageBitmap(Util.makeBitmap(path, PHOTO_PIXELS));
		imgFrameLeft = (ImageView) findViewById(R.id.imgFrameLeft);
		imgFrameRight = (ImageView) findViewById(R.id.imgFrameRight);
		framesLeft = getResources().obtainTypedArray(R.array.id_frame_left);
		framesRight = getResources().obtainTypedArray(R.array.id_frame_right);
		showFrame(0);

		setButton(R.id.btnPrevious, R.drawable.prev_normal, R.drawable.prev_select);
		setButton(R.id.btnNext, R.drawable.next_normal, R.drawable.next_select);
		setButton(R.id.btnDone, R.drawable.done_btn, R.drawable.done_btn_select);
		setButton(R.id.btnInfo, R.drawable.info_normal, R.drawable.info_select);
	}

	private void setButton(int id, int normal, int select) {
		Button button = (Button) findViewById(id);
		// The touch listener returns false, so this click listener still fires.
		button.setOnClickListener(new OnClick());
		button.setOnTouchListener(new OnTouchEvent(normal, select));
	}

	/** Shows frame pair index, wrapping at either end of the arrays. */
	void showFrame(int index) {
		// Adding the length first keeps the remainder non-negative: with 26 frames, index −1 gives
		// 25 and index 26 gives 0. The right array is read at the same index, so it needs as many
		// entries as the left.
		frameIndex = (index + framesLeft.length()) % framesLeft.length();
		imgFrameLeft.setImageResource(framesLeft.getResourceId(frameIndex, 0));
		imgFrameRight.setImageResource(framesRight.getResourceId(frameIndex, 0));
	}

	/** GetScreenShot's message: the folder of the capture and, as "from", the photo's path. */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Intent toPreview = new Intent(thisActivity, Preview.class);
			toPreview.putExtra("file_path", msg.getData().getString("file_path"));
			toPreview.putExtra("image_path", msg.getData().getString("from"));
			startActivity(toPreview);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		framesLeft.recycle();
		framesRight.recycle();
	}

	class OnClick implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnPrevious:
				showFrame(frameIndex - 1);
				break;
			case R.id.btnNext:
				showFrame(frameIndex + 1);
				break;
			case R.id.btnDone:
				new GetScreenShot(thisActivity, mHandler, path, rytEdit).execute();
				break;
			case R.id.btnInfo:
				Utilities.showActivity(thisActivity, Info.class);
				break;
			}
		}
	}
}
