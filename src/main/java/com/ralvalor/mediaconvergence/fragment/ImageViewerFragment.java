/*
 * Full-screen dialog that pages through a list of images passed in its arguments, starting at a
 * chosen index and showing the current and total page numbers. newInstance packs the list and
 * index into the argument bundle, and onCreateView reads them back to drive a ViewPager through
 * ImagePagerAdapter. A page-change listener keeps the page label and currentImageUrl in step with
 * the visible page. The adapter receives this fragment as its click listener, and onClick
 * dismisses the dialog.
 */
package com.ralvalor.mediaconvergence.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.adapter.ImagePagerAdapter;
import com.ralvalor.mediaconvergence.bean.information.Image;

import java.util.ArrayList;

public final class ImageViewerFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener {

    // 当前显示的图片源地址
    private String currentImageUrl = "";
    private boolean hasLoaded = false;

    /**
     * 进入该界面的创建函数
     *
     * @param imageList 传入的图片list
     * @param index     传入的指定显示图片的index
     * @return 返回ImageViewerFragment
     */
    public static ImageViewerFragment newInstance(ArrayList<Image> imageList, int index) {
        Bundle args = new Bundle();
        // The keys "imageList" and "position" must match the ones read back in onCreateView.
        args.putParcelableArrayList("imageList", imageList);
        args.putInt("position", index);
        ImageViewerFragment fragment = new ImageViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen black theme without a title bar is set in onCreate, before the dialog is
        // built from it.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_image_viewer, container, false);
        final ViewPager vpImage = root.findViewById(R.id.vp_image);
        final TextView tvPageIndex = root.findViewById(R.id.tv_page);
        final TextView tvPageTotal = root.findViewById(R.id.tv_total_page);
        final ArrayList<Image> images = getArguments().getParcelableArrayList("imageList");
        int currentPosition = getArguments().getInt("position", 0);
        // With a null or empty list, the bare layout is returned with no adapter and no page
        // labels.
        if (images == null || images.size() <= 0) {
            return root;
        }
        currentImageUrl = images.get(0).getSrc();
        // An out-of-range index falls back to the first page; for example, index 5 with 3 images
        // opens page 0.
        if (currentPosition < 0 || currentPosition > images.size() - 1) {
            currentPosition = 0;
        }

        vpImage.setAdapter(new ImagePagerAdapter(images, this));
        vpImage.setCurrentItem(currentPosition);
        vpImage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                // Pages are zero-based, so the label adds one: page 0 shows "1" and page 2 shows
                // "3".
                tvPageIndex.setText(String.valueOf(pos + 1));
                currentImageUrl = images.get(pos).getSrc();
            }

            @Override
            public void onPageScrolled(int i, float v, int px) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tvPageIndex.setText(String.valueOf(currentPosition + 1));
        tvPageTotal.setText(String.valueOf(images.size()));
        return root;
    }

    @Override
    public final void onClick(View v) {
        this.dismiss();
    }
}
