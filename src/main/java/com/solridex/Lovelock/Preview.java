/*
 * Shows a screenshot as two side-by-side halves, each under a lock-screen style clock, and lets
 * the user save or email either half as a PNG or share a screenshot to Facebook or Instagram.
 * After the first layout pass, the "screenshot" file in the temp directory from the launching
 * intent is decoded, split on a worker thread into halves kept in an ImageManager, and shown in
 * the two frames. The screen has two modes, preview and save, told apart by the header label's
 * text; back and next move between them. Save and mail go through the SaveImage task. Sharing
 * first captures a screenshot through GetShareImageScreenShot, whose message to mHandlerScreenShot
 * starts a Facebook upload or an Instagram share intent.
 */
package com.solridex.Lovelock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solridex.lovelock.facebook.AsyncFacebookRunner;
import com.solridex.lovelock.facebook.BaseRequestListener;
import com.solridex.lovelock.facebook.DialogError;
import com.solridex.lovelock.facebook.Facebook;
import com.solridex.lovelock.facebook.FacebookError;
import com.solridex.lovelock.facebook.SessionEvents;
import com.solridex.lovelock.facebook.SessionStore;
import com.solridex.lovelock.util.Utilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the preview's whole state; the inner classes and anonymous listeners below read
 * and write its fields directly.
 */
public class Preview extends Activity {

	/**
	 * Kept so inner classes and anonymous listeners can pass the activity as a Context without
	 * writing Preview.this.
	 */
	Activity thisActivity;

	/**
	 * file_path is the temp directory named in the intent extras, holding the "screenshot" file;
	 * it is removed after loading and again on back and destroy. image_path is set by
	 * mHandlerScreenShot to the share screenshot's absolute path and read by UploadPhoto and the
	 * Instagram intent.
	 */
	String file_path = "", image_path = "";
	/**
	 * Maps a side key ("right_side_image" or "left_side_image") to the path of the PNG SaveImage
	 * last wrote for it; sendImageToEMailAddress attaches that path.
	 */
	HashMap<String, String> mapFileName = new HashMap<String, String>();

	// FRAMELAYOUT INIT
	FrameLayout lytFrameRight, lytFrameLeft;

	// ALL LINEAR LAYOUT INIT
	LinearLayout lnrSaveSlide, lnrSaveShare, lnrPreviewShare;

	// ALL BUTTON INIT
	Button btnBack, btnNext, btnRightSideImage, btnLeftSideImage, btnShare;

	// ALL IMAGEVIEW INIT
	ImageView imgFrameLeft, imgFrameRight, imgFaceBook, imgInstagram, imgMail,
			imgSave;

	// ALL LABEL INIT
	TextView lblPreview, lblLockTimeLeft, lblLockTimeRight, lblLockHourFormatLeft,
			lblLockHourFormatRight, lblLockDateLeft, lblLockDateRight;

	// ALL RELATIVE LAYOUT INIT
	RelativeLayout lnrLeftLockScreen, lnrRightLockScreen;

	// RESOURCES INIT
	Resources res;

	// BUNDLE INIT
	Bundle extras;

	// PROGRESS DIALOG INIT
	ProgressDialog loading;

	// TEXTVIEW INIT
	TextView lblAlertMessage;

	// BITMAP INIT
	Bitmap editedBitmap;

	// ANIMATION INIT
	Animation SlideUp, SlideDown;

	// Calendar Varible
	Calendar calender;

	/**
	 * Created in the global layout callback, not in onCreate, so it is null until the first layout
	 * pass has run.
	 */
	ImageManager imageManager;
	/**
	 * Holds the doubled-size copies SaveImage makes, keyed from saveCount upward; they are
	 * recycled when each save task finishes.
	 */
	ImageSaveManager imageSaveManager;
	ArrayList<Bitmap> chunkedImages;
	/**
	 * A fresh receiver is built in each onResume and unregistered in onPause.
	 */
	BroadcastReceiver _broadcastReceiver;
	private Facebook mFacebook;
	private AsyncFacebookRunner mAsyncRunner;
	public final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	/**
	 * Built during construction on the main thread, so runnables posted to it run on the UI
	 * thread.
	 */
	Handler mHandler = new Handler();
	/**
	 * Permissions requested whenever authorize is called, from the share button, the handler or
	 * the logout listener.
	 */
	private static final String[] PERMISSIONS = new String[] {
			"publish_stream", "read_stream", "offline_access" };
	String strCameraImgFileName = "";
	/**
	 * The first Facebook share captures a new share screenshot; later Facebook shares reuse the
	 * image_path set by that capture.
	 */
	boolean isFirstTime=true;
	/**
	 * Only read by isDithered; no drawing in this class uses it.
	 */
	Paint mPaint = new Paint();

