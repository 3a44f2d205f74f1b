package com.ralvalor.mediaconvergence;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralvalor.mediaconvergence.common.widget.MCPlayerView;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * What the job tests share (they extend it): the screens they start, the paused main looper run
 * until the UI shows a result, and taps. The stand-in's replies come on RxJava's io and new-thread
 * schedulers and are observed on the main looper; the tasks on those schedulers are counted, so
 * {@link #settle()} can wait until every reply has been handled. Each test starts logged out; after
 * it, once its work has settled, the screens it started are closed, so none of them (EventBus
 * subscribers, replies, toasts) reaches a later test in the JVM.
 */
public abstract class Ui {

    /**
     * Tasks handed to the counted schedulers that have not yet run or been disposed; zero means no
     * background reply is still on its way.
     */
    private static final AtomicInteger busy = new AtomicInteger();
    /**
     * Controllers in start order; only the test thread touches this list.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void loggedOut() {
        TestServer.logout();
    }

    @After
    public void closeScreens() throws InterruptedException {
        try {
            // Settles first so late replies land on screens that are still open; the finally block
            // closes them even when settle times out.
            settle();
        } finally {
            while (!screens.isEmpty()) {
                // Newest screen first, the reverse of start order.
                screens.remove(screens.size() - 1).close();
            }
        }
    }

    /**
     * Before every test (TestServer calls it): the io and new-thread schedulers counted (put in place
     * each time, as MCApplicationTest and TrackEventReporterTest set their own and clear it), and the
     * last test's calls finished, so that none of their answers reaches this test.
     */
    static void countCalls() throws InterruptedException {
        // Installed only when unset, so a class's own handler (trampoline) stays; checked before
        // each test because those classes clear it back to null.
        if (RxJavaPlugins.getIoSchedulerHandler() == null) {
            RxJavaPlugins.setIoSchedulerHandler(Ui::counted);
        }
        if (RxJavaPlugins.getNewThreadSchedulerHandler() == null) {
            RxJavaPlugins.setNewThreadSchedulerHandler(Ui::counted);
        }
        awaitCalls();
    }

    /** Waits (without running the main looper) until the calls handed to those schedulers have finished. */
    public static void awaitCalls() throws InterruptedException {
        // The looper is not run here, so this waits only for the background tasks themselves, not
        // for the main-thread work they post.
        TestServer.await(() -> busy.get() == 0);
    }

    /** The screen's controller, as the app would start it with this Intent (null: none); the screen is closed after the test. */
    public static <T extends Activity> ActivityController<T> screen(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // Registered before setup, so a screen whose setup throws is still closed after the test.
        screens.add(controller);
        return controller;
    }

    /** The screen, started and shown. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return screen(type, intent).setup().get();
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(type, null);
    }

    /** Runs the main looper, advancing its clock (autoRefresh, postDelayed), until the condition holds (10 s at most). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        TestServer.await(() -> {
            // Every poll advances the looper clock 50 ms per 20 ms sleep, so in 10 s of real time
            // about 25 s of delayed posts can fire.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** Runs the main looper until the app's calls have all been answered and handled. */
    public static void settle() throws InterruptedException {
        // Both must hold: a finished background task may have just posted to the main looper, and
        // a main-thread handler may start new calls.
        until(() -> busy.get() == 0 && shadowOf(getMainLooper()).isIdle());
    }

    /** A tap, then the looper run that ButterKnife's re-enable post and the tap's work need. */
    public static void click(View view) {
        view.performClick();
        // idle() runs only messages due now; delayed posts need until().
        shadowOf(getMainLooper()).idle();
    }

    /** The first fragment of this class in fm, or null. */
    public static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        return fm.getFragments().stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    /** The errors the player's kit reports from now on; the player view still handles them. */
    public static List<Integer> errors(MCPlayerView player) {
        List<Integer> errors = new CopyOnWriteArrayList<>();
        // errors.add always returns true, so the && still calls player.onError and passes on its
        // result.
        player.mYfPlayerKit.setOnErrorListener((p, what, extra) -> errors.add(what) && player.onError(p, what, extra));
        return errors;
    }

    /** The scheduler, with each task handed to it counted until it has run or its worker is disposed. */
    private static Scheduler counted(Scheduler scheduler) {
        return new Scheduler() {
            @Override
            public Worker createWorker() {
                Worker worker = scheduler.createWorker();
                // The completion hooks of this worker's tasks, so dispose() can release tasks that
                // will never run.
                Set<Runnable> pending = ConcurrentHashMap.newKeySet();
                return new Worker() {
                    @Override
                    public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                        busy.incrementAndGet();
                        // Guards against a double decrement: end can run from the task's finally,
                        // from the disposed check and from dispose().
                        AtomicBoolean done = new AtomicBoolean();
                        Runnable end = () -> {
                            if (done.compareAndSet(false, true)) {
                                busy.decrementAndGet();
                            }
                        };
                        // Entries stay after their task runs; running end again in dispose()
                        // changes nothing because of done.
                        pending.add(end);
                        Disposable task = worker.schedule(() -> {
                            try {
                                run.run();
                            } finally {
                                end.run();
                            }
                        }, delay, unit);
                        // A worker disposed before or while scheduling never runs the task, so its
                        // count is released at once.
                        if (worker.isDisposed()) {
                            end.run();
                        }
                        return task;
                    }

                    @Override
                    public void dispose() {
                        worker.dispose();
                        // Disposing drops the queued tasks before they reach their finally;
                        // without this, busy would stay above zero and settle would time out.
                        pending.forEach(Runnable::run);
                    }

                    @Override
                    public boolean isDisposed() {
                        return worker.isDisposed();
                    }
                };
            }
        };
    }
}
