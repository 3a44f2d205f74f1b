/*
 * Previews one video file in a looping full-screen GL view through KSYEditKit and hands it on to
 * PublishVideoActivity. onCreate reads the "src_url" extra, starts the preview and wires the back
 * and next buttons. When the kit reports the preview as prepared, its info listener records the
 * duration and, one second later, saves a thumbnail from time zero as the cover through
 * MediaFileHelper. The next button passes the source path itself, its MIME type, the local-origin
 * flag and the preview length to the publish screen, then closes this one. Back, from the button
 * or the system key, asks before discarding.
 */
package com.ralvalor.mediaconvergence.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ksyun.media.shortvideo.kit.EditBase;
import com.ksyun.media.shortvideo.kit.KSYEditKit;
import com.ksyun.media.shortvideo.utils.FileUtils;
import com.ksyun.media.shortvideo.utils.ShortVideoConstants;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.ksy.MediaFileHelper;
import com.ralvalor.mediaconvergence.ksy.RecordConfig;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 视频剪辑页-基于金山云SDK
 */
public class EditVideoActivity extends BaseActivity implements View.OnClickListener {

    private KSYEditKit editKit;
    private GLSurfaceView previewView;

    private RecordConfig editHelper;

    /**
     * Set only when the kit reports that composing has finished.
     */
    private boolean composed = false; // compose finished

    /**
     * Copied from the "isFromLocal" extra and passed on unchanged to the publish screen.
     */
    boolean fromLocal=false;