	/**
	 * Builds the views, then restores any saved Facebook session and registers the session
	 * listeners.
	 */
	public void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before any content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		this.getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.preview);

		thisActivity = this;
		res = getResources();
		// May be null when the activity is started without extras; initialize checks this before
		// reading keys.
		extras = getIntent().getExtras();
		initialize();

		// The session is restored into this instance before any share can call isSessionValid on
		// it.
		mFacebook = new Facebook(APP_ID, "", "");
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);
		SessionStore.restore(mFacebook, thisActivity);
		SessionEvents.addAuthListener(new SampleAuthListener());
		SessionEvents.addLogoutListener(new SampleLogoutListener());
	}

	/*
	 * FUNCTION NAME : INITIALIZE @DESC : INITIALIZE PARAM : VOID
	 */
	public void initialize() {

		// Without extras both paths stay empty strings, so the screenshot lookup later uses a
		// relative file name.
		if (extras != null) {
			file_path = extras.getString("file_path");
			strCameraImgFileName = extras.getString("image_path");
		}

		// Must exist before setLockValue is called below, because setLockValue reads the AM/PM
		// field from it.
		calender = Calendar.getInstance();
		lblPreview = (TextView) findViewById(R.id.lblPreview);
		imgFrameLeft = (ImageView) findViewById(R.id.imgFrameLeft);
		imgFrameRight = (ImageView) findViewById(R.id.imgFrameRight);
		imgFaceBook = (ImageView) findViewById(R.id.imgFaceBook);
		imgInstagram = (ImageView) findViewById(R.id.imgInstagram);
		// Hidden but still wired to listeners, so its touch and click handlers stay in place.
		imgInstagram.setVisibility(View.INVISIBLE);
		lytFrameRight = (FrameLayout) findViewById(R.id.lytFrameRight);
		lytFrameLeft = (FrameLayout) findViewById(R.id.lytFrameLeft);
		lnrPreviewShare = (LinearLayout) findViewById(R.id.lnrPreviewShare);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnShare = (Button) findViewById(R.id.btnShare);

		// Each OnClick instance holds no state, so one class handles every button by switching on
		// the view id.
		btnBack.setOnClickListener(new OnClick());
		btnShare.setOnClickListener(new OnClick());
		// OnTouchEvent swaps the button background between the normal and selected drawables while
		// the finger is down.
		btnShare.setOnTouchListener(new OnTouchEvent(R.drawable.share_normal,
				R.drawable.share_select));
		btnBack.setOnTouchListener(new OnTouchEvent(R.drawable.back_normal,
				R.drawable.back_select));
		imgFaceBook.setOnClickListener(new OnClick());
		imgInstagram.setOnClickListener(new OnClick());
		btnNext.setOnClickListener(new OnClick());

		lblLockTimeLeft = (TextView) findViewById(R.id.lblLockTimeLeft);
		lblLockTimeRight = (TextView) findViewById(R.id.lblLockTimeRight);
		lblLockHourFormatLeft = (TextView) findViewById(R.id.lblLockHourFormatLeft);
		lblLockHourFormatRight = (TextView) findViewById(R.id.lblLockHourFormatRight);
		lblLockDateLeft = (TextView) findViewById(R.id.lblLockDateLeft);
		lblLockDateRight = (TextView) findViewById(R.id.lblLockDateRight);
		lnrLeftLockScreen = (RelativeLayout) findViewById(R.id.lnrLeftLockScreen);
		lnrRightLockScreen = (RelativeLayout) findViewById(R.id.lnrRightLockScreen);

		lblLockTimeLeft.setShadowLayer(2, 0, 0, Color.BLACK);
		lblLockTimeRight.setShadowLayer(2, 0, 0, Color.BLACK);
		lblLockHourFormatLeft.setShadowLayer(2, 0, 0, Color.BLACK);
		lblLockHourFormatRight.setShadowLayer(2, 0, 0, Color.BLACK);
		lblLockDateLeft.setShadowLayer(2, 0, 0, Color.BLACK);
		lblLockDateRight.setShadowLayer(2, 0, 0, Color.BLACK);

		// Fills the clock labels with the current time before both overlays are made visible.
		setLockValue();
		lnrLeftLockScreen.setVisibility(View.VISIBLE);
		lnrRightLockScreen.setVisibility(View.VISIBLE);		

		lnrSaveShare = (LinearLayout) findViewById(R.id.lnrSaveShare);
		imgMail = (ImageView) findViewById(R.id.imgMail);
		imgSave = (ImageView) findViewById(R.id.imgSave);
		btnRightSideImage = (Button) findViewById(R.id.btnRightSideImage);
		btnLeftSideImage = (Button) findViewById(R.id.btnLeftSideImage);
		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		imgFrameLeft = (ImageView) findViewById(R.id.imgFrameLeft);
		imgFrameRight = (ImageView) findViewById(R.id.imgFrameRight);

		imgFaceBook.setOnTouchListener(new OnImageTouchEvent(
				R.drawable.fb_normal, R.drawable.fb_select));
		imgInstagram.setOnTouchListener(new OnImageTouchEvent(
				R.drawable.intagram_normal, R.drawable.intagram_select));
		imgMail.setOnClickListener(new OnClick());
		imgSave.setOnClickListener(new OnClick());
		btnRightSideImage.setOnClickListener(new OnClick());
		btnLeftSideImage.setOnClickListener(new OnClick());
		btnCancel.setOnClickListener(new OnClick());
		btnRightSideImage.setOnTouchListener(new OnTouchEvent(
				R.drawable.right_normal, R.drawable.right_select));
		btnLeftSideImage.setOnTouchListener(new OnTouchEvent(
				R.drawable.left_normal, R.drawable.left_select));
		btnCancel.setOnTouchListener(new OnTouchEvent(
				R.drawable.alert_cancel_normal, R.drawable.alert_cancel_select));
		imgMail.setOnTouchListener(new OnImageTouchEvent(R.drawable.mail_normal , R.drawable.mail_select));
		imgSave.setOnTouchListener(new OnImageTouchEvent(R.drawable.save_normal,R.drawable.save_select));

		lnrSaveSlide = (LinearLayout) findViewById(R.id.lnrSaveSlide);
		// A clickable view consumes the taps it receives, so the empty listener keeps taps on the
		// slide-up panel from reaching views beneath it.
		lnrSaveSlide.setClickable(true);

		lnrSaveSlide.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		SlideUp = AnimationUtils.loadAnimation(thisActivity, R.anim.slide_up);
		SlideDown = AnimationUtils.loadAnimation(thisActivity,
				R.anim.slide_down);
		// Both slides share one listener that disables the action buttons while a slide runs and
		// re-enables them when it ends.
		SlideUp.setAnimationListener(new PopUpAnimation());
		SlideDown.setAnimationListener(new PopUpAnimation());
		lblAlertMessage = (TextView) findViewById(R.id.lblAlertMessage);
		lblPreview.setText(R.string.preview);
		// LOAD SCREENSHOT AND REMOVE TEMP FILES

		ViewTreeObserver vto = imgFrameLeft.getViewTreeObserver();
		// Global layout events fire repeatedly; removing the listener first makes this body run
		// only once, after the views have been measured.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				imgFrameLeft.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);

				imageManager = new ImageManager();
				imageSaveManager = new ImageSaveManager();

				try {
					// The screenshot is expected under the fixed name "screenshot" inside the temp
					// directory.
					File file=new File(file_path,"screenshot");
					if(file.exists()){
						editedBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
						// Key 1 holds the full image only until divideImages replaces it with the
						// right half and stores the full image under key 2.
						imageManager.putBitmap(1, editedBitmap);
						// Cancelling hides the dialog but does not stop the split thread, which
						// dismisses it again only if it is still showing.
						loading = ProgressDialog.show(thisActivity, null,res.getString(R.string.app_name));
						loading.setCancelable(true);
						loading.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								if (loading != null && loading.isShowing())
									loading.dismiss();
							}
						});						
						// Decoding has already happened on the UI thread; only the splitting runs
						// on the new thread.
						new DivideAndShowImageThread().start();
					}else{
						Utilities.showAlert(thisActivity,"Image file not exist");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// For a directory, File.delete fails while it still holds files, so the screenshot
				// may stay until deleteDirectory empties the folder in backFunction or onDestroy.
				if (new File(file_path).exists())
					new File(file_path).delete();
			}

		});
	}

	/**
	 * Splits editedBitmap off the UI thread, then posts the image view updates back to it, because
	 * views may only be touched from the UI thread.
	 */
	class DivideAndShowImageThread extends Thread {

		@Override
		public void run() {

			// In Thread
			divideImages(editedBitmap);

			// Keys 0 and 1 hold the left and right halves once divideImages has returned.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// On UI Thread
					imgFrameLeft.setImageBitmap(imageManager
							.getBitmap(arrSplittedImage[0]));
					imgFrameRight.setImageBitmap(imageManager
							.getBitmap(arrSplittedImage[1]));
					if (loading != null && loading.isShowing())
						loading.dismiss();

				}
			});
		}

	}

	/**
	 * Writes the current 12-hour time, an AM or PM marker and the date into both overlays. For
	 * 14:05 the time label shows "02:05" and the marker shows PM.
	 */
	public void setLockValue() {
		Time today = new Time(Time.getCurrentTimezone());
		today.setToNow();

		// A Calendar keeps the time it was last set to, so it is moved to now on every call.
		calender.setTimeInMillis(System.currentTimeMillis());
		// Calendar.AM_PM is 0 for AM and 1 for PM, which the branch below maps to the marker text.
		int amPm = calender.get(Calendar.AM_PM);

		SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm");
		String time = timeFormat.format(new Date());

		lblLockTimeLeft.setText(time);
		lblLockTimeRight.setText(time);

		String hour_format;
		if (amPm == 0)
			hour_format = "AM";
		else
			hour_format = "PM";

		lblLockHourFormatLeft.setText(hour_format);
		lblLockHourFormatRight.setText(hour_format);

		// Gives the four-digit year, month and day, then the full weekday name in the default
		// locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd, EEEE");
		lblLockDateLeft.setText(dateFormat.format(new Date()));
		lblLockDateRight.setText(dateFormat.format(new Date()));
	}

	/**
	 * Divides by 1024 only at or above 1024. For example 5,000,000 becomes 4882, while 800 comes
	 * back unchanged and so stays in bytes.
	 */
	private long formatToKB(long bit) {
		return bit >= 1024 ? bit / 1024 : bit;
	}

	/**
	 * Free space is block size times available blocks, converted to KB. For example 4096 × 250,000
	 * = 1,024,000,000 bytes, which becomes 1,000,000.
	 */
	private long getAvailableExternalMemorySize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return formatToKB(blockSize * availableBlocks);
	}

	/**
	 * True only for MEDIA_MOUNTED, so storage mounted read-only counts as unavailable.
	 */
	public static boolean externalMemoryAvailable() {
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * getPackageInfo throws NameNotFoundException when no package has the given name, which is the
	 * only path that returns false. It is used here to check for Instagram.
	 */
	private boolean appInstalledOrNot(String uri) {
		PackageManager packageManager = getPackageManager();
		boolean app_installed = false;
		try {
			packageManager.getPackageInfo(uri,
					PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/*
	 * FUNCTION NAME : ENABLESHAREIMAGE @DESC : ENABLE SHARE IMAGE PARAM
	 * : VOID
	 */
	public void enableShareImage() {
		// Both enabled and clickable are set so the views both draw as active and accept clicks;
		// disableShareImage clears the same six flags.
		imgFaceBook.setEnabled(true);
		imgInstagram.setEnabled(true);
		imgFaceBook.setClickable(true);
		imgInstagram.setClickable(true);
		btnShare.setEnabled(true);
		btnShare.setClickable(true);
	}

	/*
	 * FUNCTION NAME : DISABLESHAREIMAGE @DESC : DISABLE SHARE IMAGE
	 * PARAM : VOID
	 */
	public void disableShareImage() {
		imgFaceBook.setEnabled(false);
		imgInstagram.setEnabled(false);
		imgFaceBook.setClickable(false);
		imgInstagram.setClickable(false);
		btnShare.setEnabled(false);
		btnShare.setClickable(false);
	}

	/*
	 * FUNCTION NAME : ENABLEIMAGE @DESC : ENABLE SAVE AND MAIL IMAGE PARAM :
	 * VOID
	 */
	public void enableImage() {
		imgSave.setClickable(true);
		imgSave.setEnabled(true);
		imgMail.setEnabled(true);
		imgMail.setClickable(true);
		btnRightSideImage.setEnabled(true);
		btnRightSideImage.setClickable(true);
		btnLeftSideImage.setEnabled(true);
		btnLeftSideImage.setClickable(true);
	}

	/*
	 * FUNCTION NAME : DISABLEIMAGE @DESC : DISABLE SAVE AND MAIL IMAGE PARAM :
	 * VOID
	 */
	public void disableImage() {
		imgSave.setClickable(false);
		imgSave.setEnabled(false);
		imgMail.setEnabled(false);
		imgMail.setClickable(false);
		btnRightSideImage.setEnabled(false);
		btnRightSideImage.setClickable(false);
		btnLeftSideImage.setEnabled(false);
		btnLeftSideImage.setClickable(false);
	}

	/*
	 * FUNCTION NAME : BACKFUNCTION @DESC : BACK BUTTON CLICK PARAM :
	 * VOID
	 */
	public void backFunction() {

		// The mode is read from the header text. The preview branch runs only when it shows
		// exactly "Preview"; any other text is treated as the save screen.
		if (lblPreview.getText().toString().equals("Preview")) {
			if (lnrSaveShare.getVisibility() == View.VISIBLE) {
				lnrSaveShare.setVisibility(View.VISIBLE);
				lnrSaveShare.startAnimation(SlideDown);
			}
			// The temp directory is emptied and removed before the activity returns RESULT_OK and
			// finishes.
			deleteDirectory(new File(file_path));
			setResult(RESULT_OK);
			thisActivity.finish();
		} else {
			// Reverses what the btnNext click did: it hides the slide panel, restores the overlays
			// and share row, and re-enables the buttons.
			if (lnrSaveSlide.getVisibility() == View.VISIBLE) {
				lnrSaveSlide.setVisibility(View.GONE);
				lnrSaveSlide.startAnimation(SlideDown);
			}
			enableImage();
			enableShareImage();
			lblPreview.setText(R.string.preview);
			lnrSaveShare.setVisibility(View.GONE);
			lnrPreviewShare.setVisibility(View.VISIBLE);
			lnrLeftLockScreen.setVisibility(View.VISIBLE);
			lnrRightLockScreen.setVisibility(View.VISIBLE);
			btnNext.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Cuts the bitmap into two columns of width/2 and full height. A 1080×1920 image gives two
	 * 540×1920 halves starting at x=0 and x=540. For an odd width such as 1081, each half is 540
	 * wide and the last pixel column is dropped.
	 */
	private void divideImages(Bitmap b) {

		int imgHeight = -1, imgWidth = -1, pixelByRow = -1, pixelByCol = -1;
		imgWidth = b.getWidth();
		imgHeight = b.getHeight();

		// The row count is fixed at 1, so the row loop below runs once with starty 0.
		pixelByCol = imgWidth / 2; // No. of pixels each col should have
		pixelByRow = imgHeight / 1; // No. of pixels each row should have

		Bitmap b1;
		int startx, starty = 0;
		// row iteration
		for (int i = 0; i < 1; i++) {

			// col iteration
			for (int j = 0; j < 2; j++) {

				// With j = 0 and 1, startx is 0 and then pixelByCol, giving the left and right
				// halves.
				startx = pixelByCol * j;
				starty = pixelByRow * i;
				b1 = Bitmap.createBitmap(b, startx, starty, pixelByCol,
						pixelByRow, null, true);

				imageManager.putBitmap(arrSplittedImage[j], b1);
			}
		}

		// The original is kept under key 2, so recycleBitmaps frees it together with the halves.
		imageManager.putBitmap(arrSplittedImage[2], b);
	}

	/**
	 * Index values used as ImageManager keys: 0 is the left half, 1 the right half and 2 the whole
	 * image.
	 */
	int[] arrSplittedImage = { 0, 1, 2 }; // 0,1 For the two halves and 2 for
											// the whole image

	/*
	 * CLASS : LOCKTIME @DESC : TIME UPDATE PARAM : VOID
	 */
	class LockTime extends AsyncTask<String, Integer, Long> {
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Long doInBackground(String... params) {
			return null;
		}

		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread, so it can update the clock labels directly.
			setLockValue();
		}
	}

	/**
	 * Bound to the main thread when the activity is created, so handleMessage runs there. The
	 * message bundle is expected to carry "from" ("facebook" or "instagram") and "file_path".
	 */
	Handler mHandlerScreenShot = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			// strFrom is final so the runnable below can read it.
			final String strFrom=bundle.getString("from");
			if(bundle!=null)
			{
				// The share capture is looked up under the fixed name "screenshot_share" in the
				// folder named by the message.
				File file = new File(new File(bundle.getString("file_path")), "screenshot_share");
				if (file.exists()) {
					image_path=file.getAbsolutePath();

					// This code already runs on the UI thread, where runOnUiThread runs the
					// runnable at once instead of queuing it.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							if (strFrom.equals("facebook")) {
								
								// With a valid session the upload starts at once; otherwise
								// authorize opens login, and LoginDialogListener starts the upload
								// when login completes.
								if (mFacebook.isSessionValid()) {
									loading = ProgressDialog.show(thisActivity, null,"Sharing...");
									new UploadPhoto().start();
								} else {
									mFacebook.authorize(
											thisActivity, PERMISSIONS,new LoginDialogListener());
								}

							} else if (strFrom.equals("instagram")) {
								Intent share = new Intent(Intent.ACTION_SEND);
								share.setPackage("com.instagram.android");
								share.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								share.setType("image/jpeg");
								share.putExtra(Intent.EXTRA_STREAM,Uri.parse("file://" + image_path));
								startActivity(share);
							}

						}
					});
				} else {
					Utilities.showAlert(thisActivity, "Image file not exist");
				}
				
			}
		}
	};

	/**
	 * Despite being an AsyncTask, its doInBackground posts all the work to the UI thread, so
	 * scaling, free-space checks and the PNG write run there. That runnable is queued before the
	 * task's result, so it sets no_available_space before onPostExecute reads it.
	 */
	class SaveImage extends AsyncTask<String, Integer, Long> {

		String type = "";
		String option = "";
		/**
		 * Set for every failure path (folder not made, too little space, any write exception), not
		 * only for lack of space.
		 */
		boolean no_available_space = false;
		Bitmap bitmap;
		View view;

		/**
		 * type is the mapFileName key, option chooses "save" or mail behaviour, and mbmpSaveImage
		 * is the half taken from imageManager.
		 */
		public SaveImage(View view, String mStrType, String mstrOption,Bitmap mbmpSaveImage) {
			this.view = view;
			this.type = mStrType;
			this.option = mstrOption;
			this.bitmap = mbmpSaveImage;

		}

		protected void onPreExecute() {
			loading = ProgressDialog.show(thisActivity, null, "Please wait...");
		}

		/**
		 * Returns null at once; the result only matters as the trigger for onPostExecute.
		 */
		protected Long doInBackground(String... params) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					File myPath = getOutputMediaFile();
					// getOutputMediaFile returns null only when the Pictures subfolder is missing
					// and cannot be created.
					if (myPath == null) {
						// The folder could not be made: nothing can be stored.
						no_available_space = true;
						return;
					}
					// The path is recorded before writing, so a mail request attaches it even if
					// the write later fails.
					mapFileName.put(type, myPath.getAbsolutePath());

					// Scale the image to double its size
					int w = bitmap.getWidth()*2;
					int h = bitmap.getHeight()*2;

					// Both factors are exactly 2.0, so a 540×1920 half becomes a 1080×3840 bitmap.
					float sx = ((float) w / bitmap.getWidth());
					float sy = ((float) h / bitmap.getHeight());
					Matrix m = new Matrix();
					m.postScale(sx, sy);
					Bitmap bmp2 = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), m, true);
					

					// Estimates the uncompressed size as row bytes times height. At 4 bytes per
					// pixel, 1080 wide gives 4320 × 3840 = 16,588,800 bytes, which is 16,200 KB.
					long imageSize = formatToKB(bmp2.getRowBytes() * bmp2.getHeight());
					
					// Both sides pass through formatToKB, so the comparison is KB against KB for
					// any realistic size.
					if (getAvailableExternalMemorySize() > imageSize) {
						FileOutputStream fos = null;
						try {
							myPath.createNewFile();
							
							fos = new FileOutputStream(myPath);
							// PNG is lossless, so the quality value 0 is ignored. A false return
							// from compress is turned into an exception so it sets the failure
							// flag.
							if (!bmp2.compress(Bitmap.CompressFormat.PNG, 0,fos))
								throw new IOException("image not written");
							fos.flush();
							fos.close();
							// The scan adds the new file to the media store so gallery apps can
							// list it.
							scanMedia(myPath.getPath());
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							no_available_space = true;
						} catch (Exception e) {
							e.printStackTrace();
							no_available_space = true;
						} finally {
							// The finally block hands the stream to closeSilently on every path,
							// including when an exception skips fos.close() above.
							MenuHelper.closeSilently(fos);
						}
						// The pre-increment gives each scaled copy a fresh key, starting at 11.
						imageSaveManager.putBitmap(++saveCount, bmp2);
					} else {
						no_available_space = true;
					}				
				}
			});
			
			return null;
		}

		/**
		 * On failure shows the storage alert, on "save" confirms the save, and otherwise starts
		 * the mail intent; in every case it then recycles the scaled copies, which are already on
		 * disk.
		 */
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);

			if (loading != null && loading.isShowing())
				loading.dismiss();

			// Checked first, so a failed save never shows the success message or opens mail.
			if (no_available_space) {
				Utilities.showAlert(thisActivity,res.getString(R.string.store_to_sdcard));
			} else if (option != null && option.equals("save")) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						Utilities.showAlert(thisActivity,
						"Image saved successfully");						
					}
				});				
			} else
				sendImageToEMailAddress(type);

			// Safe to recycle here for mail as well, because the intent carries the file path
			// rather than the bitmap.
			imageSaveManager.recycleBitmaps();
		}
	}

	/**
	 * Starting value for ImageSaveManager keys; the increment in SaveImage means the first key
	 * used is 11.
	 */
	int saveCount = 10;

	/**
	 * Builds a path under the public Pictures folder in "LoverLockScreen", creating the folder
	 * when it is missing. The file is not created here.
	 */
	public File getOutputMediaFile() {
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"LoverLockScreen");
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				return null;
			}
		}

		// The timestamp has one-second resolution, so two saves within the same second get the
		// same name and the second write replaces the first.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		File mediaFile = new File(mediaStorageDir.getPath() + File.separator
				+ "IMG_" + timeStamp + ".png");

		return mediaFile;
	}

	/**
	 * The completion callback is empty; the scan is fire-and-forget.
	 */
	private void scanMedia(String strPath) {
		MediaScannerConnection.scanFile(this, new String[] { strPath }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
					}
				});
	}

	/**
	 * Sends the PNG last saved for the given side key through any app that accepts ACTION_SEND.
	 */
	public void sendImageToEMailAddress(String type) {

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				new String[] {});
		// The generic octet-stream type lets any send target accept the attachment.
		emailIntent.setType("application/octet-stream");
		Uri uri = Uri.parse("file://" + mapFileName.get(type));
		emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(emailIntent);

	}

	/**
	 * Keyed store for the decoded screenshot and its halves. recycleBitmaps frees every stored
	 * bitmap and empties the map.
	 */
	class ImageManager {
		private boolean mActive = true;
		private HashMap<Integer, Bitmap> mBitmaps = new HashMap<Integer, Bitmap>();

		public ImageManager() {
		}

		public void putBitmap(int key, Bitmap bitmap) {
			mBitmaps.put(key, bitmap);
		}

		public Bitmap getBitmap(int key) {
			return mBitmaps.get(key);
		}

		/**
		 * Recycles every stored value. A bitmap stored under two keys would be recycled twice, but
		 * after divideImages each key holds a different bitmap.
		 */
		public void recycleBitmaps() {
			Iterator<Map.Entry<Integer, Bitmap>> itr = mBitmaps.entrySet()
					.iterator();
			while (itr.hasNext()) {
				Map.Entry<Integer, Bitmap> e = itr.next();
				e.getValue().recycle();
			}
			mBitmaps.clear();
		}
	}

	/**
	 * Same store pattern as ImageManager, but for the scaled copies SaveImage writes; it has no
	 * getter, so entries only wait to be recycled.
	 */
	class ImageSaveManager {
		private boolean mActive = true;
		private HashMap<Integer, Bitmap> mSaveBitmaps = new HashMap<Integer, Bitmap>();

		public ImageSaveManager() {
		}

		public void putBitmap(int key, Bitmap bitmap) {
			mSaveBitmaps.put(key, bitmap);
		}

		public void recycleBitmaps() {
			Iterator<Map.Entry<Integer, Bitmap>> itr = mSaveBitmaps.entrySet()
					.iterator();
			while (itr.hasNext()) {
				Map.Entry<Integer, Bitmap> e = itr.next();
				e.getValue().recycle();
			}
			mSaveBitmaps.clear();
		}
	}

	/**
	 * Reports the dither flag of mPaint, which nothing in this class changes.
	 */
	public boolean isDithered() {
		return mPaint.isDither();
	}

	/**
	 * Called from the upload thread, so it posts to the UI thread before dismissing the progress
	 * dialog and showing the message.
	 */
	public void showerrorAlert(final String message) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				loading.dismiss();
				Utilities.showAlert(thisActivity, message);
			}
		});

	}

	/**
	 * Only forwards to the superclass; nothing is rebuilt here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Frees the bitmaps, detaches drawable callbacks, removes the temp directory and then requests
	 * a garbage collection.
	 */
	protected void onDestroy() {
		super.onDestroy();
		imageManager.recycleBitmaps();
		unbindDrawables(findViewById(R.id.RootView));
		deleteDirectory(new File(file_path));
		System.gc();
	}

	/**
	 * Clearing each background's callback stops drawables from holding references back to their
	 * views. The recursion visits every child before the group's children are removed.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	/**
	 * Back is routed through backFunction, and returning true keeps the default finish from
	 * running.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backFunction();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/*
	 * FUNCTION NAME : DELETEDIRECTORY @DESC : REMOVE DIRECTORY AND ITS FILES
	 * PARAM : FILE
	 */
	public static boolean deleteDirectory(File path) {
		if (path.exists()) {
			File[] files = path.listFiles();
			// listFiles is called only inside the exists check.
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
		}
		return (path.delete());
	}

	/*
	 * FUNCTION NAME : ONRESUME @DESC : UPDATE LOCK TIME ON EVERY TIME TICK
	 * PARAM : VOID
	 */
	protected void onResume() {
		super.onResume();
		// ACTION_TIME_TICK is delivered only to receivers registered in code, once a minute. It is
		// registered in onResume and unregistered in onPause.
		_broadcastReceiver = new BroadcastReceiver() {
			public void onReceive(Context ctx, Intent intent) {

				// compareTo returns 0 only for equal strings, so this reacts to the time tick
				// action alone.
				if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
					setLockValue();
					// The overlays are shown again only in preview mode; the save screen keeps
					// them hidden.
					if (lblPreview.getText().toString().equals("Preview")) {
						lnrLeftLockScreen.setVisibility(View.VISIBLE);
						lnrRightLockScreen.setVisibility(View.VISIBLE);
					}
				}

			}
		};
		registerReceiver(_broadcastReceiver, new IntentFilter(
				Intent.ACTION_TIME_TICK));
	}

	/**
	 * The null check covers a pause before any receiver has been registered.
	 */
	public void onPause() {
		super.onPause();
		if(_broadcastReceiver!=null) unregisterReceiver(_broadcastReceiver);
	}

	/*
	 * CLASS : PopUpAnimation @DESC : POPUP ANIMATION FOR SAVESLIDE
	 */
	class PopUpAnimation implements Animation.AnimationListener {
		/**
		 * Re-enables the controls when either slide finishes; onAnimationStart disables them while
		 * it runs.
		 */
		public void onAnimationEnd(Animation animation) {
			enableImage();
			enableShareImage();
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
			disableImage();
			disableShareImage();
		}
	}

	/**
	 * Dispatches every button by view id. Tags on btnShare and on the side buttons carry the
	 * chosen action from the first click to the next.
	 */
	class OnClick implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				backFunction();
				break;
			// Hides the slide panel and re-enables all buttons without doing any action.
			case R.id.btnCancel:
				lnrSaveSlide.setVisibility(View.GONE);
				lnrSaveSlide.startAnimation(SlideDown);
				enableImage();
				enableShareImage();
				break;
			// Switches to save mode; backFunction's save branch undoes each change made here.
			case R.id.btnNext:
				lblPreview.setText(R.string.save);
				lnrSaveShare.setVisibility(View.VISIBLE);
				lnrPreviewShare.setVisibility(View.GONE);
				lnrLeftLockScreen.setVisibility(View.GONE);
				lnrRightLockScreen.setVisibility(View.GONE);
				btnNext.setVisibility(View.GONE);
				
				// A panel left open from preview is slid away so the save screen starts without
				// it.
				if (lnrSaveSlide.getVisibility() == View.VISIBLE) {
					lnrSaveSlide.setVisibility(View.GONE);
					lnrSaveSlide.startAnimation(SlideDown);
				}
				
				break;
			// Marks the pending share as Facebook and opens the panel with only the share button
			// showing.
			case R.id.imgFaceBook:
				disableShareImage();
				btnShare.setTag("facebook");
				lnrSaveSlide.setVisibility(View.VISIBLE);
				btnRightSideImage.setVisibility(View.GONE);
				btnLeftSideImage.setVisibility(View.GONE);
				btnShare.setVisibility(View.VISIBLE);
				lnrSaveSlide.startAnimation(SlideUp);
				lblAlertMessage.setText(res.getString(R.string.share_alert)+ " facebook wall!");
				break;

			case R.id.imgInstagram:
				disableShareImage();
				btnShare.setTag("instagram");
				lnrSaveSlide.setVisibility(View.VISIBLE);
				btnRightSideImage.setVisibility(View.GONE);
				btnLeftSideImage.setVisibility(View.GONE);
				btnShare.setVisibility(View.VISIBLE);
				lnrSaveSlide.startAnimation(SlideUp);
				lblAlertMessage.setText(res.getString(R.string.share_alert)+ " instagram wall!");
				break;

			// Tags both side buttons "mail" so the next side tap saves that half and then emails
			// it.
			case R.id.imgMail:
				lnrSaveSlide.startAnimation(SlideUp);
				btnRightSideImage.setTag("mail");
				btnLeftSideImage.setTag("mail");
				lnrSaveSlide.setVisibility(View.VISIBLE);
				btnRightSideImage.setVisibility(View.VISIBLE);
				btnLeftSideImage.setVisibility(View.VISIBLE);
				btnShare.setVisibility(View.GONE);
				lblAlertMessage.setText(res.getString(R.string.email_alert));
				break;

			// Mail is disabled while the save panel is open. The right button is tagged "save" and
			// the left "Save".
			case R.id.imgSave:
				lnrSaveSlide.startAnimation(SlideUp);
				imgMail.setClickable(false);
				imgMail.setEnabled(false);
				btnRightSideImage.setTag("save");
				btnLeftSideImage.setTag("Save");
				lnrSaveSlide.setVisibility(View.VISIBLE);
				btnRightSideImage.setVisibility(View.VISIBLE);
				btnLeftSideImage.setVisibility(View.VISIBLE);
				btnShare.setVisibility(View.GONE);
				lblAlertMessage.setText(res.getString(R.string.save_alert));
				break;

			// Right half (key 1): saves or mails it depending on the tag when storage is mounted;
			// otherwise shows an alert whose OK finishes the activity.
			case R.id.btnRightSideImage:
			{
				disableImage();
				// With a tag that is neither "save" nor "mail", no task starts and the panel stays
				// open.
				final String tag = btnRightSideImage.getTag().toString();
				
				if (externalMemoryAvailable()) {
					if (tag.equals("save")) {
						new SaveImage(
								findViewById(R.id.lytFrameRight),"right_side_image",
								"save",imageManager.getBitmap(arrSplittedImage[1])).execute();
						lnrSaveSlide.setVisibility(View.GONE);
						lnrSaveSlide.startAnimation(SlideDown);
					} else if (tag.equals("mail")) {
						new SaveImage(
								findViewById(R.id.lytFrameRight),"right_side_image",
								"mail",imageManager.getBitmap(arrSplittedImage[1])).execute();
						lnrSaveSlide.setVisibility(View.GONE);
						lnrSaveSlide.startAnimation(SlideDown);
					}
				} else {
					try {
						new AlertDialog.Builder(thisActivity)
								.setTitle("Love Lock")
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												thisActivity.finish();
											}
										})
								.setMessage("" + res.getString(R.string.sdcard_alert)).create().show();
					} catch (Exception e) {
						System.out.println("Alert Err: " + e.toString());
					}
				}
			}
				break;

			// Left half (key 0), handled the same way as the right.
			case R.id.btnLeftSideImage:
			{
				disableImage();
				// The action is read from btnRightSideImage's tag, which the imgMail and imgSave
				// cases set to the lowercase values checked below.
				final String shareTag = btnRightSideImage.getTag().toString();
				
				if (externalMemoryAvailable()) {
					if (shareTag.equals("save")) {
						new SaveImage(findViewById(R.id.lytFrameLeft),"left_side_image","save",imageManager.getBitmap(arrSplittedImage[0])).execute();
						lnrSaveSlide.setVisibility(View.GONE);
						lnrSaveSlide.startAnimation(SlideDown);
					} else if (shareTag.equals("mail")) {
						new SaveImage(findViewById(R.id.lytFrameLeft),"left_side_image","mail",imageManager.getBitmap(arrSplittedImage[0])).execute();
						lnrSaveSlide.setVisibility(View.GONE);
						lnrSaveSlide.startAnimation(SlideDown);
					}
				} else {
					try {
						new AlertDialog.Builder(thisActivity)
								.setTitle("Love Lock")
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												thisActivity.finish();
											}
										})
								.setMessage("" + res.getString(R.string.sdcard_alert)).create().show();
					} catch (Exception e) {
						System.out.println("Alert Err: " + e.toString());
					}
				}
			}
				break;

			// Handles the share chosen from the panel, using the tag set by the Facebook or
			// Instagram icon.
			case R.id.btnShare:
			{
				disableShareImage();
				lnrSaveSlide.setVisibility(View.GONE);
				lnrSaveSlide.startAnimation(SlideDown);

				// Any tag other than "facebook" takes the Instagram path below.
				if (btnShare.getTag().toString().equals("facebook")) {
					// Only the first Facebook share captures a new screenshot, and the upload is
					// then started by mHandlerScreenShot. Later shares upload the existing
					// image_path directly.
					if (isFirstTime) {
						new GetShareImageScreenShot(thisActivity,mHandlerScreenShot,"facebook",findViewById(R.id.rytPreview)).execute();
						isFirstTime=false;	
					} else {
						if (mFacebook.isSessionValid()) {
							loading = ProgressDialog.show(thisActivity, null,"Sharing...");
							new UploadPhoto().start();
						} else {
							mFacebook.authorize(
									thisActivity, PERMISSIONS,new LoginDialogListener());
						}
					}	

				} else {
					// Instagram is checked by package name; if it is missing, a dialog offers a
					// market link instead of a capture.
					boolean installed = appInstalledOrNot("com.instagram.android");
					if (installed) {					
						new GetShareImageScreenShot(thisActivity,mHandlerScreenShot,"instagram",findViewById(R.id.rytPreview)).execute();						
					} else {
						try {
							// The OK button cancels the dialog and opens the market page for the
							// Instagram package.
							AlertDialog.Builder dialog = new AlertDialog.Builder(thisActivity);
							dialog.setTitle("Love Lock");
							dialog.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											dialog.cancel();
											Uri marketUri = Uri
													.parse("market://details?id=com.instagram.android");
											Intent marketIntent = new Intent(
													Intent.ACTION_VIEW, marketUri);
											startActivity(marketIntent);
										}
									}).setMessage("" + getResources().getString(R.string.instagram_not_installed)).create()
									.show();
						 
							dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
								public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
									if(keyCode==KeyEvent.KEYCODE_BACK){
										enableShareImage();
									}
									return false;
								}                 
							});
						} catch (Exception e) {
							System.out.println("Alert Err: " + e.toString());
						}
					}
				}
			}
				break;

			}
		}

	}

	/**
	 * Starts the photo upload once the Facebook login completes.
	 */
	private final class LoginDialogListener implements Facebook.DialogListener {
		/**
		 * Marks login success in SessionEvents, then shows the sharing dialog and starts the
		 * upload.
		 */
		public void onComplete(Bundle values) {
			SessionEvents.onLoginSuccess();
			loading = ProgressDialog.show(thisActivity, null,"Sharing...");
			new UploadPhoto().start();
		}

		public void onFacebookError(FacebookError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onError(DialogError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		/**
		 * A cancelled login is reported through the same error channel as a failure, which reaches
		 * SampleAuthListener.onAuthFail.
		 */
		public void onCancel() {
			SessionEvents.onLoginError("Action Canceled");
		}
	}

	/**
	 * Runs the upload on its own thread so the network request stays off the UI thread.
	 */
	class UploadPhoto extends Thread {

		public UploadPhoto() {
			super();
		}

		public void run() {
			super.run();
			// Only the "photo" entry is added; it holds the bytes Utilities.scaleImage builds from
			// image_path.
			Bundle params = new Bundle();

			try {
				params.putByteArray(
						"photo",
						Utilities.scaleImage(
								thisActivity,
								Uri.parse("file://" + image_path),
								image_path));
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The request goes to "me/photos" as a POST, and its result is delivered to
			// PhotoUploadListener.
			try {
				mAsyncRunner.request("me/photos", params, "POST",
						new PhotoUploadListener(), null);
			} catch (FileNotFoundException e) {
				showerrorAlert(e.getMessage());
				e.printStackTrace();
			} catch (MalformedURLException e) {
				showerrorAlert(e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				showerrorAlert(e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles the upload response. Alerts are posted through runOnUiThread because this callback
	 * may arrive off the UI thread.
	 */
	public class PhotoUploadListener extends BaseRequestListener {

		public void onComplete(final String response, final Object state) {
			// The progress dialog is dismissed before parsing, so it closes whether or not parsing
			// succeeds.
			loading.dismiss();
			try {
				// Success means the response JSON has a non-empty "id" field.
				JSONObject json = Util.parseJson(response);
				final String photo_id = json.getString("id");

				// An empty id shows no message at all.
				if (photo_id != null && photo_id.length() > 0) {

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Utilities.showAlert(thisActivity, "Image shared successfully");
						}
					});

				}
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Utilities.showAlert(thisActivity, e.getMessage());
					}
				});
			} catch (FacebookError e) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Utilities.showAlert(thisActivity, e.getMessage());
					}
				});
			}
		}

	}

	/**
	 * Only onAuthFail does anything: a non-empty message opens a dialog whose OK re-enables the
	 * share buttons.
	 */
	public class SampleAuthListener implements SessionEvents.AuthListener {

		public void onAuthSucceed() {
		}

		/**
		 * An empty error string is ignored, so no dialog appears for it.
		 */
		public void onAuthFail(String error) {
			if (!error.equals("")) {
				try {
					new AlertDialog.Builder(thisActivity)
							.setTitle("Connection Failed...")
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											enableShareImage();
											dialog.cancel();
										}
									}).setMessage(error).create().show();
				} catch (Exception e) {
					System.out.println("Alert Err: " + e.toString());
				}
			}
		}
	}

	/**
	 * After logout finishes, the user is asked to log in again with the same permissions.
	 */
	public class SampleLogoutListener implements SessionEvents.LogoutListener {
		public void onLogoutBegin() {
		}

		public void onLogoutFinish() {
			mFacebook.authorize(thisActivity, PERMISSIONS,
					new LoginDialogListener());
		}
	}

	private class LogoutRequestListener extends BaseRequestListener {
		public void onComplete(String response, final Object state) {
			// callback should be run in the original thread,
			// not the background thread
			mHandler.post(new Runnable() {
				// Posting through mHandler moves the logout notification onto the main thread.
				public void run() {
					SessionEvents.onLogoutFinish();
				}
			});
		}
	}

	/**
	 * Swaps a view's background between two drawables for press feedback.
	 */
	public class OnTouchEvent implements View.OnTouchListener {
		int normal, select;

		public OnTouchEvent(int normal, int select) {
			this.normal = normal;
			this.select = select;
		}

		/**
		 * ACTION_DOWN shows the selected drawable, and ACTION_UP or ACTION_CANCEL restores the
		 * normal one.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			int touchAction = event.getAction();

			if (touchAction == MotionEvent.ACTION_DOWN)
				v.setBackgroundResource(select);
			else if (touchAction == MotionEvent.ACTION_UP
					|| touchAction == MotionEvent.ACTION_CANCEL)
				v.setBackgroundResource(normal);

			// Returning false lets the view's own touch handling run, so its click listener still
			// fires.
			return false;
		}
	}

	/**
	 * Same press feedback as OnTouchEvent, but it swaps the image of an ImageView instead of the
	 * background.
	 */
	public class OnImageTouchEvent implements View.OnTouchListener {

		int normal, select;

		public OnImageTouchEvent(int normal, int select) {
			this.normal = normal;
			this.select = select;
		}

		public boolean onTouch(View v, MotionEvent event) {
			// The cast requires the listener to be attached only to ImageViews.
			ImageView img = (ImageView) v;
			int touchAction = event.getAction();

			// An OutOfMemoryError while loading a drawable is caught and printed, leaving the
			// previous image in place.
			if (touchAction == MotionEvent.ACTION_DOWN) {
				try {
					img.setImageResource(select);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			} else if (touchAction == MotionEvent.ACTION_UP
					|| touchAction == MotionEvent.ACTION_CANCEL) {
				try {
					img.setImageResource(normal);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}

			// Returns false so the ImageView's click listener still receives the tap.
			return false;
		}
	}

}
