/*
 * Drives TrackEventReporter with plain and timed events. Through the ObjectBox box and the events
 * the backend has logged, it checks when events stay stored, when they are sent and which are
 * deleted afterwards. emptyStore clears the box and records in sent how many events the backend
 * already holds. uploaded returns only the events that arrive after that mark, sorted by
 * op_target. The limits the tests fill up to come from a ReportConfig instance.
 */
package com.ralvalor.mediaconvergence.report;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.ralvalor.mediaconvergence.TestServer;
import com.ralvalor.mediaconvergence.Ui;
import com.ralvalor.mediaconvergence.bean.TrackEvent;
import com.ralvalor.mediaconvergence.common.util.DatabaseHolder;

import io.objectbox.Box;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Event tracking upload: TrackEventReporter stores events in ObjectBox and sends them through ReportClient. */
@RunWith(RobolectricTestRunner.class)
public class TrackEventReporterTest {

    private final Box<TrackEvent> box = DatabaseHolder.getDatabase().boxFor(TrackEvent.class);
    private final ReportConfig config = new ReportConfig();
    private int sent;

    /** Storing runs on the io scheduler; here in place, so the store can be read right after each call. */
    @BeforeClass
    public static void ioInPlace() {
        // The handler is reset after the class, so only these tests run storage on the calling
        // thread.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @AfterClass
    public static void ioAsBefore() {
        RxJavaPlugins.setIoSchedulerHandler(null);
    }

    @Before
    public void emptyStore() throws InterruptedException {
        Ui.awaitCalls(); // the start's "open app" event may have been the one past maxEvents: its upload goes first
        box.removeAll();
        // The backend keeps events from earlier tests and from the app's start, so this count is
        // the baseline that uploaded and the equality checks start from.
        sent = TestServer.backend().events().size();
    }

    private static TrackEvent event(int opType, String target) {
        TrackEvent event = new TrackEvent().createEvent(100, opType);
        event.setOpTarget(target);
        return event;
    }

    /** The targets of the events the stand-in got since the test began, once it has got count of them. */
    private List<String> uploaded(int count) throws InterruptedException {
        TestServer.await(() -> TestServer.backend().events().size() >= sent + count);
        List<JsonObject> events = TestServer.backend().events();
        return events.subList(sent, events.size()).stream().map(e -> e.get("op_target").getAsString()).sorted().collect(Collectors.toList());
    }

    @Test
    public void bufferedEventsGoUpPastMaxEventsWithTheLogParametersAndAreRemoved() throws Exception {
        for (int i = 0; i < config.maxEvents; i++) {
            TrackEventReporter.report(event(20001, "b" + (100 + i)));
        }
        // Exactly maxEvents are stored and none are sent, so reaching the limit alone does not
        // upload.
        assertEquals(config.maxEvents, box.getAll().size());
        assertEquals(sent, TestServer.backend().events().size());

        // The event one past the limit sends all stored events, maxEvents + 1 in total. Expecting
        // b130 at index maxEvents assumes maxEvents is 30, where all targets have three digits and
        // their string sort matches numeric order.
        TrackEventReporter.report(event(20001, "b" + (100 + config.maxEvents)));
        List<String> targets = uploaded(config.maxEvents + 1);
        assertEquals(config.maxEvents + 1, targets.size());
        assertEquals("b100", targets.get(0));
        assertEquals("b130", targets.get(config.maxEvents));
        JsonObject first = TestServer.backend().events().get(sent);
        assertEquals("UserAct", first.get("log_type").getAsString());
        assertEquals("1", first.get("log_version").getAsString());
        TestServer.await(() -> box.getAll().isEmpty());
    }

    @Test
    public void timedEventsGoUpPastMaxTimedEventsAndOnlyTheyAreRemoved() throws Exception {
        // A plain event is stored first, so the end can show that crossing the timed limit sends
        // and deletes only the timed events.
        TrackEventReporter.report(event(20001, "other"));
        for (int i = 0; i < config.maxTimedEvents; i++) {
            TrackEventReporter.reportTimedEvent(event(40001, "t" + i));
        }
        assertEquals(config.maxTimedEvents + 1, box.getAll().size());
        assertEquals(sent, TestServer.backend().events().size());

        TrackEventReporter.reportTimedEvent(event(40001, "t" + config.maxTimedEvents));
        assertEquals(config.maxTimedEvents + 1, uploaded(config.maxTimedEvents + 1).size());
        TestServer.await(() -> box.getAll().size() == 1);
        assertEquals("other", box.getAll().get(0).getOpTarget());
    }

    @Test
    public void uploadAllFlushesTheStoreAndAnEmptyStoreSendsNothing() throws Exception {
        TrackEventReporter.report(event(20001, "a"));
        TrackEventReporter.reportTimedEvent(event(40001, "b"));
        TrackEventReporter.uploadAll();
        // Both events are below their limits, so only uploadAll can have sent them.
        assertEquals("[a, b]", uploaded(2).toString());
        TestServer.await(() -> box.getAll().isEmpty());

        int requests = TestServer.backend().requests().size();
        TrackEventReporter.uploadAll();
        // Nothing can be awaited when nothing should be sent, so a short fixed wait gives any
        // stray request time to arrive before the count is compared.
        Thread.sleep(200);
        assertEquals(requests, TestServer.backend().requests().size());
    }
}
