/*
 * Tests the topic square and the topic detail screen against the seeded backend. The square holds
 * two MultiTypeAdapter lists, hot topics and featured content, and the helpers read their raw
 * items to find rows by content id. A topic tap must start TopicDetailsActivity with its "title".
 * A short-video tap must start PlayVideoActivity on a one-item "list" with "from" 1007. The detail
 * screen, opened by title, shows the topic and its contents in a "TypeData" fragment. Its join
 * button starts PublishDynamicActivity carrying the topic as a parcelable "topic".
 */
package com.ralvalor.mediaconvergence.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.TestServer;
import com.ralvalor.mediaconvergence.Ui;
import com.ralvalor.mediaconvergence.activity.PlayVideoActivity;
import com.ralvalor.mediaconvergence.activity.PublishDynamicActivity;
import com.ralvalor.mediaconvergence.activity.TopicDetailsActivity;
import com.ralvalor.mediaconvergence.activity.TopicSquareActivity;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.bean.TopicItemBean;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Topic square and topic detail. */
@RunWith(RobolectricTestRunner.class)
public class TopicTest extends Ui {

    /**
     * Returns the adapter's backing items, including rows not yet laid out, rather than the
     * visible views.
     */
    private static List<?> items(RecyclerView list) {
        return ((MultiTypeAdapter) list.getAdapter()).getItems();
    }

    /**
     * Linear search by content id that returns the adapter position or -1. It casts every item to
     * NewsBean, so it is only used on lists made of NewsBean items.
     */
    private static int indexOf(RecyclerView list, int id) {
        for (int i = 0; i < items(list).size(); i++) {
            if (((NewsBean) items(list).get(i)).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void squareShowsHotTopicsAndContentAndOpensThem() throws Exception {
        TopicSquareActivity activity = start(TopicSquareActivity.class);
        RecyclerView topics = activity.findViewById(R.id.topic_list);
        RecyclerView content = activity.findViewById(R.id.hot_content_list);
        // Both lists load on their own requests, so the test waits until a topic row is bound and
        // video 13 is among the featured items.
        until(() -> topics.findViewHolderForAdapterPosition(0) != null && indexOf(content, 13) >= 0);
        assertTrue(items(topics).stream().anyMatch(t -> "城市风光".equals(((TopicItemBean) t).getTitle())));
        // every featured item carries a #topic# (seed: short video 13, dynamic 17, ...)
        assertTrue(items(content).stream().allMatch(n -> ((NewsBean) n).getContent().matches(".*#[^#]+#.*")));

        // a topic opens its detail page by title
        click(topics.findViewHolderForAdapterPosition(0).itemView);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen is chosen by the topic's title, taken here from item 0, the row that
        // was tapped.
        assertEquals(((TopicItemBean) items(topics).get(0)).getTitle(), detail.getStringExtra("title"));

        // a short video opens the pager on it alone, from 1007
        int row = indexOf(content, 13);
        until(() -> content.findViewHolderForAdapterPosition(row) != null);
        click(content.findViewHolderForAdapterPosition(row).itemView);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(13, play.getIntExtra("id", -1));
        // 1007 is the source value the square passes on when it opens a video.
        assertEquals(1007, play.getIntExtra("from", 0));
        ArrayList<NewsBean> list = play.getParcelableArrayListExtra("list");
        // The player gets only the tapped video and not the whole featured list.
        assertEquals(1, list.size());
    }

    @Test
    public void detailShowsTheTopicItsContentsAndJoinsIt() throws Exception {
        TestServer.login("13800000001");
        try {
            TopicDetailsActivity activity = start(TopicDetailsActivity.class, new Intent().putExtra("title", "城市风光"));
            TextView title = activity.findViewById(R.id.tv_topic_title);
            // The title is shown wrapped in # marks. contentEquals compares it with the TextView's
            // CharSequence even when that is not a String.
            until(() -> "#城市风光#".contentEquals(title.getText()));
            assertEquals("拍下你眼中的城市", ((TextView) activity.findViewById(R.id.tv_topic_description)).getText().toString());

            // its contents: the seed's short video 13 and dynamic 17
            RecyclerView contents = activity.getSupportFragmentManager().findFragmentByTag("TypeData").requireView().findViewById(R.id.rv_list);
            // Only presence is checked for seed items 13 and 17, not their order.
            until(() -> indexOf(contents, 13) >= 0 && indexOf(contents, 17) >= 0);

            click(activity.findViewById(R.id.tv_join_topic));
            Intent join = shadowOf(activity).getNextStartedActivity();
            assertEquals(PublishDynamicActivity.class.getName(), join.getComponent().getClassName());
            // The publish screen receives the whole topic bean, and its title must match the topic
            // being viewed.
            assertEquals("城市风光", ((TopicItemBean) join.getParcelableExtra("topic")).getTitle());
        } finally {
            TestServer.logout();
        }
    }
}
