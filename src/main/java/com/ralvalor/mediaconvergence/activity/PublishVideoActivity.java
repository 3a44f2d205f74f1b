/*
 * Publishes an edited short video. The compose path, mime type and preview length arrive in the
 * intent, the cover comes from MediaFileHelper's path, and SelectCoverActivity can replace the
 * cover. Publishing requires a login and then has KSYEditKit compose the final file. When
 * composing finishes, the kit's info callback starts upload, which chains the cover upload, the
 * video upload and the create request, then posts a NewsEvent. btPublish stays disabled from the
 * tap until composing or a request fails, or until the page finishes.
 */
package com.ralvalor.mediaconvergence.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ksyun.media.shortvideo.kit.KSYEditKit;
import com.ksyun.media.shortvideo.utils.ShortVideoConstants;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ralvalor.framework.core.StorageDirectories;
import com.ralvalor.framework.network.ApiObserver;
import com.ralvalor.framework.network.JsonUtils;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.apiservice.LoginService;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.event.NewsEvent;
import com.ralvalor.mediaconvergence.ksy.MediaFileHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe：发布小视频：选封面，合成视频（金山云SDK），上传封面和视频后创建
 */
public class PublishVideoActivity extends BaseActivity {

    /**
     * This request code for the cover page is checked in onActivityResult.
     */
    private static final int coverRequestCode = 1;

    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.bt_publish)
    Button btPublish;

    /**
     * It is created in onCreate and released in onDestroy.
     */
    KSYEditKit editKit;
    private String composePath;
    /**
     * This becomes the content type of the video upload part.
     */
    private String mimeType;
    /**
     * The edited length in milliseconds.
     */
    private int previewLength;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_video);
        ButterKnife.bind(this);
        showTitle(R.string.publish_video);

        composePath = getIntent().getStringExtra("compose_path");
        mimeType = getIntent().getStringExtra("mime_type");
        // If the extra is missing this stays 0, and the video is then sent with a duration of 0.
        previewLength = getIntent().getIntExtra("preview_length", 0);
        showCover();

        editKit = new KSYEditKit(this);
        editKit.setEditPreviewUrl(composePath);
        // Both listeners are set here, before any startCompose call, so neither the finish
        // callback nor the error callback can be missed.
        editKit.setOnErrorListener(this::onComposeError);
        editKit.setOnInfoListener(this::onComposeInfo);
    }

    /**
     * The cover is the frame the editor or the cover page saved.
     */
    private void showCover() {
        // decodeFile returns null when the file is missing or unreadable, and the image view is
        // then left empty.
        ivCover.setImageBitmap(BitmapFactory.decodeFile(MediaFileHelper.getInstance().getCoverPath()));
    }

    @OnClick(R.id.iv_cover)
    void onCoverClick(View view) {
        Intent intent = new Intent(this, SelectCoverActivity.class);
        intent.putExtra("compose_path", composePath);
        startActivityForResult(intent, coverRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result reloads the cover, and it is read again from MediaFileHelper's path,
        // not from data; a cancelled pick keeps the current cover.
        if (requestCode == coverRequestCode && resultCode == RESULT_OK) {
            showCover();
        }
    }

    @OnClick(R.id.bt_publish)
    void onPublishClick(View view) {
        if (!checkLogin()) {
            return;
        }
        // The button is disabled before composing so repeat taps cannot start a second compose;
        // only a failure enables it again.
        btPublish.setEnabled(false);
        // 合成完成（info 3）后上传
        editKit.startCompose(new File(StorageDirectories.getDirectory("short_video"), "publish.mp4").getPath());
    }

    private void onComposeError(int what, long extra) {
        // The button is freed so the user can try publishing again.
        btPublish.setEnabled(true);
        // -1 is the SDK's licence refusal; the others are compose failures.
        showToast(what == -1 ? "SDK鉴权失败，无法合成视频" : "视频合成失败:" + what);
    }

    private void onComposeInfo(int what, String... msgs) {
        // All other info codes are ignored. On finish, the kit's first message is used as the path
        // of the composed file.
        if (what == ShortVideoConstants.SHORTVIDEO_COMPOSE_FINISHED) {
            upload(msgs[0]);
        }
    }

    /**
     * Uploads the cover, then the composed video, and creates the short video from their urls.
     */
    private void upload(String videoPath) {
        // The title is trimmed but not required; an empty title is sent as it is.
        String title = etTitle.getText().toString().trim();
        LoginService loginService = ApiClient.create(LoginService.class);
        // The same type=file part is sent with both uploads.
        MultipartBody.Part type = MultipartBody.Part.createFormData("type", "file");
        // The nested flatMaps run the steps strictly in order. The video upload starts only after
        // the cover upload answers, and createVideo runs only after both, taking its urls from
        // their answers. A failure at any step, including a JSONException in videoBody, skips the
        // remaining steps and goes to onError.
        loginService.uploadImage(filePart(new File(MediaFileHelper.getInstance().getCoverPath()), "image/jpeg"), type)
                .flatMap(cover -> loginService.uploadImage(filePart(new File(videoPath), mimeType), type)
                        .flatMap(video -> ApiClient.getService().createVideo(videoBody(title, cover, video))))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                .subscribe(new ApiObserver<JSONObject>() {
                    @Override
                    public void onNext(JSONObject data) {
                        super.onNext(data);
                        NewsEvent newsEvent = new NewsEvent();
                        // The created item is posted to other screens before this page closes.
                        newsEvent.news = JsonUtils.fromJsonObject(data.optJSONObject("content"), NewsBean.class);
                        EventBus.getDefault().post(newsEvent);
                        showToast("发布成功");
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        btPublish.setEnabled(true);
                        showToast(e.getMessage());
                    }
                });
    }

    private static MultipartBody.Part filePart(File file, String mime) {
        // Every file is sent in a part named file, with its own file name and the given mime type.
        return MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(MediaType.parse(mime), file));
    }

    private RequestBody videoBody(String title, JSONObject cover, JSONObject video) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("title", title);
        // optString gives an empty string when an answer has no url field.
        body.put("cover_image_url", cover.optString("url"));
        body.put("video_play_url", video.optString("url"));
        // Milliseconds become whole seconds by truncation; for example, 15999 gives 15.
        body.put("video_duration", previewLength / 1000);
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), body.toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The kit is released after super.onDestroy, so the DESTROY event has already disposed the
        // upload chain when it is freed.
        editKit.release();
    }
}
