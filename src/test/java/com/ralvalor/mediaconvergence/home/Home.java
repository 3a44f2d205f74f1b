package com.ralvalor.mediaconvergence.home;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralvalor.mediaconvergence.TestServer;
import com.ralvalor.mediaconvergence.Ui;
import com.ralvalor.mediaconvergence.activity.MainActivity;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.bean.TrackEvent;
import com.ralvalor.mediaconvergence.common.util.DatabaseHolder;
import com.ralvalor.mediaconvergence.fragment.HomePageFragment;

import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import io.reactivex.Observable;

import me.drakeet.multitype.MultiTypeAdapter;

import org.json.JSONObject;

/** The home screens as the launcher opens them: its pages and rows, and what they track. */
final class Home {

    /** The events the stand-in had got before the start. */
    private static int uploaded;

    private Home() {
    }

    /** Whether an event was tracked since the start: still in the app's store, or already uploaded to the stand-in. */
    static boolean tracked(int place, int type, String target) {
        // Events not yet uploaded are still in the TrackEvent box. Uploaded ones are looked for in
        // the server's list.
        for (TrackEvent e : DatabaseHolder.getDatabase().boxFor(TrackEvent.class).getAll()) {
            if (e.getOpPlace() == place && e.getOpType() == type && target.equals(e.getOpTarget())) {
                return true;
            }
        }
        List<JsonObject> events = TestServer.backend().events();
        // Only events after the count taken in start() are searched, so events from earlier tests
        // do not match.
        return events.subList(uploaded, events.size()).stream().anyMatch(e -> e.get("op_place").getAsInt() == place
                && e.get("op_type").getAsInt() == type && target.equals(e.get("op_target").getAsString()));
    }

    /**
     * The stand-in hands each client the items of a feed it has not had yet and starts over after an
     * empty page: the feed is run to that point, so the next request gets its first page.
     */
    static void runOut(Supplier<Observable<JSONObject>> feed) {
        // Each call fetches the next page, and the loop stops at the first empty list.
        while (feed.get().blockingFirst().optJSONArray("list").length() > 0) {
            // the rest of the feed
        }
    }

    /** The launcher, through the app's manifest and Application, with the home tab's channels loaded. */
    static MainActivity start() throws InterruptedException {
        // The store is emptied and the server's event count noted before the launcher starts, so
        // tracked() sees only this test's events.
        DatabaseHolder.getDatabase().boxFor(TrackEvent.class).removeAll();
        uploaded = TestServer.backend().events().size();
        MainActivity activity = Ui.start(MainActivity.class);
        // The home tab's channels count as loaded once its child manager holds more than one
        // fragment.
        Ui.until(() -> home(activity).getChildFragmentManager().getFragments().size() > 1);
        return activity;
    }

    static HomePageFragment home(MainActivity activity) {
        return (HomePageFragment) activity.getSupportFragmentManager().findFragmentByTag("HomePage");
    }

    /** The home tab's page of this class (the first one). */
    static <T extends Fragment> T page(MainActivity activity, Class<T> type) {
        return Ui.fragment(home(activity).getChildFragmentManager(), type);
    }

    /** The ids of the list's items, in order. */
    static List<Integer> ids(RecyclerView list) {
        return ((MultiTypeAdapter) list.getAdapter()).getItems().stream().map(item -> ((NewsBean) item).getId()).collect(Collectors.toList());
    }

    /** The row at this adapter position, laid out. */
    static View row(RecyclerView list, int position) {
        // Scroll, then lay out: until the list is measured and laid out, the holder at the
        // position is null.
        list.scrollToPosition(position);
        layOut(list, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lays the list out as a screen 1080 px wide and this tall shows it. */
    static void layOut(RecyclerView list, int height) {
        // EXACTLY specs make the list take exactly 1080 × height, whatever its layout params are.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
    }
}
