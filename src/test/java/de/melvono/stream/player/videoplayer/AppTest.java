/*
 * Robolectric tests that drive first_activity's splash, stored ad units, buttons, rating and exit
 * dialogs, account result and native template, then the streaming, storage-listing and player
 * screens, mostly by checking which Intent each action starts. Tests call create or setup
 * themselves; next takes started intents one at a time, so assertNull(next) shows nothing more was
 * launched. Database writes go through write, which waits until the preferences show the value.
 */
package de.melvono.stream.player.videoplayer;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.firebase.client.Firebase;
import com.google.android.ads.nativetemplates2.TemplateView2;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.nabinbhandari.android.permissions.PermissionsActivity;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.*;
import java.util.stream.Collectors;

import tcking.github.com.giraffeplayer.GiraffePlayerActivity;

// Firebase keeps what a test writes for the run: tests needing no ad unit sort before savesAdUnitsFromTheDatabase.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static final String STORE = "https://play.google.com/store/apps/details?id=de.melvono.stream.player.videoplayer";
    private static final String CLIP = "content://media/movies/clip.mp4";
    private static final String URL = "https://example.com/a.mp4";
    /**
     * JUnit makes a new instance per test, so each test gets its own uncreated activity.
     */
    private final ActivityController<first_activity> controller = Robolectric.buildActivity(first_activity.class);
    private final first_activity activity = controller.get();

    /**
     * Runs tasks queued on the main looper, such as listener callbacks and dialog button handlers,
     * so their effects are visible.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest activity started and not yet taken. */
    private static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Fails with a NullPointerException if nothing was started and with an assertion if another
     * screen was.
     */
    private static Intent next(Activity from, Class<?> screen) {
        Intent started = next(from);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    private void assertOpens(int button, Class<?> screen) {
        activity.findViewById(button).performClick();
        next(activity, screen);
    }

    /** Writes through the Firebase client, whose own thread raises the listeners on the main looper. */
    private void write(String child, String pref, String value) throws InterruptedException {
        new Firebase("https://YOUR-PROJECT-ID.firebaseio.com/" + child).setValue(value);
        SharedPreferences saved = PreferenceManager.getDefaultSharedPreferences(activity);
        // Polls at most 250 times with 20 ms sleeps, about five seconds, idling the main looper
        // each round so the listener can store the value; the assert then fails if it never
        // arrived.
        for (int i = 0; i < 250 && !value.equals(saved.getString(pref, null)); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(value, saved.getString(pref, null));
    }

    @Test
    public void splashSlidesInThenAsksForStorage() {
        controller.create();
        // The logo animation is already set after create, before start.
        assertNotNull(activity.findViewById(R.id.im).getAnimation());
        controller.start().resume().visible();
        View splash = activity.findViewById(R.id.mainlayout_Splash);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // Advancing the looper clock by 5000 ms runs the delayed splash task, which hides the
        // splash and asks for storage through the permissions prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals("android.permission.READ_EXTERNAL_STORAGE", next(activity).getStringExtra("permission"));
    }

    @Test
    public void savesAdUnitsFromTheDatabase() throws InterruptedException {
        controller.setup();
        write("interstitial", "inter", "inter-1");
        write("native", "native", "native-1");
        // Private fields are read by name, so renaming them in first_activity breaks this test.
        InterstitialAd ad = ReflectionHelpers.getField(activity, "mInterstitialAd");
        assertEquals("inter-1", ad.getAdUnitId());
        // Storing a unit also starts loading an ad for it.
        assertTrue(ad.isLoading());
        write("interstitial", "inter", "inter-2");
        write("native", "native", "native-2");
        controller.recreate();
        write("interstitial", "inter", "inter-3");
        // The assertion requires the field to keep inter-2, the unit saved before recreate,
        // although inter-3 has since reached the preferences.
        assertEquals("inter-2", ReflectionHelpers.getField(activity, "Admobadunit"));
    }

    @Test
    public void buttonsOpenTheirScreensWhenNoAdIsReady() throws InterruptedException {
        controller.setup();
        assertOpens(R.id.streaming, MainActivity.class);
        assertOpens(R.id.external, externall_videos.class);
        write("interstitial", "inter", "unit-1");
        for (int button : new int[]{R.id.streaming, R.id.external}) {
            // A fresh ad that never loaded replaces the activity's ad, so the button sees one that
            // is not ready; the click must still open the screen and start a load.
            InterstitialAd notLoaded = new InterstitialAd(activity);
            notLoaded.setAdUnitId("unit-1");
            ReflectionHelpers.setField(activity, "mInterstitialAd", notLoaded);
            assertOpens(button, button == R.id.streaming ? MainActivity.class : externall_videos.class);
            assertTrue(notLoaded.isLoading());
        }
    }

    /**
     * ShadowDialog keeps every dialog shown during the test, open or closed, so indexes follow the
     * order of showing.
     */
    private static List<Dialog> shown(Class<?> type) {
        return ShadowDialog.getShownDialogs().stream().filter(type::isInstance).collect(Collectors.toList());
    }

    private void assertMailed(String feedback) {
        // The started intent carries the mail under EXTRA_INTENT, as a chooser intent does.
        Intent mail = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@app-support.example", mail.getDataString());
        assertEquals("de.melvono.stream.player.videoplayer", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Twelve newlines separate the feedback from the store link.
        assertEquals(feedback + "\n\n\n\n\n\n\n\n\n\n\n\n" + STORE, mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void supportButtonRatesAndMailsFeedback() {
        controller.setup();
        for (int stars : new int[]{5, 2}) {
            activity.findViewById(R.id.support).performClick();
            // The first click shows dialog 0, rated 5 stars, the second dialog 1, rated 2; back
            // and outside touches must not close either.
            Dialog dialog = shown(RatingDialog.class).get(stars == 5 ? 0 : 1);
            dialog.onBackPressed();
            assertTrue(dialog.isShowing());
            assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
            ((RatingBar) dialog.findViewById(R.id.dialog_rating_rating_bar)).setRating(stars);
        }
        // Five stars started the store page; two stars started nothing yet.
        assertEquals(STORE, next(activity).getDataString());
        Dialog dialog = shown(RatingDialog.class).get(1);
        View submit = dialog.findViewById(R.id.dialog_rating_button_feedback_submit);
        // Empty feedback is refused: nothing is started until text is entered.
        submit.performClick();
        assertNull(next(activity));
        ((EditText) dialog.findViewById(R.id.dialog_rating_feedback)).setText("Nice");
        submit.performClick();
        assertMailed("Nice");
    }

    @Test
    public void backPressAsksToExitAndRatesEveryThirdTime() {
        controller.setup();
        for (int press = 1; press <= 6; press++) {
            activity.onBackPressed();
            // Integer division: presses 1 and 2 give 0, 3 to 5 give 1 and 6 gives 2, so a rating
            // dialog appears on every third press.
            assertEquals(press / 3, shown(RatingDialog.class).size());
        }
        // Each press showed one exit dialog, so index 5 is the sixth.
        AlertDialog exit = (AlertDialog) shown(AlertDialog.class).get(5);
        assertEquals("Do you want to Exit?", ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        // Declining leaves the activity running; accepting on the first dialog finishes it.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        ((AlertDialog) shown(AlertDialog.class).get(0)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void accountResultMailsOnlyForRequestOneOk() {
        controller.setup();
        Intent account = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@example.com");
        // Request code 2 and a cancelled code 1 start nothing; only code 1 with RESULT_OK stores
        // the account name and mails, where the feedback text comes out as the string null.
        activity.onActivityResult(2, Activity.RESULT_OK, account);
        activity.onActivityResult(1, Activity.RESULT_CANCELED, account);
        assertNull(next(activity));
        activity.onActivityResult(1, Activity.RESULT_OK, account);
        assertEquals("me@example.com", activity.accountName);
        assertMailed("null");
    }

    @Test
    public void nativeAdShowsItsTexts() {
        controller.setup();
        TemplateView2 template = activity.findViewById(R.id.my_templaten);
        // Stands in for a loaded ad, which hands the view its native engine wrapped.
        UnifiedNativeAd ad = mock(UnifiedNativeAd.class, inv -> inv.getMethod().getReturnType() == Object.class
                ? ObjectWrapper.wrap(null) : RETURNS_DEFAULTS.answer(inv));
        // Each text must end up in exactly one view of the template; the assertion message names
        // the text that failed.
        when(ad.getHeadline()).thenReturn("Headline");
        when(ad.getBody()).thenReturn("Body");
        when(ad.getCallToAction()).thenReturn("Install");
        template.setNativeAd(ad);
        for (String text : new String[]{"Headline", "Body", "Install"}) {
            ArrayList<View> found = new ArrayList<>();
            template.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            assertEquals(text, 1, found.size());
        }
    }

    @Test
    public void streamingScreenPlaysTheTypedAddress() {
        MainActivity screen = Robolectric.setupActivity(MainActivity.class);
        EditText url = screen.findViewById(R.id.url);
        screen.findViewById(R.id.play).performClick();
        // An empty field starts nothing and sets an error on the field.
        assertNull(next(screen));
        assertNotNull(url.getError());
        url.setText(URL);
        screen.findViewById(R.id.play).performClick();
        Intent play = next(screen, video_player.class);
        assertEquals(URL, play.getStringExtra("videourl"));
        assertEquals(URL, play.getStringExtra("name"));
    }

    @Test
    public void externalScreenListsVideoFiles() throws Exception {
        File movie = null;
        // notes.txt fails the extension check, b.MKV passes only after lower-casing, and movie is
        // left pointing at Movies/a.mp4, the last file made.
        for (String path : new String[]{"Download/notes.txt", "Download/deep/b.MKV", "Movies/a.mp4"}) {
            movie = new File(Environment.getExternalStorageDirectory(), path);
            movie.getParentFile().mkdirs();
            movie.createNewFile();
        }
        externall_videos screen = Robolectric.setupActivity(externall_videos.class);
        ListView list = (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getCount());
        // Folder listing order is not fixed, so the row holding a.mp4 is found by name; position
        // and id are both the row.
        int row = list.getItemAtPosition(0).equals("a.mp4") ? 0 : 1;
        list.performItemClick(null, row, row);
        Intent play = next(screen, video_player.class);
        assertEquals("a.mp4", play.getStringExtra("name"));
        assertEquals(movie.getPath(), play.getStringExtra("videourl"));
    }

    private static void assertPlays(Activity player, String url, String title) {
        Intent play = next(player, GiraffePlayerActivity.class);
        assertEquals(url, play.getStringExtra("url"));
        assertEquals(title, play.getStringExtra("title"));
    }

    @Test
    public void playerPlaysTheGivenAddress() {
        Intent intent = new Intent().putExtra("videourl", URL).putExtra("name", "A");
        video_player player = Robolectric.buildActivity(video_player.class, intent).setup().get();
        // The storage request is started first, yet a web address plays without waiting for an
        // answer.
        next(player, PermissionsActivity.class);
        assertPlays(player, URL, "A");
    }

    @Test
    public void playerPlaysAnOpenedVideoOnceStorageIsAllowed() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(CLIP));
        video_player player = Robolectric.buildActivity(video_player.class, view).setup().get();
        Intent ask = next(player, PermissionsActivity.class);
        PermissionsActivity prompt = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        // The prompt asks the system for the single permission its intent named.
        String[] asked = shadowOf(prompt).getLastRequestedPermission().requestedPermissions;
        assertEquals("android.permission.READ_EXTERNAL_STORAGE", asked[0]);
        next(prompt); // the system's permission prompt
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Granting in the shadow application and then reporting the grant runs the handler
        // video_player registered, which plays the clip titled by its file name.
        prompt.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertPlays(player, CLIP, "clip.mp4");
        assertNull(next(player));

        // Permission is now granted, so a new launch plays at once without a prompt.
        player = Robolectric.buildActivity(video_player.class, view).setup().get();
        assertPlays(player, CLIP, "clip.mp4");
    }
}
