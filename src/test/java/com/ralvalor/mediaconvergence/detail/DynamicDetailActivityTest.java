package com.ralvalor.mediaconvergence.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.TestServer;
import com.ralvalor.mediaconvergence.Ui;
import com.ralvalor.mediaconvergence.activity.DynamicDetailActivity;
import com.ralvalor.mediaconvergence.activity.PersonalHomepageActivity;
import com.ralvalor.mediaconvergence.fragment.ImageViewerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A dynamic (post 17 of the stand-in: user 1's, two images, one comment) opened with "dynamicId". */
@RunWith(RobolectricTestRunner.class)
public class DynamicDetailActivityTest extends Ui {

    /**
     * A comment text appearing in the list is taken as the sign that the post has loaded, so
     * callers read a loaded header and image grid.
     */
    private DynamicDetailActivity open() throws Exception {
        DynamicDetailActivity activity = start(DynamicDetailActivity.class, new Intent().putExtra("dynamicId", 17));
        until(() -> Rows.text(activity.findViewById(R.id.comment_list), "下次一起去") != null);
        return activity;
    }

    /** The author header, the author's homepage, follow and like when logged in. */
    @Test
    public void authorHeaderHomepageFollowAndLike() throws Exception {
        // Follow and like are tried as this logged-in user.
        TestServer.login("13800000003");
        DynamicDetailActivity activity = open();

        assertEquals("林小雨", ((TextView) activity.findViewById(R.id.tv_up_name)).getText().toString());
        assertEquals("周末去湖边走了走 #城市风光#", ((TextView) activity.findViewById(R.id.tv_dynamic_content)).getText().toString());
        click(activity.findViewById(R.id.tv_up_name));
        // A tap on the name starts the author's homepage, and the started intent carries the
        // author's id, 1.
        Intent homepage = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalHomepageActivity.class.getName(), homepage.getComponent().getClassName());
        assertEquals(1, homepage.getIntExtra("userId", 0));

        View follow = activity.findViewById(R.id.tv_follow_status);
        // The starting state is read, not assumed, because earlier tests in the same JVM may have
        // left it either way.
        boolean following = follow.isSelected();
        click(follow);
        until(() -> follow.isSelected() != following);
        // After the change, the top-bar follow view mirrors the header one.
        assertEquals(follow.isSelected(), activity.findViewById(R.id.tv_top_follow_status).isSelected());
        click(follow); // back as it was: the stand-in's state is shared by the tests in this JVM
        until(() -> follow.isSelected() == following);

        // The like is toggled and then restored, the same way as the follow.
        View like = activity.findViewById(R.id.iv_like);
        boolean liked = like.isSelected();
        click(like);
        until(() -> like.isSelected() != liked);
        click(like);
        until(() -> like.isSelected() == liked);
    }

    /** A like tapped before the dynamic has loaded does nothing, and the dynamic then loads. */
    @Test
    public void likeTappedBeforeTheLoadIsIgnored() throws Exception {
        TestServer.login("13800000003");
        // Only create() has run, so the tap below lands between sending the detail request and
        // handling its answer.
        ActivityController<DynamicDetailActivity> controller = screen(DynamicDetailActivity.class, new Intent().putExtra("dynamicId", 17)).create();
        DynamicDetailActivity activity = controller.get();
        View like = activity.findViewById(R.id.iv_like);
        click(like); // the detail request has been sent, its answer not yet handled
        // There is no assertion on the like here. The check is that the early tap throws nothing
        // and the load still finishes.
        controller.start().postCreate(null).resume().visible();
        until(() -> Rows.text(activity.findViewById(R.id.comment_list), "下次一起去") != null);
    }

    /** A tap on the post's second image opens it full screen; a tap on it closes the viewer. */
    @Test
    public void imageOpensFullScreen() throws Exception {
        DynamicDetailActivity activity = open();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // Two images, as the post has.
        assertEquals(2, grid.getAdapter().getItemCount());

        // Child 1 is the second image, so the viewer must open on page index 1.
        click(grid.getChildAt(1).findViewById(R.id.dynamic_image));
        // The viewer is a fragment under this tag, and the tag is how both its opening and its
        // closing are checked.
        ImageViewerFragment viewer = (ImageViewerFragment) activity.getSupportFragmentManager().findFragmentByTag("ZQImageViewer");
        assertNotNull(viewer);
        View root = viewer.getView();
        assertEquals(1, ((ViewPager) root.findViewById(R.id.vp_image)).getCurrentItem());
        // The counter is read as the joined text of every sibling of tv_page. Together they must
        // read "2/2", page 2 of 2.
        ViewGroup counter = (ViewGroup) root.findViewById(R.id.tv_page).getParent();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < counter.getChildCount(); i++) {
            shown.append(((TextView) counter.getChildAt(i)).getText());
        }
        assertEquals("2/2", shown.toString());
        // Both pages fetch their image from the stand-in and show it once it is on disk.
        ViewPager pager = root.findViewById(R.id.vp_image);
        until(() -> pager.getChildCount() == 2 && pager.getChildAt(0).findViewById(R.id.iv_image).getVisibility() == View.VISIBLE
                && pager.getChildAt(1).findViewById(R.id.iv_image).getVisibility() == View.VISIBLE);

        // A tap on an image inside the viewer removes the tagged fragment.
        click(pager.getChildAt(0).findViewById(R.id.iv_image));
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("ZQImageViewer"));
    }
}
