// Stand-in for the youth banner 1.4 image loader (com.youth.banner 1.4 is not served): puts one image into a page's view.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
