package com.dorravik.foundation.component.gallery.photoview;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.dorravik.foundation.R;
import com.dorravik.foundation.base.arch.DisposableManager;
import com.dorravik.foundation.base.impl.DisposableManagerImpl;
import com.dorravik.foundation.component.oss.ImageInfoEntity;
import com.dorravik.foundation.coreutil.imagesave.ImageSaveUtil;
import com.dorravik.foundation.coreutil.rx.ImageLoaderKt;
import com.dorravik.foundation.coreutil.rx.UrlQueryHelper;
import com.dorravik.foundation.coreutil.ui.ToastHelper;
import com.dorravik.foundation.coreutil.os.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one gallery image in a zoomable PhotoView and reports taps with the image's list position.
 */
public class PhotoViewFragment extends Fragment {

    private PhotoView photoView;
    private PhotoPagerAdapter.OnPhotoTapListener listener;
    private int position;
    private int imageWidth, imageHeight;

    /**
     * Viewer of a list of images (see setImages): the page shown first, and whether the shown
     * image can be saved to the gallery.
     */
    protected int mIndex;
    protected boolean mAllowSave;
    private List<ImageInfoEntity> images;

    /**
     * Makes this fragment the viewer of these images, one page each in list order, instead of the
     * single image of newInstance.
     */
    public void setImages(List<ImageInfoEntity> images) {
        this.images = images;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (images != null) {
            return createViewer(inflater, container);
        }
        // Requires the arguments set by newInstance; a fragment created without them has null
        // getArguments() and fails here.
        String url = (String) getArguments().get("PARAM_URL");
        position = getArguments().getInt("PARAM_POSITION");
        imageWidth = getArguments().getInt("PARAM_IMAGE_WIDTH");
        imageHeight = getArguments().getInt("PARAM_IMAGE_HEIGHT");
        View view = inflater.inflate(R.layout.image_viewer_item, container, false);
        photoView = (PhotoView) view.findViewById(R.id.photoView);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);

        int SCREEN_WIDTH = DisplayUtil.INSTANCE.getScreenWidth(getContext());
        int SCREEN_HEIGHT = DisplayUtil.INSTANCE.getScreenHeight(getContext());
        // cap the requested image size
        if (SCREEN_WIDTH >= 3379) {
            SCREEN_WIDTH = 3379;
        }
        // Width and height are capped separately, so a 1440x3500 screen requests 1440x3379 and the
        // aspect ratio is not kept.
        if (SCREEN_HEIGHT >= 3379) {
            SCREEN_HEIGHT = 3379;
        }
        // Only image urls get the processing query appended, and a null result from addQuery
        // becomes an empty string.
        if (ImageLoaderKt.isImageUrl(url) && url != null) {
            url = UrlQueryHelper.INSTANCE.addQuery(url, ImageLoaderKt.getOssProcessQueryKey(), ImageLoaderKt.getOssProcessQueryValueFormatWebp());
            if (url == null) {
                url = "";
            }
        }
        // The requested size is the capped screen size, not the width and height passed in the
        // arguments.
        Glide.with(photoView)
                .applyDefaultRequestOptions(RequestOptions.overrideOf(SCREEN_WIDTH, SCREEN_HEIGHT))
                .applyDefaultRequestOptions(RequestOptions.placeholderOf(R.color.transparent))
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        ToastHelper.showToast(R.string.load_image_failed, 0);
                        // Returning false leaves Glide to update the target as it normally does
                        // after a failure.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide set the drawable on the PhotoView as usual.
                        return false;
                    }
                })
                .into(photoView);

        // Both tap paths go to the same callback, and both report the wrapped list position rather
        // than the pager position.
        photoView.setOnViewTapListener((view1, x, y) -> {
            onViewTap(view1, x, y);
        });
        photoView.setOnClickListener(v -> {
            onClick(v);
        });
        return view;
    }

    /**
     * Pages through the images; a tap on an image closes the page, and the position shows as
     * "2/5".
     */
    private View createViewer(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        ViewPager pager = view.findViewById(R.id.photo_pager);
        TextView indexView = view.findViewById(R.id.tv_photo_index);
        List<String> urls = new ArrayList<>();
        for (ImageInfoEntity image : images) {
            urls.add(image.getUrl());
        }
        pager.setAdapter(new PhotoPagerAdapter(getChildFragmentManager(), urls,
                DisplayUtil.INSTANCE.getScreenWidth(getContext()), DisplayUtil.INSTANCE.getScreenHeight(getContext()),
                position -> requireActivity().finish()));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indexView.setText((position + 1) + "/" + urls.size());
            }
        });
        pager.setCurrentItem(mIndex, false);
        if (!urls.isEmpty()) {
            indexView.setText((pager.getCurrentItem() + 1) + "/" + urls.size());
        }
        if (mAllowSave) {
            DisposableManager disposableManager = new DisposableManagerImpl();
            disposableManager.init(this);
            View saveView = view.findViewById(R.id.tv_photo_save);
            saveView.setVisibility(View.VISIBLE);
            saveView.setOnClickListener(v -> ImageSaveUtil.INSTANCE.save(requireActivity(),
                    urls.get(pager.getCurrentItem()), disposableManager, null, null));
        }
        return view;
    }

    /**
     * Does nothing until setListener is called. The listener is not in the arguments, so a
     * recreated fragment has none.
     */
    private void onViewTap(View view, float x, float y) {
        if (listener != null) {
            listener.onItemTap(position);
        }
    }

    private void onClick(View v) {
        if (listener != null) {
            listener.onItemTap(position);
        }
    }

    /**
     * Values go into the arguments Bundle so that they survive fragment recreation.
     */
    public static PhotoViewFragment newInstance(String url, int position, int width, int height) {
        PhotoViewFragment fragment = new PhotoViewFragment();
        Bundle args = new Bundle();
        args.putString("PARAM_URL", url);
        args.putInt("PARAM_POSITION", position);
        args.putInt("PARAM_POSITION", position);
        args.putInt("PARAM_IMAGE_WIDTH", width);
        args.putInt("PARAM_IMAGE_HEIGHT", height);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(PhotoPagerAdapter.OnPhotoTapListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the drawable's callback so it no longer refers to the destroyed view. The viewer of
        // a list has no image of its own.
        if (photoView == null) {
            return;
        }
        Drawable tempImage = photoView.getDrawable();
        if (tempImage != null) {
            tempImage.setCallback(null);
        }
    }

}
