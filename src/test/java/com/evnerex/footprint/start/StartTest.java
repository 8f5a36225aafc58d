/*
 * Tests where the splash screen sends the user on each launch, and that the guide's last page
 * opens login. splashLeadsTo drives one splash from launch intent to the next screen it starts.
 * Each test first sets up stored state: guide flag, logged-in user and saved status. Then it
 * checks which activity class the splash starts. Robolectric gives each test a fresh application
 * and preferences, so nothing carries over between tests.
 */
package com.evnerex.footprint.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evnerex.footprint.R;
import com.evnerex.footprint.TestSupport;
import com.evnerex.footprint.activity.FpMainActivity;
import com.evnerex.footprint.activity.login.FpPerfectTeacherActivity;
import com.evnerex.footprint.activity.login.FpSeleteIdActivity;
import com.evnerex.footprint.activity.login.GzGuideActivity;
import com.evnerex.footprint.activity.login.GzSplashActivity;
import com.evnerex.footprint.activity.login.LoginActivity;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.util.CommAppPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Launches the splash, answers its permission request with Allow and returns the screen it opens. */
    private static String splashLeadsTo() {
        // A new splash is built on every call, so one test can change preferences and call again
        // to see the new route.
        Activity splash = Robolectric.buildActivity(GzSplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The test expects the splash to ask for permissions during setup; if it asked for none,
        // request is null and the next line throws.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Granting on the shadow application makes later permission checks by the app pass, not
        // just this one callback.
        shadowOf(splash.getApplication()).grantPermissions(request.requestedPermissions);
        // A fresh int array is all zeros, which is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported as allowed.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        // Moves the main looper's clock forward 1.5 s so that anything the splash posted with a
        // delay runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsTheGuideWhoseLastPageOpensLogin() {
        // With fresh preferences the guide has not been marked as seen, so a first launch goes to
        // the guide.
        assertEquals(GzGuideActivity.class.getName(), splashLeadsTo());

        GzGuideActivity guide = Robolectric.buildActivity(GzGuideActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GzGuideActivity.class)).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        View gotoapp = guide.findViewById(R.id.gotoapp);
        // The adapter has three pages, so index 2 is the last; the button must stay hidden on page
        // 1 and appear only on page 2.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals(View.GONE, gotoapp.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, gotoapp.getVisibility());
        // Clicking the button must both start LoginActivity and finish the guide, so back does not
        // return to it.
        gotoapp.performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterLaunchWithoutLoginOpensLogin() {
        // Marking the guide as seen with no user saved sends the splash to login instead.
        new CommAppPrefUtils(RuntimeEnvironment.getApplication()).saveGuide();
        assertEquals(LoginActivity.class.getName(), splashLeadsTo());
    }

    @Test
    public void laterLaunchWithTokenGoesBySavedStatus() {
        new CommAppPrefUtils(RuntimeEnvironment.getApplication()).saveGuide();
        // The splash's target depends on the saved user, not only on being logged in: this user
        // goes to FpSeleteIdActivity.
        TestSupport.loginAs("13900000401", 0);
        assertEquals(FpSeleteIdActivity.class.getName(), splashLeadsTo());

        FPUserPrefUtils prefs = new FPUserPrefUtils(RuntimeEnvironment.getApplication());
        FPUser user = prefs.getUser();
        // Changing only the stored status to 1 and saving it switches the next launch to
        // FpPerfectTeacherActivity.
        user.setStatus(1);
        prefs.saveUser(user);
        assertEquals(FpPerfectTeacherActivity.class.getName(), splashLeadsTo());

        // A second loginAs replaces the saved user; with this one the splash goes straight to the
        // main screen.
        TestSupport.loginAs("13900000402", 1);
        assertEquals(FpMainActivity.class.getName(), splashLeadsTo());
    }
}
