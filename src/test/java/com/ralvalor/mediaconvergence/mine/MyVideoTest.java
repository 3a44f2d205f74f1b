/*
 * Logs a fixed user in, reads that user's first page of personal content through ApiClient, then
 * opens MyVideoActivity and checks its list against that page. Tapping the first row must start
 * PlayVideoActivity with that row's id and a from value of 1004.
 */
package com.ralvalor.mediaconvergence.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.TestServer;
import com.ralvalor.mediaconvergence.Ui;
import com.ralvalor.mediaconvergence.activity.MyVideoActivity;
import com.ralvalor.mediaconvergence.activity.PlayVideoActivity;
import com.ralvalor.mediaconvergence.common.network.ApiClient;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My videos: the logged-in user's short videos from the stand-in; one opens the player. */
@RunWith(RobolectricTestRunner.class)
public class MyVideoTest extends Ui {

    @Test
    public void ownShortVideosListedAndOneOpensThePlayer() throws Exception {
        TestServer.login("13800000001");
        // The expected list is read from the backend as the logged-in user, so the count and first
        // id below follow the backend's data rather than constants. At least two items are
        // required so that a single row cannot satisfy the check.
        JSONArray own = ApiClient.getService().fetchPersonalContentList(10, 1, 0, 2).blockingFirst().getJSONArray("list");
        assertTrue(own.length() >= 2);
        MyVideoActivity activity = start(MyVideoActivity.class);
        RecyclerView list = activity.findViewById(R.id.rcv_list);
        // Both conditions are needed: the count can match before row 0 is laid out, and the click
        // below needs a bound view holder, not just adapter data.
        until(() -> list.getAdapter().getItemCount() == own.length() && list.findViewHolderForAdapterPosition(0) != null);

        click(list.findViewHolderForAdapterPosition(0).itemView);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(own.getJSONObject(0).getInt("id"), player.getIntExtra("id", 0));
        assertEquals(1004, player.getIntExtra("from", 0));
    }
}
