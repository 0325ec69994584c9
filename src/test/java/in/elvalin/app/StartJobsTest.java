/*
 * Runs the app's first start under Robolectric. It checks that the application has loaded its
 * regular font, launches the first activity, which must be the onboarding pager, and collects the
 * title shown on each of the three intro pages. It then presses Skip and follows the started
 * intent to the login activity. There it checks that Skip stored the onboarding status and that
 * the first fragment offers sign-up, Facebook and email login.
 */
package in.elvalin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import in.elvalin.app.activities.InitialLoginActivity;
import in.elvalin.app.activities.OnBoardingActivity;
import in.elvalin.app.fragments.MainLoginFragment;
import in.elvalin.app.utilities.Preferences;
import in.elvalin.app.utilities.Utils;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the app's start, the three intro pages, and Skip to the login choices. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Test
    public void introPagesThenSkipOpensLoginChoices() {
        ElvalinApp app = (ElvalinApp) RuntimeEnvironment.getApplication();
        assertNotNull(app.getRobotoRegularFont());

        Activity onBoarding = Host.launch();
        assertTrue(onBoarding instanceof OnBoardingActivity);
        ViewPager pager = (ViewPager) onBoarding.findViewById(R.id.on_boarding_pager);
        // A set, because a ViewPager keeps neighbouring pages attached as children. On page 1,
        // pages 0 and 2 are children too, so the same titles are read several times and only
        // distinct ones are counted.
        Set<String> titles = new HashSet<>();
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page, false);
            Host.idleUntil(() -> true);
            for (int child = 0; child < pager.getChildCount(); child++) {
                titles.add(((TextView) pager.getChildAt(child).findViewById(R.id.screen_title)).getText().toString());
            }
        }
        assertEquals(3, titles.size());

        onBoarding.findViewById(R.id.skip_button).performClick();
        // Checked before following the intent: the Skip click itself has already stored the
        // finished onboarding in the app's preferences.
        assertTrue(Preferences.getOnBoardingStatus(Utils.getPreferenceObject(app)));
        InitialLoginActivity login = Host.follow(onBoarding, InitialLoginActivity.class);
        Host.idleUntil(() -> login.findViewById(R.id.sign_up) != null);
        assertTrue(login.getSupportFragmentManager().getFragments().get(0) instanceof MainLoginFragment);
        assertNotNull(login.findViewById(R.id.login_via_facebook));
        assertNotNull(login.findViewById(R.id.login_via_email));
    }
}
