/*
 * Drives the video-creation screens with Robolectric. It picks a local video from a fake media
 * store into the editor, moves from the editor to publishing, where composing is refused with a
 * toast and nothing is uploaded, and chooses a cover frame that is saved to disk. Video files are
 * 4 KB of zeros; what makes them probeable is metadata and frames registered by path on the shadow
 * retriever.
 */
package com.ralvalor.mediaconvergence.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.BitmapFactory;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.TestServer;
import com.ralvalor.mediaconvergence.Ui;
import com.ralvalor.mediaconvergence.activity.EditVideoActivity;
import com.ralvalor.mediaconvergence.activity.PublishVideoActivity;
import com.ralvalor.mediaconvergence.activity.RecordVideoActivity;
import com.ralvalor.mediaconvergence.activity.SelectCoverActivity;
import com.ralvalor.mediaconvergence.ksy.MediaFileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** Pick a local video into the editor, publish it, choose its cover; compose is refused by the licence. */
@RunWith(RobolectricTestRunner.class)
public class CreateVideoTest extends Ui {

    /** The device's media store as MediaLoadTask reads it: rows inserted under the video table. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Rows are kept in insertion order and never removed, since delete and update change
         * nothing.
         */
        private final List<ContentValues> videos = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            videos.add(values);
            // The returned URI ends in the row's 1-based position; the first insert gives uri/1.
            return Uri.withAppendedPath(uri, String.valueOf(videos.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the requested columns are filled, and a column never inserted yields null.
            // Selection, arguments and sort order are ignored, so every row comes back in
            // insertion order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues video : videos) {
                MatrixCursor.RowBuilder row = cursor.newRow();
                for (String column : projection) {
                    row.add(video.get(column));
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the same type, whatever it points at.
            return "video/mp4";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A video file of 8 s that the platform's retriever (and so the editing SDK) can probe. */
    private static File video(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content is not real video. The retriever's answers come from the metadata
            // registered below under this exact path.
            out.write(new byte[4096]);
        }
        // 8000 ms is 8 s, and 720 by 1280 is a portrait frame.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        return file;
    }

    @Test
    public void pickingALocalVideoOpensTheEditorOnIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registering under MediaStore.AUTHORITY routes queries on EXTERNAL_CONTENT_URI to the
        // provider above.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File file = video(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "trip.mp4");
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getPath());
        values.put(MediaStore.Video.Media.DURATION, 8000);
        values.put(MediaStore.Video.Media.BUCKET_ID, "movies");
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

        RecordVideoActivity activity = start(RecordVideoActivity.class);
        RecyclerView grid = activity.findViewById(R.id.rv_list);
        // The grid fills after the media loads, so the looper runs until the first cell is bound.
        until(() -> grid.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, grid.getAdapter().getItemCount());
        click(grid.findViewHolderForAdapterPosition(0).itemView);

        // The tap does not open the editor in this test; the intent it would start is read back
        // from the shadow.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(file.getPath(), intent.getStringExtra("src_url"));
        assertTrue(intent.getBooleanExtra("isFromLocal", false));
        // The picker finishes itself after handing the video on.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editorNextOpensPublishWhereComposeIsRefusedByTheLicence() throws Exception {
        // Publishing sits behind the login gate, so the test logs in; the finally block logs out
        // even if an assertion fails.
        TestServer.login("13800000001");
        try {
            File file = video(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
            // Sets up the helper's cover path before the screens start, as the cover test does
            // too.
            MediaFileHelper.getInstance().updateCoverPath();
            EditVideoActivity editor = start(EditVideoActivity.class, new Intent()
                    .putExtra("src_url", file.getPath()).putExtra("isFromLocal", true));
            click(editor.findViewById(R.id.iv_next));
            Intent intent = shadowOf(editor).getNextStartedActivity();
            assertEquals(PublishVideoActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(file.getPath(), intent.getStringExtra("compose_path"));
            assertEquals("video/mp4", intent.getStringExtra("mime_type"));
            assertTrue(intent.getBooleanExtra("isFromLocal", false));

            PublishVideoActivity publish = start(PublishVideoActivity.class, intent);
            // The baseline lets the check below look only at requests made after the tap.
            int before = TestServer.backend().requests().size();
            click(publish.findViewById(R.id.bt_publish));
            // The toast text is compared exactly, so this waits until that exact message is the
            // latest toast.
            until(() -> "SDK鉴权失败，无法合成视频".equals(ShadowToast.getTextOfLatestToast()));
            // After the refusal the publish button is enabled again, so the user can retry.
            assertTrue(publish.findViewById(R.id.bt_publish).isEnabled());
            // No request after the tap contains "upload" or "createVideoV", so the refusal happens
            // before any upload starts.
            assertTrue(TestServer.backend().requests().stream().skip(before).noneMatch(r -> r.contains("upload") || r.contains("createVideoV")));
        } finally {
            TestServer.logout();
        }
    }

    @Test
    public void theChosenCoverFrameIsSavedAndAnsweredOk() throws Exception {
        File file = video(RuntimeEnvironment.getApplication().getFilesDir(), "cover.mp4");
        // Eight frames are registered at 0 through 7 s, in microseconds (i times 1,000,000). Each
        // frame is 72 + i pixels wide, so a frame's width tells which second it came from.
        for (int i = 0; i <= 7; i++) {
            ShadowMediaMetadataRetriever.addFrame(file.getPath(), i * 1000_000L, Bitmap.createBitmap(72 + i, 128, Bitmap.Config.ARGB_8888));
        }
        MediaFileHelper.getInstance().updateCoverPath();
        SelectCoverActivity activity = start(SelectCoverActivity.class, new Intent().putExtra("compose_path", file.getPath()));
        RecyclerView strip = activity.findViewById(R.id.rv_thumbnail);
        // Waits for 7 thumbnails and more than 3 laid-out children, so position 3 has a view
        // holder to tap.
        until(() -> strip.getAdapter().getItemCount() == 7 && strip.getChildCount() > 3);
        click(strip.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_thumbnail)); // the cell showing 4/8 of 8 s
        click(activity.findViewById(R.id.iv_sure));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // Width 76 is 72 + 4, the frame registered at 4,000,000 µs, so the cell at position 3
        // saved the frame at 4 s.
        assertEquals(76, BitmapFactory.decodeFile(MediaFileHelper.getInstance().getCoverPath()).getWidth());
    }
}
