/*
 * Declares an image list that can be read by position or content Uri, and can remove an image by
 * reference or index. It also reports an image's index, its count and emptiness, can be closed,
 * and returns bucket ids as a string map.
 */
package com.solridex.lovelock.gallery.util;

import android.net.Uri;

import java.util.HashMap;

public interface IImageList {

	    public IImage      getImageForUri(Uri uri);
	    public IImage      getImageAt (int index);
        public boolean     removeImage (IImage image);
        public boolean     removeImageAt (int i);
        public int        getImageIndex (IImage image);
        public int        getCount ();
        public boolean     isEmpty ();
        public void        close ();
        public HashMap<String,String> getBucketIds ();

}
