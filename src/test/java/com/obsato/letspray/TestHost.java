package com.obsato.letspray;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.obsato.letspray.config.PreferenceUtility;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part the screen tests share: the paused main looper, work on background threads
 * (RxJava io, Retrofit on the local Google web server), the signed-in user and the activities the
 * app starts.
 */
public final class TestHost {

    private TestHost() {
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper, giving background threads time, until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            try {
                if (Boolean.TRUE.equals(condition.call()))
                    return;
            } catch (Exception notYet) {
                // views or data not there yet
            }
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * PreferenceUtility keeps the first SharedPreferences it opened in a static field, which
     * outlives the test's application: forget it, so each test starts on its own preferences.
     */
    public static void freshPreferences() {
        try {
            for (String name : new String[]{"pref", "editor"}) {
                Field field = PreferenceUtility.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in the given phone number on an empty database (no screen of an earlier test listening) and fresh preferences. */
    public static void signIn(String phone) {
        freshPreferences();
        System.setProperty("firebase.auth.phone", phone);
        dropDatabaseListeners();
        FirebaseDatabase.getInstance().getReference().removeValue();
        idle();
    }

    /** The activity that {@code from} started last, created and resumed from the very intent. */
    public static <T extends Activity> T startedBy(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("started " + intent);
        T next = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return next;
    }

    /** Taps what {@code activity} shows as {@code text}, as a user does, then idles. */
    public static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /**
     * Taps the view under {@code root} that shows {@code text}, or the clickable view (a list row)
     * holding it, then idles. Lists are scrolled to their ends first when it is not laid out yet;
     * a view that is not shown (a closed drawer's row) is taken last.
     */
    public static void click(View root, String text) {
        if (shownWithText(root, text) == null)
            scrollLists(root);
        View view = shownWithText(root, text) != null ? shownWithText(root, text) : withText(root, text);
        if (view == null)
            throw new AssertionError("nothing shows " + text);
        while (!view.isClickable() && view.getParent() instanceof View)
            view = (View) view.getParent();
        view.performClick();
        idle();
    }

    private static void scrollLists(View view) {
        if (view instanceof RecyclerView)
            view.scrollBy(0, 100000);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            scrollLists(((ViewGroup) view).getChildAt(i));
    }

    /** The view under {@code view} that shows {@code text}, or null. */
    public static View withText(View view, String text) {
        return find(view, text, false);
    }

    /** The same, on screen: itself and all above it visible. */
    public static View shownWithText(View view, String text) {
        return find(view, text, true);
    }

    private static View find(View view, String text, boolean shown) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && (!shown || view.isShown()))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text, shown);
            if (found != null)
                return found;
        }
        return null;
    }

    /** How many database listeners stand. */
    public static int databaseListeners() {
        return databaseListeners(null);
    }

    /** How many database listeners stand on {@code path} (all of them for null). */
    @SuppressWarnings("unchecked")
    public static int databaseListeners(String path) {
        try {
            Field field = FirebaseDatabase.class.getDeclaredField("registrations");
            Field queryPath = Query.class.getDeclaredField("path");
            field.setAccessible(true);
            queryPath.setAccessible(true);
            int count = 0;
            synchronized (FirebaseDatabase.getInstance()) {
                for (Object registration : (List<?>) field.get(FirebaseDatabase.getInstance())) {
                    Field query = registration.getClass().getDeclaredField("query");
                    query.setAccessible(true);
                    if (path == null || path.equals(String.join("/", (List<String>) queryPath.get(query.get(registration)))))
                        count++;
                }
            }
            return count;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Drops the database listeners a test's screens left behind (the app never removes them), so
     * the next test's empty database does not reach screens of a test that is over.
     */
    public static void dropDatabaseListeners() {
        try {
            Field field = FirebaseDatabase.class.getDeclaredField("registrations");
            field.setAccessible(true);
            List<?> registrations = (List<?>) field.get(FirebaseDatabase.getInstance());
            synchronized (FirebaseDatabase.getInstance()) {
                for (Object registration : registrations) {
                    Field active = registration.getClass().getDeclaredField("active");
                    active.setAccessible(true);
                    active.set(registration, false);
                }
                registrations.clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
