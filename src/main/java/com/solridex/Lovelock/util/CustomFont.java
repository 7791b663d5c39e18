/*
 * Loads four typefaces from the app's bundled font assets when built from an activity, then
 * applies one of them to a given text view or button on request.
 */
package com.solridex.lovelock.util;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.TextView;

public class CustomFont {

	Typeface homeFont,font,fontbold,lockScreenFont;
	Activity thisActivity;
	/**
	 * Each instance reads all four font files up front, so the setters below only assign typefaces
	 * that are already built; the activity must supply its assets at construction.
	 */
	public CustomFont(Activity thisActivity)
	{
		this.thisActivity = thisActivity;
		homeFont = Typeface.createFromAsset(this.thisActivity.getAssets(), "fonts/SEGOEUI.TTF");
		fontbold = Typeface.createFromAsset(this.thisActivity.getAssets(), "fonts/trebucbd.ttf");
		font = Typeface.createFromAsset(this.thisActivity.getAssets(), "fonts/trebuc.ttf");
		lockScreenFont = Typeface.createFromAsset(this.thisActivity.getAssets(), "fonts/Walkway Expand SemiBold.ttf");
	}
	
	public void setHomeFont(TextView textView)
	{
		textView.setTypeface(homeFont);
	}
	
	public void setLockScreenFont(TextView textView)
	{
		textView.setTypeface(lockScreenFont);
	}
	
	public void setFontBold(TextView textView)
	{
		textView.setTypeface(fontbold);
	}
	
	public void setFont(TextView textView)
	{
		textView.setTypeface(font);
	}
	
	/**
	 * Button extends TextView, so this overload is picked over the TextView one only when the
	 * argument's static type is Button; both set the same bold typeface.
	 */
	public void setFontBold(Button btn)
	{
		btn.setTypeface(fontbold);
	}
	
	public void setFont(Button btn)
	{
		btn.setTypeface(font);
	}
}
