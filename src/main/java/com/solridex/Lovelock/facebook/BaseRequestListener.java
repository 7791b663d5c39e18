package com.solridex.lovelock.facebook;

/** The app's Graph request listeners extend this; each handles the answer in onComplete. */
public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {
}
