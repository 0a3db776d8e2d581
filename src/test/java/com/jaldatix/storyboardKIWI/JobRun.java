/*
 * Helpers the job tests share to drive the app under Robolectric. start() resets Core and fixes
 * ANDROID_ID before it builds the launcher. until() polls the main looper against a wall-clock
 * deadline, because answers arrive from other threads. hub(), option() and started() follow the
 * intents one activity starts and build the next activity from them. runDownload() runs
 * DownloadService, whose sleeps WorkerClock turns real, and stops its threads afterward. started()
 * and startedService() take intents off Robolectric's queues, so each intent is returned at most
 * once.
 */
package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.utility.DownloadService;
import com.example.KIWI.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** How the job tests go as a user: a fresh launcher on device dev-1, the main looper run until the screen shows. */
public final class JobRun {

    /**
     * Only static helpers; no instances.
     */
    private JobRun() {
    }

    public static StoryboardKIWIActivity launch() {
        return launch(true);
    }

    /** As launch(), keeping the core (and its setup) the test has made when freshCore is false. */
    public static StoryboardKIWIActivity launch(boolean freshCore) {
        return start(freshCore, new Intent(RuntimeEnvironment.getApplication(), StoryboardKIWIActivity.class)).get();
    }

    /** The launcher started with intent, as the system starts it (from the home screen or a notification). */
    public static StoryboardKIWIActivity launch(Intent intent) {
        return start(true, intent).get();
    }

    /** The launcher's controller, whose get() is the newest instance after a recreation. */
    public static ActivityController<StoryboardKIWIActivity> start() {
        return start(true, new Intent(RuntimeEnvironment.getApplication(), StoryboardKIWIActivity.class));
    }

    /**
     * Core must be replaced before the build so the new activity meets the new core. With
     * freshCore false, the core the test prepared is kept.
     */
    private static ActivityController<StoryboardKIWIActivity> start(boolean freshCore, Intent intent) {
        if (freshCore) {
            Core.newInstance();
        }
        // Written before the build, so every run sees the same device id, "dev-1".
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        ActivityController<StoryboardKIWIActivity> launcher = Robolectric.buildActivity(StoryboardKIWIActivity.class, intent).setup();
        // Runs what creation posted to the main looper. The controller is returned so callers can
        // drive the lifecycle further.
        ShadowLooper.idleMainLooper();
        return launcher;
    }

    /** Runs the main looper until done holds, for at most 20 seconds (the stand-in answers on its own threads). */
    public static void until(BooleanSupplier done) {
        // The deadline uses the wall clock because Robolectric's paused clock does not move on its
        // own. Each round idles the main looper, then sleeps 20 ms so other threads can post their
        // answers. Reaching the deadline does not throw.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One more idle runs anything posted in the round in which done became true.
        ShadowLooper.idleMainLooper();
    }

    /** Taps the more-menu entry and builds the services hub it starts. */
    public static ServiceAndSettingActivity hub(StoryboardKIWIActivity launcher, int entry) {
        // The more menu opens first; the entry's click then starts the hub. getNextStartedActivity
        // takes that intent off the queue.
        launcher.findViewById(R.id.ll_meer).performClick();
        launcher.findViewById(entry).performClick();
        Intent started = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(ServiceAndSettingActivity.class.getName(), started.getComponent().getClassName());
        ServiceAndSettingActivity hub = Robolectric.buildActivity(ServiceAndSettingActivity.class, started).setup().get();
        // A condition that already holds skips the loop, so this idles the main looper once.
        until(() -> true);
        return hub;
    }

