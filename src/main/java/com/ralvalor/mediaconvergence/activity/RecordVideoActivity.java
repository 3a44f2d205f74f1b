/*
 * Shows the device's local videos in a four-column grid once storage permission is held, and asks
 * for the permission through EasyPermissions otherwise. MediaLoadTask loads the items, and its
 * callback refreshes MediaGridAdapter, which reads from the same task. A click prepares a new
 * cover path, opens EditVideoActivity and closes this page. A denied permission and an empty
 * result both end with a message in StatusLayout.
 */
package com.ralvalor.mediaconvergence.activity;

import android.Manifest;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.adapter.MediaGridAdapter;
import com.ralvalor.mediaconvergence.common.widget.StatusLayout;
import com.ralvalor.mediaconvergence.ksy.MediaFileHelper;
import com.ralvalor.mediaconvergence.ksy.media.MediaItem;
import com.ralvalor.mediaconvergence.ksy.media.MediaLoadTask;
import com.ralvalor.mediaconvergence.ksy.media.MediaProcessor;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Describe：创作入口：选择本地视频，进入剪辑页
 */
public class RecordVideoActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * The permission results are not branched on this code, because only one request is made.
     */
    private static final int storageRequestCode = 1;

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.status_layout)
    StatusLayout statusLayout;

    MediaLoadTask mediaLoadTask;
    MediaGridAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_video);
        ButterKnife.bind(this);
        showTitle(R.string.select_local_video);

        mediaLoadTask = new MediaLoadTask(this);
        // The adapter and the processor share the task, so the grid shows the list that load
        // fills.
        adapter = new MediaGridAdapter(mediaLoadTask, new MediaProcessor(this, mediaLoadTask));
        adapter.itemClickListener = this::onMediaClick;
        // Four cells across, as the adapter sizes them.
        rvList.setLayoutManager(new GridLayoutManager(this, 4));
        rvList.setAdapter(adapter);

        // Only READ_EXTERNAL_STORAGE is checked and requested.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            loadMedia();
        } else {
            EasyPermissions.requestPermissions(this, "选择本地视频需要存储权限", storageRequestCode,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    private void loadMedia() {
        // The result is read from mediaLoadTask.items, not passed to the callback, so this check
        // and the adapter see the same list.
        mediaLoadTask.load(() -> {
            adapter.notifyDataSetChanged();
            if (mediaLoadTask.items.isEmpty()) {
                statusLayout.showDataError("暂无本地视频");
            }
        });
    }

    /**
     * The editor saves the video's first frame as the cover, at the path set here.
     */
    private void onMediaClick(MediaItem item) {
        MediaFileHelper.getInstance().updateCoverPath();
        EditVideoActivity.start(this, item.path, true);
        // finish removes this picker, so pressing Back in the editor does not return to the grid.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result to EasyPermissions is what calls onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // When the permission is granted after asking, loading starts here instead of in onCreate.
        loadMedia();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // The grid stays empty, and this page makes no second request for the permission.
        statusLayout.showDataError("没有存储权限，无法读取本地视频");
    }
}