    String sourceUrl;
    private long duration;
    /**
     * Duration cast to int. It stays 0 until the prepared event arrives, so publishing before that
     * sends 0.
     */
    private int previewLength;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_edit_video);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Bundle bundle = getIntent().getExtras();
        // With no extras the activity closes at once. editKit stays null, which is why onDestroy
        // checks it.
        if (bundle == null) {
            finish();
            return;
        }

        previewView = findViewById(R.id.edit_preview);

        editKit = new KSYEditKit(this);
        editKit.setDisplayPreview(previewView);
        editKit.setOnErrorListener(errorListener);
        editKit.setOnInfoListener(infoListener);

        sourceUrl = bundle.getString("src_url", "");
        // An empty URL returns before the preview starts and before the buttons get listeners. The
        // screen then shows no video, and only the system back key reacts.
        if (TextUtils.isEmpty(sourceUrl)) {
            return;
        }
        // Replaces every "sdcard" substring. For example, "/sdcard/DCIM/a.mp4" becomes
        // "/storage/emulated/0/DCIM/a.mp4", and this rewritten path is also the one published
        // later.
        sourceUrl = sourceUrl.replace("sdcard", "storage/emulated/0");
        Log.d("test", "fileLocation :" + sourceUrl);
        editKit.setEditPreviewUrl(sourceUrl);
        // Plays the original audio at 0.4 of full volume during the preview.
        editKit.setOriginAudioVolume(0.4f);
        editKit.setLooping(true);
        editKit.startEditPreview();

        editHelper = new RecordConfig();
        findViewById(R.id.iv_next).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        if (getIntent().getBooleanExtra("isFromLocal",false)) {
            fromLocal = true;
        }

    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
     */
    public static void start(Context context, String url,boolean isFromLocal) {
        final Intent intent = new Intent(context, EditVideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("src_url", url);
        intent.putExtra("isFromLocal",isFromLocal);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            showExitDialog();
        } else if (id == R.id.iv_next) {
            startPublish();
        }
    }

    /**
     * 弹出放弃代表退出页面的对话框
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认放弃该视频吗?");
        // "保留" only dismisses the dialog so editing continues. The give-up button dismisses the
        // dialog and finishes the activity.
        builder.setPositiveButton("保留", EditVideoActivity::keepEditing)
                .setNegativeButton(R.string.give_up, this::discardAndFinish);
        builder.create().show();
    }

    private static void keepEditing(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void discardAndFinish(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    /**
     * The system back key opens the same confirmation instead of closing directly.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Nothing is composed here: cover and target are both sourceUrl, so the publish screen
     * receives the original file path with the MIME type FileUtils reads from that file.
     */
    private void startPublish() {
        //进入发布页
        final String cover   = sourceUrl;
        final String target = cover;
        final String mime  = FileUtils.getMimeType(new File(target));

        final Intent intent = new Intent(this, PublishVideoActivity.class);
        intent.putExtra("isFromLocal",fromLocal);
        intent.putExtra("compose_path", target);
        intent.putExtra("mime_type", mime);
        intent.putExtra("preview_length", this.previewLength);

        // onClick already runs on the main thread, so runOnUiThread runs the start-and-finish step
        // immediately.
        runOnUiThread(() -> openPublish(intent));
    }

    @Override
    public void onResume() {
        super.onResume();
        editKit.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        editKit.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // editKit is null when the extras were missing. The preview is stopped before the kit is
        // released.
        if (editKit != null) {
            editKit.stopEditPreview();
            editKit.release();
        }
    }

    /**
     * Finishing after the start removes this screen from the back stack, so back from the publish
     * screen does not return here.
     */
    private void openPublish(Intent intent) {
        startActivity(intent);
        finish();
    }

    /**
     * The auth failure code -1 and the compose file errors each log and show a long toast. Preview
     * player errors are only logged, and other codes are ignored.
     */
    private EditBase.OnErrorListener errorListener = new EditBase.OnErrorListener() {
        @Override
        public void onError(int what, long msg) {
            switch (what) {
                case -1:
                    Log.d("KSYEditVideo", "sdk auth failed:" + what);
                    Toast.makeText(EditVideoActivity.this, "Auth failed can't start compose:" + what, Toast.LENGTH_LONG).show();
                    break;
                case ShortVideoConstants.SHORTVIDEO_ERROR_COMPOSE_FILE_FORMAT_NOT_SUPPORTED:
                case ShortVideoConstants.SHORTVIDEO_ERROR_COMPOSE_FILE_CLOSE_FAILED:
                case ShortVideoConstants.SHORTVIDEO_ERROR_COMPOSE_FILE_WRITE_FAILED:
                case ShortVideoConstants.SHORTVIDEO_ERROR_COMPOSE_FILE_OPEN_FAILED:
                case ShortVideoConstants.SHORTVIDEO_ERROR_COMPOSE_FAILED_UNKNOWN:
                    Log.d("KSYEditVideo", "compose failed:" + what);
                    Toast.makeText(EditVideoActivity.this, "Compose Failed:" + what, Toast.LENGTH_LONG).show();
                    break;
                case ShortVideoConstants.SHORTVIDEO_EDIT_PREVIEW_PLAYER_ERROR:
                    Log.d("KSYEditVideo", "KSYEditKit preview player error:" + what + "_" + msg);
                    break;
            }
        }
    };
    private EditBase.OnInfoListener infoListener = new EditBase.OnInfoListener() {
        @Override
        public void onInfo(int what, String... msgs) {
            switch (what) {
                case ShortVideoConstants.SHORTVIDEO_EDIT_PREPARED:
                    Log.d("KSYEditVideo", "preview player prepared");
                    duration = editKit.getEditDuration();
                    previewLength = (int) duration;
                    // Emits once after one second on the main thread. Only onComplete acts,
                    // grabbing the frame at time zero and saving it as the cover.
                    Observable
                            .interval(1, TimeUnit.SECONDS)
                            .take(1L)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Object>() {

                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(Object o) {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {
                                    MediaFileHelper.getInstance()
                                            .saveCover(editKit.getVideoThumbnailAtTime(0,0,0,true));
                                }
                            });
                    break;
                case ShortVideoConstants.SHORTVIDEO_EDIT_PREVIEW_PLAYER_INFO:
                    // Reads msgs[0], so this case expects the kit to pass at least one message
                    // string.
                    Log.d("KSYEditVideo", "KSYEditKit preview player info:" + what + "_" + msgs[0]);
                    break;
                case ShortVideoConstants.SHORTVIDEO_COMPOSE_FINISHED:
                    Log.d("KSYEditVideo", "compose finished");
                    composed = true;
                    break;
                case ShortVideoConstants.SHORTVIDEO_COMPOSE_TITLE_STARTED:
                    Log.d("KSYEditVideo", "title video compose started");
                    break;
                case ShortVideoConstants.SHORTVIDEO_COMPOSE_START:
                    Log.d("KSYEditVideo", "compose started");
                    // The preview is paused while a compose runs.
                    editKit.pauseEditPreview();
                    break;
                case ShortVideoConstants.SHORTVIDEO_COMPOSE_TAIL_STARTED:
                    Log.d("KSYEditVideo", "tail video compose started");
                    break;
                case ShortVideoConstants.SHORTVIDEO_COMPOSE_ABORTED:
                    Log.d("KSYEditVideo", "compose aborted by user");
                    break;
            }
        }
    };
}
