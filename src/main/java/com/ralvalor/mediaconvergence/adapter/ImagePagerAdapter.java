/*
 * Shows a list of Image entries as swipeable pages, each with a placeholder and a zoomable image
 * view, inflating each page once and caching it by position. A new page starts a download through
 * BlurImageLoader. When the file arrives, a GIF source plays in the placeholder; any other image
 * is shown in the SubsamplingScaleImageView with zoom limits computed from the image and screen
 * sizes, after which the placeholder is hidden. Single taps on the page and clicks on the image
 * view go to the click listener given at construction.
 */
package com.ralvalor.mediaconvergence.adapter;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.bean.information.Image;
import com.ralvalor.mediaconvergence.common.util.BlurImageLoader;
import com.ralvalor.mediaconvergence.common.util.ScreenUtils;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ImagePagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    private List<Image> images;
    /**
     * Pages by position; entries stay after destroyItem, so a page revisited later is re-added
     * with its image already loaded instead of being inflated again.
     */
    private SparseArray<View> viewCache = new SparseArray<>();
    View.OnClickListener clickListener;

    /**
     * A null list is replaced by an empty one, so getCount returns 0 rather than failing.
     */
    public ImagePagerAdapter(List<Image> images, View.OnClickListener clickListener) {
        this.images = images == null ? new ArrayList<>() : images;
        this.clickListener = clickListener;
    }

    @Override
    public final int getCount() {
        return images.size();
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View view = viewCache.get(position);
        if (null == view) {
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.image_viewer_item, container, false);
            viewCache.put(position, view);

            MCImageView ivPlaceholder = view.findViewById(R.id.iv_placeholder);
            SubsamplingScaleImageView ivImage = view.findViewById(R.id.iv_image);

            View itemView = view;
            // onDown returns true so the detector keeps receiving the rest of the gesture.
            // onSingleTapConfirmed fires only once a double tap is ruled out, which leaves double
            // taps to the image view's zoom.
            GestureDetector gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public final boolean onSingleTapConfirmed(MotionEvent e) {
                    if (clickListener != null) {
                        clickListener.onClick(itemView);
                    }
                    return true;
                }

                @Override
                public final boolean onDown(MotionEvent e) {
                    return true;
                }
            });
            view.setOnTouchListener((view1, motionEvent) -> handleTouch(gestureDetector, view1, motionEvent));

            // The placeholder gets a fixed aspect ratio and stays visible until a non-GIF image is
            // ready.
            ivPlaceholder.setAspectRatio(1.781f);
            ivImage.setOnClickListener(clickListener);
            ivImage.setDoubleTapZoomDuration(200);

            Image image = null;
            if (position >= 0 && position <= images.size() - 1) {
                image = images.get(position);
            }

            if (null != image) {
                Image finalImage = image;
                // When both dimensions are known, a resize query with that width and height is
                // appended to the source URL; otherwise the plain source is downloaded.
                BlurImageLoader.downloadImage(image.getWidth() > 0 && image.getHeight() > 0 ? image.getSrc() + "?imageView2/1/w/" + image.getWidth() + "/h/" + image.getHeight() + "/ignore-error/1" : image.getSrc(), new BlurImageLoader.ImageLoadCallback(ivImage.getContext()) {
                    @Override
                    public final void onFileLoaded(File file) {
                        // The type is taken from the source URL, not the downloaded file. A GIF
                        // goes to the placeholder's Fresco controller with autoplay, and the scale
                        // view stays hidden.
                        String imgType = com.facebook.common.media.MediaUtils.extractMime(finalImage.getSrc());
                        if ("image/gif".equalsIgnoreCase(imgType)) {
                            AbstractDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setUri(Uri.fromFile(file));
                            controllerBuilder.setAutoPlayAnimations(true);
                            ivPlaceholder.setController(((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) controllerBuilder).build());
                            return;
                        }
                        ivImage.setVisibility(View.VISIBLE);
                        int width = 0;
                        int height = 0;
                        if (finalImage.getWidth() > 0 && finalImage.getHeight() > 0) {
                            width = finalImage.getWidth();
                            height = finalImage.getHeight();
                        } else {
                            // Unknown dimensions are read from the file with inJustDecodeBounds,
                            // which fills only outWidth and outHeight without decoding pixels; a
                            // failed decode leaves them non-positive.
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                            width = options.outWidth;
                            height = options.outHeight;
                        }
                        ImageSource imageSource = ImageSource.uri(file.getAbsolutePath());
                        if (width > 0 && height > 0) {
                            imageSource.dimensions(width, height);
                            // The larger of the two screen-to-image ratios becomes the double-tap
                            // scale, and twice that is the maximum; e.g. a 2160x1080 image on a
                            // 1080x1920 screen gives 0.5 and about 1.78, so a double tap zooms to
                            // about 1.78 with a limit of about 3.56.
                            float widthScale = (float) ScreenUtils.getScreenWidth() / (float) width;
                            float heightScale = (float) ScreenUtils.getScreenHeight() / (float) height;
                            if (widthScale <= heightScale) {
                                widthScale = heightScale;
                            }
                            ivImage.setDoubleTapZoomScale(widthScale);
                            ivImage.setMaxScale(widthScale * 2);
                        } else {
                            // Without usable dimensions, fixed scales of 2 and 4 are used.
                            ivImage.setDoubleTapZoomScale(2);
                            ivImage.setMaxScale(4);
                        }
                        // The colour preview is passed only when dimensions were set on the
                        // source.
                        ivImage.setImage(imageSource, width > 0 && height > 0 ? ImageSource.resource(R.color.default_cover_color) : null);
                        ivPlaceholder.setVisibility(View.GONE);
                    }

                    @Override
                    public final void onFailureImpl(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<PooledByteBuffer>> dataSource) {
                    }
                });
            }
        }
        container.addView(view);
        return view;
    }

    /**
     * Forwards every touch on the page to that page's own gesture detector.
     */
    private static boolean handleTouch(GestureDetector gestureDetector, View view, MotionEvent motionEvent) {
        return gestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
