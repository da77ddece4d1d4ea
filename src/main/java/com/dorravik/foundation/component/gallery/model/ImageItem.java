package com.dorravik.foundation.component.gallery.model;

/**
 * Pairs an image url with its position in a list.
 */
public class ImageItem {

    public String url;
    public int position;

}
