/*
 * Covers login from the introduction screen and the profile screen that follows it. The login
 * dialog asks for a name; confirming opens a session, stores that name and a hash-derived fbId on
 * the user, sets the login flag and returns RESULT_OK. The profile tests log in with
 * TestData.login first, then check that only the user's own posts appear, the empty state, and
 * that logout falls back to the default account.
 */
package com.evrilix.cleanindia.view;

import static com.evrilix.cleanindia.TestData.client;
import static com.evrilix.cleanindia.TestData.idle;
import static com.evrilix.cleanindia.TestData.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrilix.cleanindia.BootstrapApplication;
import com.evrilix.cleanindia.R;
import com.evrilix.cleanindia.TestData;
import com.evrilix.cleanindia.util.Utils;
import com.facebook.Session;
import com.kinvey.java.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginProfileTest {

    @Before
    public void closeSession() {
        TestData.closeFacebookSession();
    }

    private FaqActivity faqWithLoginDialog() {
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class).setup().get();
        // Clicking faq_login shows the dialog that these tests then fetch as the latest dialog.
        faq.findViewById(R.id.faq_login).performClick();
        return faq;
    }

    @Test
    public void facebookLoginStoresTheUsersIdAndNameAndReturnsToTheCaller() {
        FaqActivity faq = faqWithLoginDialog();
        ViewPager pager = (ViewPager) faq.findViewById(R.id.faq_pager);
        // Four introduction pages, the first showing faq1 in faq_page's text view.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(faq.getString(R.string.faq1), ((TextView) pager.findViewById(R.id.faq_text)).getText().toString());

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Ravi Kumar");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(Session.getActiveSession().isOpened());
        assertTrue(Utils.getSharedPreferences("login", faq));
        assertTrue(faq.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(faq).getResultCode());
        TestData.Result<User> stored = new TestData.Result<User>();
        client().user().retrieveMetadata(stored);
        idle();
        assertEquals("Ravi Kumar", stored.value.get("name"));
        // The stored fbId is the typed name's hashCode with the sign bit cleared by & 0x7fffffff,
        // so it is never negative and carries no minus sign.
        assertEquals(String.valueOf("Ravi Kumar".hashCode() & 0x7fffffff), stored.value.get("fbId"));
    }

    @Test
    public void aCancelledLoginLeavesTheFlagUnset() {
        FaqActivity faq = faqWithLoginDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("Login cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(Utils.getSharedPreferences("login", faq));
        assertFalse(faq.isFinishing());
    }

    @Test
    public void profileShowsTheUsersOwnPostsAndReloadsOnPull() {
        User asha = TestData.login("Asha");
        // One post by the logged-in user and one by another owner; the profile must list only the
        // first.
        post(asha.getId(), "road", 28.6, 77.2, true);
        post("someone else", "park", 28.6, 77.2, true);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        idle();
        assertEquals("Asha", profile.userName.getText().toString());
        // The image request starts with the picture address built from the fbId that login stored.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(profile.profileImage)
                .startsWith("https://graph.facebook.com/fb-Asha/picture?type=normal"));
        assertEquals(1, profile.adap.getCount());

        post(asha.getId(), "toilet", 28.6, 77.2, true);
        // A pull down on the list reloads it and picks up the post saved after the screen opened.
        TestData.pull(profile.mListView, true);
        assertEquals(2, profile.adap.getCount());
    }

    @Test
    public void profileWithoutPostsSaysSoAndItsLogoutLogsTheDefaultAccountIn() {
        TestData.login("Asha");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        idle();
        assertEquals("Sorry, No feeds Available for You.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, profile.noFeeds.getVisibility());

        profile.logOut.performClick();
        // Logout finishes the screen at once; the toast, the flag reset and the default login come
        // only after idle.
        assertTrue(profile.isFinishing());
        idle();
        assertEquals("Log out successful", ShadowToast.getTextOfLatestToast());
        assertFalse(Utils.getSharedPreferences("login", profile));
        assertEquals("admin", client().user().get("username"));
        assertNotNull(client().user().getId());
    }

    @Test
    public void profileOfAnAccountWithoutNameOrFacebookIdStillOpens() {
        // An account with neither a name nor an fbId, logged in directly and with the flag set by
        // hand, still opens the profile, showing an empty name.
        client().user().login("admin", "YOUR_PASSWORD", new TestData.UserResult());
        Utils.setSharedPreferences("login", true, BootstrapApplication.getInstance());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        idle();
        assertEquals("", profile.userName.getText().toString());
        assertEquals(View.VISIBLE, profile.noFeeds.getVisibility());
    }
}
