/*
 * Seeds likes through the API before the screen opens, then checks the likes list. The first test
 * likes two items and expects two rows, with the later like (id 13) at the top opening
 * PlayVideoActivity. The second test recreates the activity as a configuration change would. It
 * checks that exactly one list fragment exists afterwards and that it reloads its single row.
 */
package com.ralvalor.mediaconvergence.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.TestServer;
import com.ralvalor.mediaconvergence.Ui;
import com.ralvalor.mediaconvergence.activity.LikesActivity;
import com.ralvalor.mediaconvergence.activity.PlayVideoActivity;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.fragment.TypeDataListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** My likes: what the user liked, newest first; a liked short video opens the player. */
@RunWith(RobolectricTestRunner.class)
public class LikesTest extends Ui {

    @Test
    public void likedContentListedAndShortVideoOpensThePlayer() throws Exception {
        TestServer.login("13900000361");
        // The likes are made in this order, so the newest-first list puts the second one, id 13,
        // at position 0.
        ApiClient.getService().userLike(5, 1, 1).blockingFirst();
        ApiClient.getService().userLike(13, 1, 2).blockingFirst();
        LikesActivity activity = start(LikesActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Waits for both the count and a bound first row; the count alone can be reached before
        // any view holder exists.
        until(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(0) != null);

        click(list.findViewHolderForAdapterPosition(0).itemView);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(13, player.getIntExtra("id", 0));
        assertEquals(1001, player.getIntExtra("from", 0));
    }

    @Test
    public void aRecreatedScreenShowsTheLikesInOneList() throws Exception {
        TestServer.login("13900000362");
        ApiClient.getService().userLike(5, 1, 1).blockingFirst();
        // setup drives the controller through create, start, resume and visible, so the list
        // starts loading before the wait.
        ActivityController<LikesActivity> screen = screen(LikesActivity.class, null).setup();
        until(() -> ((RecyclerView) screen.get().findViewById(R.id.rv_list)).getAdapter().getItemCount() == 1);

        // as on rotation: the fragment manager brings the list back, and it loads again
        screen.recreate();
        // Exactly one TypeDataListFragment must exist; a fragment restored by the manager plus a
        // newly added one would count two.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().stream().filter(TypeDataListFragment.class::isInstance).count());
        RecyclerView list = screen.get().findViewById(R.id.rv_list);
        until(() -> list.getAdapter().getItemCount() == 1);
    }
}
