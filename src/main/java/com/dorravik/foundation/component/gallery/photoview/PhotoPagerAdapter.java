package com.dorravik.foundation.component.gallery.photoview;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Builds one PhotoViewFragment per url. When loop is positive, the pages repeat the list.
 */
public class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    private OnPhotoTapListener listener;
    private List<String> urls;
    private final FragmentManager fragmentManager;
    private int imageHeight;
    private int imageWidth;
    /**
     * Only its sign is checked: any value above 0 turns on loop mode.
     */
    private int loop;

    public interface OnPhotoTapListener {
        void onItemTap(int position);
    }

    /**
     * Loop mode is off.
     */
    public PhotoPagerAdapter(FragmentManager fragmentManager, List<String> urls, int imageWidth, int imageHeight, OnPhotoTapListener listener) {
        this(fragmentManager, urls, imageWidth, imageHeight, 0, listener);
    }

    public PhotoPagerAdapter(FragmentManager fragmentManager, List<String> urls, int imageWidth, int imageHeight, int loop, OnPhotoTapListener listener) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.urls = urls;
        this.listener = listener;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.loop = loop;
    }

    @Override
    public int getCount() {
        // in loop mode a large count lets the pager scroll on; positions wrap around the list
        return loop <= 0 ? urls.size() : 100000;
    }

    @Override
    public Fragment getItem(int position) {
        // Maps a pager position into the list; for example, page 7 with 3 urls shows url 1. An
        // empty list throws ArithmeticException here.
        position = position % urls.size();
        PhotoViewFragment fragment = PhotoViewFragment.newInstance(urls.get(position), position, imageWidth, imageHeight);
        fragment.setListener(listener);
        return fragment;
    }
}
