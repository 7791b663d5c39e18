/*
 * Shows every picture the media provider lists, newest first, as a grid of small thumbnails, or a
 * notice instead when there are none. The ImageList cursor opened in onCreate backs both the
 * adapter and the tap handler and is closed in onDestroy, so both rely on it staying open while
 * the screen lives. Tapping a cell starts Edit with that picture's file path.
 */
package com.solridex.Lovelock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solridex.lovelock.gallery.util.IImageList;
import com.solridex.lovelock.gallery.util.ImageList;

/** Lists the device's pictures; a tap opens Edit with the picture. */
public class GalleryPicker extends LoveLock {
	Activity thisActivity;
	IImageList imageList;

	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallerypicker);
		thisActivity = this;
		imageList = new ImageList(getContentResolver());

		TextView lblNoImage = (TextView) findViewById(R.id.lblNoImage);
		// customFont is set by LoveLock.onCreate, so super.onCreate must run before this.
		customFont.setFont(lblNoImage);
		lblNoImage.setVisibility(imageList.isEmpty() ? View.VISIBLE : View.GONE);

		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new ImageAdapter());
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent toEdit = new Intent(thisActivity, Edit.class);
				toEdit.putExtra("path", imageList.getImageAt(position).getDataPath());
				startActivity(toEdit);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageList.close();
	}

	class ImageAdapter extends BaseAdapter {
		public int getCount() {
			return imageList.getCount();
		}

		public Object getItem(int position) {
			return imageList.getImageAt(position);
		}

		/**
		 * Positions double as ids; the tap handler reads the position, not the id.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused, but each call still decodes the thumbnail again, at most
			// 96 × 96 pixels, on the main thread.
			ImageView imageView = convertView == null ? new ImageView(thisActivity)
					: (ImageView) convertView;
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(new GridView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setImageBitmap(imageList.getImageAt(position).miniThumbBitmap());
			return imageView;
		}
	}
}
