/*
 * Drives a Robolectric run of the app from launch through at most ten screens. start resolves the
 * launcher activity and then loops: it builds and sets up each activity, lets settle run the
 * looper and report the next started intent, and prints the texts that visibleTexts gathers.
 * ApiConfig.BASE_URL is static state and is set before any activity starts, so the app's requests
 * reach the local server.
 */
package com.evnerex.footprint;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnerex.footprint.api.ApiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import footprint.server.FakeServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app in Robolectric as Android would. Starts the backend
 * stand-in, points the app at it, launches the manifest's launcher activity, grants the permissions
 * that a screen asks for as a user tapping Allow, runs the main looper, prints each screen reached
 * with its visible texts and saves a screenshot of the last one as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The port comes from the footprint.server.port system property, or is 0 when that
        // property is unset.
        FakeServer server = FakeServer.start(Integer.getInteger("footprint.server.port", 0));
        // Set before the first activity is built, so each request the app makes goes to the local
        // server.
        ApiConfig.BASE_URL = server.baseUrl();
        System.out.println("backend stand-in at " + ApiConfig.BASE_URL);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // When several activities match, the first one returned is used. An empty list makes
        // get(0) throw.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        Intent next = new Intent().setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        Activity shown = null;
        // The count is capped at ten, so a chain of activities that keeps starting new ones still
        // ends. shown keeps the last screen for the screenshot.
        for (int screens = 0; next != null && screens < 10; screens++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs the lifecycle through resume and makes the window visible, so the views
            // have sizes before settle and the screenshot.
            shown = Robolectric.buildActivity(type, next).setup().get();
            next = settle(shown);
            System.out.println("== screen: " + type.getSimpleName());
            for (String text : visibleTexts(shown.getWindow().getDecorView(), new ArrayList<>())) {
                System.out.println("   " + text);
            }
        }
        View root = shown.getWindow().getDecorView();
        // createBitmap throws if the decor view has a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    /** Runs the main looper, answering permission requests with Allow, until a next screen starts or all is quiet. */
    private static Intent settle(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        // Holds the last request already answered, because getLastRequestedPermission keeps
        // returning the same request on later rounds.
        ShadowActivity.PermissionsRequest answered = null;
        // Up to 20 rounds of 500 ms of main-looper time, which is ten simulated seconds per screen
        // before settle gives up and returns null.
        for (int i = 0; i < 20; i++) {
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                // A newly created int array is all zeros, which equals
                // PackageManager.PERMISSION_GRANTED, so the activity is told that every permission
                // was granted.
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[request.requestedPermissions.length]);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Drains the started intents, skipping those without a component such as implicit
            // ones, and returns the first explicit intent.
            for (Intent started = shadow.getNextStartedActivity(); started != null; started = shadow.getNextStartedActivity()) {
                if (started.getComponent() != null) {
                    return started;
                }
            }
        }
        return null;
    }

    /**
     * Walks the views depth first in child order. A view that is not VISIBLE hides its whole
     * subtree, and empty texts are skipped. Buttons are TextViews too, so their labels are also
     * collected.
     */
    private static List<String> visibleTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }
}