    /** Taps the hub's row; on a phone it starts the detail screen with the option, whose shown fragment is given. */
    public static Fragment option(ServiceAndSettingActivity hub, int row, String option) {
        // The row must be visible; otherwise a click on a hidden row could still go through and
        // hide a layout problem.
        assertEquals(View.VISIBLE, hub.findViewById(row).getVisibility());
        hub.findViewById(row).performClick();
        Intent started = Shadows.shadowOf(hub).getNextStartedActivity();
        assertEquals(SettingServicesDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(option, started.getStringExtra(SettingServicesDetailActivity.EXTRA_SETTING_OPTION));
        SettingServicesDetailActivity detail = Robolectric.buildActivity(SettingServicesDetailActivity.class, started).setup().get();
        until(() -> true);
        // The fragment the detail activity placed in its settingsContainer, or null if it placed
        // none.
        return detail.getSupportFragmentManager().findFragmentById(R.id.settingsContainer);
    }

    /** Taps the first store of the home screen and waits for its latest edition's detail. */
    public static View openNewsEditionDetail(StoryboardKIWIActivity activity) {
        ViewGroup stores = activity.findViewById(R.id.ll_all_magazine);
        // Store items are added asynchronously, so the first tap waits for at least one child.
        until(() -> stores.getChildCount() > 0);
        stores.getChildAt(0).findViewById(R.id.relativeLayout_item).performClick();
        until(() -> texts(activity.findViewById(android.R.id.content)).contains("KIWI News 1/2026"));
        // The edition detail is the fragment tagged MDetail, looked up only once its title shows.
        return activity.getSupportFragmentManager().findFragmentByTag("MDetail").getView();
    }

    /** Taps Download on the detail and runs the download of edition 1001 (see runDownload). */
    public static TextView download(StoryboardKIWIActivity activity, View detail) {
        TextView button = detail.findViewById(R.id.btn_download);
        button.performClick();
        runDownload(activity, button);
        return button;
    }

    /**
     * Runs the download service the app has started as Android does: an IntentService hands the intent to
     * onHandleIntent on its own worker thread, where the service polls its queue with SystemClock.sleep (waiting in
     * real time there, see WorkerClock; the test class names it in its Config) and fetches the queued edition from the
     * stand-in. Once the button reads Read the service's threads are stopped, so no later test meets them.
     */
    public static void runDownload(Activity activity, TextView button) {
        // until does not throw at its deadline, so the assert below is what fails if the button
        // never reads Read.
        runDownload(() -> button.getText().toString().equals(activity.getString(R.string.read)));
        assertEquals(activity.getString(R.string.read), button.getText().toString());
    }

    /** As runDownload(activity, button), until done holds. */
    public static void runDownload(BooleanSupplier done) {
        Intent started = startedService(DownloadService.class);
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        // Flags 0 and start id 1. The service is created and handed the intent the app started, as
        // Android would deliver it.
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        until(done);
        // Stopped only after done holds, so the download is never cut short.
        WorkerClock.stopWorkers();
    }

    /**
     * SystemClock.sleep as on a device: off the main thread it waits in real time; on the main thread it advances
     * Robolectric's clock as before. stopWorkers() interrupts the threads that wait in it, which ends their loops, and
     * waits until they have left them: a worker left running would spin in the next test, whose clock does not wait.
     */
    @Implements(SystemClock.class)
    public static class WorkerClock extends ShadowPausedSystemClock {
        /**
         * WORKERS holds the threads seen sleeping off the main thread, and STOPPED the ones told
         * to end. Both are concurrent sets because workers add to them while the test thread reads
         * them.
         */
        private static final Set<Thread> WORKERS = ConcurrentHashMap.newKeySet();
        private static final Set<Thread> STOPPED = ConcurrentHashMap.newKeySet();

        @Implementation
        protected static void sleep(long millis) {
            // The main thread keeps Robolectric's clock, so looper timing in tests stays as
            // before.
            if (Looper.getMainLooper().isCurrentThread()) {
                ShadowPausedSystemClock.sleep(millis);
                return;
            }
            // Registered on every call, so a worker is known from its first sleep onward.
            WORKERS.add(Thread.currentThread());
            try {
                // A stopped worker that comes back to sleep fails at once, even if its interrupt
                // flag was cleared. Both paths end in an unchecked exception, which leaves the
                // worker's loop.
                if (STOPPED.contains(Thread.currentThread())) {
                    throw new InterruptedException();
                }
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                throw new IllegalStateException("worker stopped", e);
            }
        }

        /** Stops the workers and waits until each has ended or, an IntentService's, waits for its next intent. */
        static void stopWorkers() {
            // Threads are marked before they are interrupted, so a worker that swallows the
            // interrupt still fails at its next sleep.
            STOPPED.addAll(WORKERS);
            WORKERS.forEach(Thread::interrupt);
            // A thread counts as done when it has ended or waits in WAITING state, as an idle
            // IntentService thread waits for its next intent. STOPPED is not cleared, so those
            // threads stay stopped.
            until(() -> WORKERS.stream().allMatch(worker -> !worker.isAlive() || worker.getState() == Thread.State.WAITING));
            WORKERS.clear();
        }
    }

    /** The first service of class started since the last call, or null; the others are passed over. */
    private static Intent startedService(Class<?> cls) {
        // Non-matching services are taken off the queue and dropped, so a later call cannot find
        // them.
        for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (cls.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** The first activity of class started by activity since the last call, or null; the others are passed over. */
    public static Intent started(Activity activity, Class<?> cls) {
        // Intents without a component, such as a chooser, never match a class.
        return started(activity, next -> next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName()));
    }

    /** The first intent started by activity since the last call that matches, or null; the others are passed over. */
    public static Intent started(Activity activity, Predicate<Intent> matches) {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // Every intent up to and including the match is taken off the queue; the ones skipped are
        // lost to later calls.
        for (Intent next; (next = shadow.getNextStartedActivity()) != null; ) {
            if (matches.test(next)) {
                return next;
            }
        }
        return null;
    }

    /**
     * Handles, one after the other on this thread, the intents the app has started so far for the IntentService cls
     * (Robolectric starts no services; its own worker thread would answer in any order): MagazineService answers the
     * store screen from the stand-in this way.
     */
    public static void runStartedServices(Class<? extends IntentService> cls) {
        // Each started intent is taken off the queue; those for other classes are dropped.
        for (Intent started; (started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(cls.getName())) {
                try {
                    // onHandleIntent is protected in IntentService, so it is looked up there and
                    // made accessible. Invoking it still runs cls's override.
                    Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                    handle.setAccessible(true);
                    // The service is only created, never started, so no worker thread exists and
                    // the intents are handled in the order they were started.
                    handle.invoke(Robolectric.buildService(cls, started).create().get(), started);
                } catch (ReflectiveOperationException e) {
                    // Also wraps InvocationTargetException, so an exception thrown inside
                    // onHandleIntent surfaces here.
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** The texts of the shown text views under view, in order. */
    public static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        collect(view, found);
        return found;
    }

    /**
     * Depth-first, parent before children. A view that is not VISIBLE is skipped with its whole
     * subtree. A Button is a TextView, so labels such as "Download" are collected. Empty texts are
     * left out.
     */
    private static void collect(View view, List<String> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
