/*
 * Drives the account screens under Robolectric from the app's start, then checks what the
 * BackendServer from Host.backend() recorded and what the app wrote to its preferences. Each test
 * first gets the backend and seeds users or Facebook accounts on it. It then walks onboarding's
 * Skip to the login choices screen and, where needed, on to the e-mail screens, using the shared
 * private steps at the end of the class. Failures are injected with failNext before the action
 * they should hit, and the network is switched through the ConnectivityManager shadow. Waits go
 * through Host.idleUntil with a condition, and a success ends in Host.awaitHome on the screen that
 * should show home.
 */
package in.elvalin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.facebook.Session;
import com.google.gson.JsonObject;

import in.elvalin.app.activities.EmailLoginActivity;
import in.elvalin.app.activities.ForgotPasswordActivity;
import in.elvalin.app.activities.InitialLoginActivity;
import in.elvalin.app.utilities.ElvalinApiClient;
import in.elvalin.app.utilities.Preferences;
import in.elvalin.app.utilities.Utils;
import in.elvalin.backend.BackendServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 2-6: sign up, e-mail login, forgot password, Facebook login, and the session resume with
 * push registration, each from the app's start against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * A finished sign-up is proven in layers: the screen finishes itself, the backend holds the
     * new user with the typed e-mail, an authenticate request was made, a non-empty app token is
     * stored, and the stored user_id_key equals that user's __id on the backend.
     */
    @Test
    public void signUpLogsTheNewUserInAndShowsHome() {
        BackendServer backend = Host.backend();
        EmailLoginActivity signUp = openEmailScreen(R.id.sign_up);
        fillSignUp(signUp, "ravi@example.com", "secret123", "secret123", "ravi", "Ravi");
        // The submit action is the menu item R.id.sing_up, not a view. It is clicked through the
        // activity's shadow so that the screen's options-item handling runs.
        shadowOf(signUp).clickMenuItem(R.id.sing_up);

        // The screen finishing itself is the first sign that the account was created and the login
        // that follows it went through.
        Host.idleUntil(signUp::isFinishing);
        JsonObject user = backend.user("ravi");
        assertNotNull(user);
        assertEquals("ravi@example.com", user.get("email").getAsString());
        // Home is expected on the InitialLoginActivity that the sign-up screen starts next, not on
        // the sign-up screen itself.
        Host.awaitHome(Host.follow(signUp, InitialLoginActivity.class));
        assertTrue(backend.requests().contains("POST /user/authenticate"));
        assertFalse(Preferences.getAppToken(preferences()).isEmpty());
        assertEquals(user.get("__id").getAsString(), preferences().getString("user_id_key", ""));
    }

    /**
     * Every bad form is submitted on the same screen, one after another. Each local check's
     * message is read back as the latest toast, and the server's refusal as snackbar text.
     */
    @Test
    public void signUpShowsTheMessageOfAFaultyFieldOrATakenName() {
        BackendServer backend = Host.backend();
        backend.addUser("asha", "secret123", "asha@example.com", "Asha");
        EmailLoginActivity signUp = openEmailScreen(R.id.sign_up);

        // An empty user name is refused first, with the user_name string as its message, even
        // though the e-mail and both passwords are valid.
        fillSignUp(signUp, "ravi@example.com", "secret123", "secret123", "", "Ravi");
        shadowOf(signUp).clickMenuItem(R.id.sing_up);
        assertEquals(signUp.getString(R.string.user_name), ShadowToast.getTextOfLatestToast());

        // An address with no dot after the @ is refused with email_not_valid.
        fillSignUp(signUp, "ravi@example", "secret123", "secret123", "ravi", "Ravi");
        shadowOf(signUp).clickMenuItem(R.id.sing_up);
        assertEquals(signUp.getString(R.string.email_not_valid), ShadowToast.getTextOfLatestToast());

        // An address with capitals passes the e-mail check; the passwords' check speaks.
        fillSignUp(signUp, "Ravi@Example.com", "secret123", "secret321", "ravi", "Ravi");
        shadowOf(signUp).clickMenuItem(R.id.sing_up);
        assertEquals(signUp.getString(R.string.password_not_matching), ShadowToast.getTextOfLatestToast());
        // None of the three local refusals made the backend create a user.
        assertNull(backend.user("ravi"));

        // With every field valid but a user name the backend already holds, the refusal comes from
        // the server. It shows in a snackbar rather than a toast, and the screen stays open for
        // another try.
        fillSignUp(signUp, "ravi@example.com", "secret123", "secret123", "asha", "Ravi");
        shadowOf(signUp).clickMenuItem(R.id.sing_up);
        Host.idleUntil(() -> Host.snackBarText() != null);
        assertEquals(signUp.getString(R.string.username_exists), Host.snackBarText());
        assertFalse(signUp.isFinishing());
        // Only the seeded user exists, so the refused sign-up added nothing on the backend.
        assertEquals(1, backend.users().size());
    }

    /**
     * A wrong password must leave the app token empty, and the second attempt on the same open
     * screen must still log in and store the user's __id.
     */
    @Test
    public void emailLoginRefusesAWrongPasswordAndShowsHomeForTheRightOne() {
        BackendServer backend = Host.backend();
        JsonObject user = backend.addUser("asha", "secret123", "asha@example.com", "Asha");
        EmailLoginActivity login = openEmailScreen(R.id.login_via_email);

        // emailLogin resets recorded dialogs before each attempt, so the second attempt starts
        // from a clean state.
        emailLogin(login, "asha", "wrong-one");
        Host.idleUntil(() -> Host.snackBarText() != null);
        assertEquals(login.getString(R.string.credentials_not_valid), Host.snackBarText());
        assertTrue(Preferences.getAppToken(preferences()).isEmpty());

        emailLogin(login, "asha", "secret123");
        Host.idleUntil(login::isFinishing);
        assertFalse(Preferences.getAppToken(preferences()).isEmpty());
        assertEquals(user.get("__id").getAsString(), preferences().getString("user_id_key", ""));
        Host.awaitHome(Host.follow(login, InitialLoginActivity.class));
    }

    /**
     * The forgot-password screen is reached through the link on the e-mail login screen. For an
     * unknown name the toast carries the server's own wording verbatim and no mail is sent. For a
     * known name the screen finishes, shows password_sent, and exactly one mail goes to the stored
     * address with the user name in its body.
     */
    @Test
    public void forgotPasswordMailsAKnownUserAndShowsTheServersMessageForAnUnknownOne() {
        BackendServer backend = Host.backend();
        backend.addUser("asha", "secret123", "asha@example.com", "Asha");
        EmailLoginActivity login = openEmailScreen(R.id.login_via_email);
        login.findViewById(R.id.forgot_password).performClick();
        ForgotPasswordActivity forgot = Host.follow(login, ForgotPasswordActivity.class);

        Host.fill(forgot, R.id.user_name, "nobody");
        shadowOf(forgot).clickMenuItem(R.id.done_forgot_password);
        // The toast is the only sign that the request has come back, so the wait is on a toast
        // appearing.
        Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("User with username 'nobody' not found.", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.sentEmails().isEmpty());

        Host.fill(forgot, R.id.user_name, "asha");
        shadowOf(forgot).clickMenuItem(R.id.done_forgot_password);
        Host.idleUntil(forgot::isFinishing);
        assertEquals(forgot.getString(R.string.password_sent), ShadowToast.getTextOfLatestToast());
        List<JsonObject> mails = backend.sentEmails();
        assertEquals(1, mails.size());
        assertEquals("asha@example.com", mails.get(0).getAsJsonArray("to").get(0).getAsString());
        assertEquals("asha", mails.get(0).get("username").getAsString());
    }

    /**
     * The first Facebook login builds the user from the Facebook profile seeded for
     * Session.testAccessToken. It stores both the user's __id and that access token in
     * preferences.
     */
    @Test
    public void facebookLoginCreatesTheUserOnceThenFindsItAndShowsHome() {
        BackendServer backend = Host.backend();
        backend.addFacebookAccount(Session.testAccessToken, "meera.fb", "meera@example.com", "Meera");

        facebookLoginToHome();
        JsonObject user = backend.user("meera.fb");
        assertNotNull(user);
        assertEquals(user.get("__id").getAsString(), preferences().getString("user_id_key", ""));
        assertEquals(Session.testAccessToken, Preferences.getFacebookAccessToken(preferences()));

        // The next login, on a fresh install: the same account is found, no user is added.
        preferences().edit().clear().commit();
        facebookLoginToHome();
        // The second login with the same token finds the existing user instead of adding one, so
        // the user count stays at 1 and the same __id is stored again.
        assertEquals(1, backend.users().size());
        assertEquals(user.get("__id").getAsString(), preferences().getString("user_id_key", ""));
    }

    /**
     * The first tap fails because there is no network and Facebook returns no profile. The second
     * tap fails on the server's 500. Only the third tap reaches home, so a failed step must leave
     * the Facebook choice usable again.
     */
    @Test
    public void facebookLoginCanBeTriedAgainAfterAFailedStep() {
        BackendServer backend = Host.backend();
        backend.addFacebookAccount(Session.testAccessToken, "meera.fb", "meera@example.com", "Meera");
        Session.setActiveSession(null);
        InitialLoginActivity initial = loginChoices();
        ConnectivityManager connectivity = (ConnectivityManager) initial.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is kept here so it can be put back after the offline attempt.
        NetworkInfo online = connectivity.getActiveNetworkInfo();

        // Offline, Facebook gives no profile: the loading dialog goes and the error shows.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Host.tap(initial.findViewById(R.id.login_via_facebook));
        Host.idleUntil(() -> true);
        // The loading dialog must be gone after a failure; a dialog left on screen would block the
        // next tap.
        assertFalse("loading dialog still shown", Host.busy());
        assertEquals(initial.getString(R.string.common_error_message), ShadowToast.getTextOfLatestToast());

        // Online, the server fails the login once; each later tap tries again.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // failNext fails only the next authenticate request, so the second tap fails and the third
        // succeeds.
        backend.failNext("POST /user/authenticate", 500);
        Host.tap(initial.findViewById(R.id.login_via_facebook));
        // Waits until the failing request was made and the loading dialog is gone. The next tap
        // then starts a new attempt instead of landing while the first one is still running.
        Host.idleUntil(() -> backend.requests().contains("POST /user/authenticate") && !Host.busy());
        Host.tap(initial.findViewById(R.id.login_via_facebook));
        Host.awaitHome(initial);
        assertNotNull(backend.user("meera.fb"));
    }

    /**
     * Home must show whatever happens to push registration. A 400 on the device link shows the
     * server's message, a 500 shows the common error, and losing the network after the login
     * answer simply skips registration.
     */
    @Test
    public void facebookLoginShowsHomeWhenPushRegistrationFails() {
        BackendServer backend = Host.backend();
        backend.addFacebookAccount(Session.testAccessToken, "meera.fb", "meera@example.com", "Meera");

        // The server refuses the device link: its message shows over home.
        backend.failNext("PUT /connection/userdevice", 400);
        facebookLoginToHome();
        Host.idleUntil(() -> "Request failed".equals(ShadowToast.getTextOfLatestToast()));

        // The device link fails (fresh install): no registration stays stored, so a later start links again.
        preferences().edit().clear().commit();
        backend.failNext("PUT /connection/userdevice", 500);
        facebookLoginToHome();
        String error = RuntimeEnvironment.getApplication().getString(R.string.common_error_message);
        Host.idleUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // After a failed link KEY_DEVICE_ID is still empty, which is what makes the next start try
        // to register again.
        assertEquals("", preferences().getString(InitialLoginActivity.KEY_DEVICE_ID, ""));

        // Offline once the login is answered, GCM cannot be reached: home shows all the same.
        preferences().edit().clear().commit();
        Session.setActiveSession(null);
        InitialLoginActivity initial = loginChoices();
        ConnectivityManager connectivity = (ConnectivityManager) initial.getSystemService(Context.CONNECTIVITY_SERVICE);
        synchronized (backend) {    // the stand-in answers once the device is offline
            Host.tap(initial.findViewById(R.id.login_via_facebook));
            // Waiting for busy means the login request is in flight with its loading dialog shown,
            // so the network is switched off before the answer arrives.
            Host.idleUntil(Host::busy);
            shadowOf(connectivity).setActiveNetworkInfo(null);
        }
        // The home screen must appear even though GCM could not be reached, and no device id may
        // be stored.
        Host.awaitHome(initial);
        assertEquals("", preferences().getString(InitialLoginActivity.KEY_DEVICE_ID, ""));
    }

    /**
     * Host.home starts from a stored session for the user, and registration then runs without any
     * tap. The stored device id must be the device object's devicetoken, and the one userdevice
     * connection must join that device (endpoint a) to the user (endpoint b).
     */
    @Test
    public void storedSessionRegistersTheDeviceForPushAndShowsHome() {
        BackendServer backend = Host.backend();
        Host.home("asha");
        Host.idleUntil(() -> !backend.connections("userdevice").isEmpty());

        String deviceId = preferences().getString(InitialLoginActivity.KEY_DEVICE_ID, "");
        assertFalse(deviceId.isEmpty());
        List<JsonObject> links = backend.connections("userdevice");
        assertEquals(1, links.size());
        // Endpoint a of the link names the device object by its objectid, so the object is fetched
        // from the backend to read its token.
        JsonObject device = backend.object(links.get(0).getAsJsonObject("__endpointa").get("objectid").getAsString());
        assertEquals(deviceId, device.get("devicetoken").getAsString());
        assertEquals(backend.user("asha").get("__id").getAsString(),
                links.get(0).getAsJsonObject("__endpointb").get("objectid").getAsString());
    }

    /**
     * Neither an offline start nor Play services disabled by the user may stop home from showing.
     * With Play services disabled, no device is linked at all.
     */
    @Test
    public void homeShowsWithoutPushRegistrationOfflineOrWithPlayServicesDisabled() {
        BackendServer backend = Host.backend();
        backend.addFacebookAccount(Session.testAccessToken, "meera.fb", "meera@example.com", "Meera");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The first stored-session start runs offline; the network comes back only after home has
        // shown.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Host.home("asha");
        shadowOf(connectivity).setActiveNetworkInfo(online);

        // The user has disabled the Play services app: the stored session, then a Facebook login.
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        // Play services is installed in the package manager's shadow and then disabled with
        // COMPONENT_ENABLED_STATE_DISABLED_USER, the state a user sets by turning the app off.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(packages).installPackage(playServices);
        packages.setApplicationEnabledSetting(playServices.packageName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
        Host.home("asha");
        // Clearing preferences between the two starts makes the Facebook login run as it would on
        // a fresh install.
        preferences().edit().clear().commit();
        facebookLoginToHome();
        assertEquals("", preferences().getString(InitialLoginActivity.KEY_DEVICE_ID, ""));
        assertTrue(backend.connections("userdevice").isEmpty());
    }

    /**
     * The API client is called directly with the login choices screen as its context. This covers
     * the case where the caller is an InitialLoginActivity, and home must then show on that same
     * screen without a new one being started.
     */
    @Test
    public void loginMadeOnTheLoginChoicesScreenShowsHomeThere() {
        Host.backend().addUser("asha", "secret123", "asha@example.com", "Asha");
        InitialLoginActivity initial = loginChoices();
        // The e-mail login as the API client makes it for this screen, which then shows home itself.
        ElvalinApiClient.authenticateEmailUserCall(initial, "asha", "secret123");
        Host.awaitHome(initial);
    }

    // ---- shared steps ----------------------------------------------------------------------

    /** From the launcher, Skip, then the login choice with the given id, to the e-mail screens. */
    private static EmailLoginActivity openEmailScreen(int choiceId) {
        // Each call launches the app afresh through loginChoices, so screens from an earlier call
        // are never reused.
        InitialLoginActivity initial = loginChoices();
        Host.tap(initial.findViewById(choiceId));
        EmailLoginActivity email = Host.follow(initial, EmailLoginActivity.class);
        // Lets the newly started e-mail screen finish its pending setup before the caller fills
        // its fields.
        Host.idleUntil(() -> true);
        return email;
    }

    /**
     * The launch shows onboarding, and Skip leads to the login choices. The wait holds until that
     * screen's layout has the e-mail choice, so callers can tap its views right away.
     */
    private static InitialLoginActivity loginChoices() {
        Activity onBoarding = Host.launch();
        onBoarding.findViewById(R.id.skip_button).performClick();
        InitialLoginActivity initial = Host.follow(onBoarding, InitialLoginActivity.class);
        Host.idleUntil(() -> initial.findViewById(R.id.login_via_email) != null);
        return initial;
    }

    /** A tap on the Facebook choice in a new app process, where no Facebook session is active yet. */
    private static void facebookLoginToHome() {
        Session.setActiveSession(null);
        InitialLoginActivity initial = loginChoices();
        Host.tap(initial.findViewById(R.id.login_via_facebook));
        Host.awaitHome(initial);
    }

    /**
     * Every call fills all five sign-up fields, so a value from an earlier attempt on the same
     * screen never carries over into the next one.
     */
    private static void fillSignUp(Activity activity, String email, String password, String confirm,
                                   String userName, String firstName) {
        Host.fill(activity, R.id.sign_up_email_address, email);
        Host.fill(activity, R.id.sign_up_password, password);
        Host.fill(activity, R.id.sign_up_confirm_password, confirm);
        Host.fill(activity, R.id.sign_up_user_name, userName);
        Host.fill(activity, R.id.sign_up_first_name, firstName);
    }

    private static void emailLogin(Activity activity, String userName, String password) {
        // Forgets the dialogs recorded by an earlier attempt, so a second login on the same screen
        // starts with none recorded.
        ShadowDialog.reset();
        Host.fill(activity, R.id.login_user_name, userName);
        Host.fill(activity, R.id.login_password, password);
        shadowOf(activity).clickMenuItem(R.id.email_login);
    }

    /**
     * The same preferences object the app uses for the app token, user_id_key, the Facebook token
     * and KEY_DEVICE_ID, read back here through the application context.
     */
    private static SharedPreferences preferences() {
        return Utils.getPreferenceObject(RuntimeEnvironment.getApplication());
    }
}
