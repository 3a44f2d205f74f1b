/*
 * Lets the user pick a cover frame for the video at the compose_path extra and returns it as the
 * activity result. A full-screen image shows the current cover, and a horizontal strip of seven
 * small thumbnails is filled once the media probe reports the duration. When the strip reports a
 * position, a full frame at that position's time replaces the cover. The chosen bitmap is kept in
 * coverBitmap and handed to MediaFileHelper on confirm before RESULT_OK; back returns
 * RESULT_CANCELED.
 */
package com.ralvalor.mediaconvergence.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ksyun.media.shortvideo.utils.ProbeMediaInfoTools;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.adapter.ThumbnailAdapter;
import com.ralvalor.mediaconvergence.ksy.MediaFileHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe：封面选择页
 */
public class SelectCoverActivity extends BaseActivity implements View.OnClickListener {

    List<Bitmap> thumbnails;
    ThumbnailAdapter thumbnailAdapter;
    private ImageView coverView;
    private RecyclerView thumbnailList;

    private ProbeMediaInfoTools probeTools;
    private String composePath;
    private long duration;
    private long interval;
    private volatile Bitmap coverBitmap;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_cover);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        composePath = getIntent().getExtras().getString("compose_path");

        coverView = (ImageView) findViewById(R.id.iv_cover_big);
        thumbnailList = (RecyclerView) findViewById(R.id.rv_thumbnail);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        thumbnailList.setLayoutManager(linearLayoutManager);
        thumbnailAdapter = new ThumbnailAdapter(this, findViewById(R.id.iv_select_rect),
                thumbnailList);
        thumbnailAdapter.changeListener = this::seekCover;
        thumbnailList.setAdapter(thumbnailAdapter);

        probeTools = new ProbeMediaInfoTools();
        // interval is still 0 here, since onMediaInfo has not run, so the first cover is the frame
        // at time 0.
        coverBitmap = probeTools.getVideoThumbnailAtTime(composePath, interval, 0, 0, true);
        coverView.setImageBitmap(coverBitmap);
        // The callback sets interval and fills the strip; seekCover uses that interval.
        probeTools.probeMediaInfo(composePath, this::onMediaInfo);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_sure).setOnClickListener(this);
    }

    /**
     * Position p maps to time interval * (p + 1), matching the strip samples: with interval 1000,
     * position 0 is 1000 and position 6 is 7000. It uses different size arguments and flag than
     * the strip thumbnails.
     */
    private void seekCover(int position) {
        coverBitmap = probeTools.getVideoThumbnailAtTime(composePath, interval * (position + 1), 0, 0,
                true);
        coverView.setImageBitmap(coverBitmap);
    }

    /**
     * A duration of zero or less leaves the strip and interval unchanged.
     */
    private void onMediaInfo(ProbeMediaInfoTools.MediaInfo minfo) {
        duration = minfo.duration;
        if (duration > 0) {
            if (duration > 0) {
                if (thumbnails == null) {
                    thumbnails = new ArrayList<>();
                }
                thumbnails.clear();
                Log.d("interval duration:", String.valueOf(duration));
                // Samples are taken at 1/8 through 7/8 of the duration, skipping both ends; with
                // 8000 as duration they are 1000 to 7000. Position p in the strip shows interval
                // * (p + 1).
                interval = duration / 8;
                // The adapter is pointed at the same list that is filled below, so each
                // notifyDataSetChanged shows the thumbnails added so far.
                thumbnailAdapter.bitmaps = this.thumbnails;
                for (int i = 1; i <= 7; i++) {

                    Log.d("interval :", "" + (interval * i));
                    Bitmap thumbnail = probeTools.getVideoThumbnailAtTime(composePath,
                            interval * i,
                            30, 40,
                            false);
                    thumbnails.add(thumbnail);
                    thumbnailAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.iv_sure:
                // Saves the last decoded cover: the frame at time 0 unless a strip position was
                // chosen.
                MediaFileHelper.getInstance().saveCover(coverBitmap);
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }
}
