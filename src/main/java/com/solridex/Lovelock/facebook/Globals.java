/*
 * Shared static storage for a Facebook access token and its expiry time.
 */
package com.solridex.lovelock.facebook;

public class Globals
{
    public static String fb_access_token = "";
    public static long fb_access_expires = 0;
}
