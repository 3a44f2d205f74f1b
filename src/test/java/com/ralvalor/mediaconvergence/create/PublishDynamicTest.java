/*
 * Drives the dynamic-publishing screen end to end against the test backend. The test logs in,
 * types text, and picks a topic by starting SelectTopicActivity itself and handing its result
 * back. It then answers the image picker with two generated PNG files and taps publish. It waits
 * for the NewsEvent that the screen posts on the default EventBus, which this test instance
 * receives through its own subscriber method. It checks the content, the uploaded image URLs, the
 * toast and the finish, then deletes the new dynamic so later tests see only the seed data.
 */
package com.ralvalor.mediaconvergence.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.TestServer;
import com.ralvalor.mediaconvergence.Ui;
import com.ralvalor.mediaconvergence.activity.PublishDynamicActivity;
import com.ralvalor.mediaconvergence.activity.SelectTopicActivity;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.event.NewsEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Publish a dynamic with images and a #topic#. */
@RunWith(RobolectricTestRunner.class)
public class PublishDynamicTest extends Ui {

    /**
     * Filled by the subscriber and polled by the wait after publishing. EventBus delivers on the
     * posting thread by default, which need not be the test thread, so a list that tolerates
     * concurrent access is used.
     */
    private final List<NewsEvent> published = new CopyOnWriteArrayList<>();

    /**
     * Receives events only between register and unregister in the test, so events from other tests
     * in the same JVM cannot land here.
     */
    @Subscribe
    public void onPublished(NewsEvent event) {
        published.add(event);
    }

    /**
     * Writes a 40x30 bitmap as a PNG into the app's files directory and returns its path. The
     * picker result then points at real, decodable files that the publish step can upload.
     */
    private static String photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void textTopicAndPickedImagesAreUploadedAndPublished() throws Exception {
        // Publishing is done as seed user 13800000001, and the session is cleared again in the
        // finally block.
        TestServer.login("13800000001");
        // The camera permission is granted before the screen starts, so a permission check on the
        // image cell passes and the picker launch can be captured.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        EventBus.getDefault().register(this);
        try {
            PublishDynamicActivity activity = start(PublishDynamicActivity.class);
            ShadowActivity screen = shadowOf(activity);
            // The publish button starts disabled and becomes enabled only once the content field
            // has text.
            assertFalse(activity.findViewById(R.id.tv_publish).isEnabled());
            EditText text = activity.findViewById(R.id.et_publish_content);
            text.setText("湖边散步");
            // The cursor is placed at the end so the selected topic is inserted after the text.
            // That placement gives "湖边散步" + "#城市风光#" = "湖边散步#城市风光#".
            text.setSelection(text.length());
            assertTrue(activity.findViewById(R.id.tv_publish).isEnabled());

            // a topic from the topic list
            click(activity.findViewById(R.id.tv_select_topic));
            // Robolectric records the launch instead of running it. The test therefore starts
            // SelectTopicActivity with the same intent and later delivers its result by hand.
            Intent select = screen.getNextStartedActivityForResult().intent;
            assertEquals(SelectTopicActivity.class.getName(), select.getComponent().getClassName());
            SelectTopicActivity topics = start(SelectTopicActivity.class, select);
            RecyclerView topicList = topics.findViewById(R.id.rv_list);
            // until polls until the first topic row is bound, because the list fills
            // asynchronously from the backend.
            until(() -> topicList.findViewHolderForAdapterPosition(0) != null);
            click(topicList.findViewHolderForAdapterPosition(0).itemView);
            // Choosing a topic sets a result and finishes the list screen. That result intent is
            // what gets passed back into the publish screen.
            assertTrue(topics.isFinishing());
            // receiveResult calls the publish screen's onActivityResult with the request code of
            // the captured intent, which appends the topic to the text.
            screen.receiveResult(select, Activity.RESULT_OK, shadowOf(topics).getResultIntent());
            assertEquals("湖边散步#城市风光#", text.getText().toString());

            // two images from the picker (the add cell)
            RecyclerView images = activity.findViewById(R.id.recycler_view);
            // With no images chosen yet, position 0 is the add cell, and tapping its image view
            // launches the picker.
            until(() -> images.findViewHolderForAdapterPosition(0) != null);
            click(images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dynamic_image));
            Intent picker = screen.getNextStartedActivityForResult().intent;
            // List.of is immutable, so the paths are copied into an ArrayList, which
            // putStringArrayListExtra requires.
            ArrayList<String> paths = new ArrayList<>(List.of(photo("a.png"), photo("b.png")));
            // The screen reads the chosen files from the "extra_result_selection_path" string
            // list, as the picker would return them.
            screen.receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("extra_result_selection_path", paths));
            // Three cells are two images plus the add cell, which stays in the grid after images
            // are added.
            assertEquals(3, images.getAdapter().getItemCount());

            click(activity.findViewById(R.id.tv_publish));
            // Publishing uploads the images and posts the content asynchronously, so the test
            // waits for exactly one NewsEvent.
            until(() -> published.size() == 1);
            NewsBean news = published.get(0).news;
            assertEquals("湖边散步#城市风光#", news.getContent());
            assertEquals(2, news.getImageList().size());
            // The image entries are URLs under the backend's /files/ path rather than the local
            // paths, which shows the files were uploaded before the dynamic was posted.
            assertTrue(news.getImageList().get(0).startsWith(TestServer.backend().url() + "/files/"));
            assertEquals("发布成功，去我的主页查看", ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
            // Removes the new dynamic from the shared backend, so later tests listing content see
            // the seed data again.
            ApiClient.getService().deleteContent(news.getId(), 4).blockingFirst();
        } finally {
            // Runs even if an assertion fails. A still-registered instance would keep collecting
            // events from later tests.
            EventBus.getDefault().unregister(this);
            TestServer.logout();
        }
    }
}
