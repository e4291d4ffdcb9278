/*
 * Walks a guest user from the home screen's profile tab to the help center and then to the email
 * form. It checks the FAQ, which is loaded from the Remote Config values AppHost points at, and
 * the email intent the form sends. installMailApp registers an activity that answers mailto SENDTO
 * intents, giving the chooser a target. sentEmail takes the next started chooser from the
 * application's shadow and unwraps the email inside it. The FAQ is checked collapsed, then
 * expanded, then after a row is rebound. The email checks cover the recipient, a subject built
 * from the chosen type, and a body of the question followed by a user footer.
 */
package com.bririlin.meta.helpcenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.richox.user.RichOXUserManager;
import com.bririlin.meta.helpcenter.activity.EmailHelpActivity;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.UserSteps;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The help center from the profile: FAQ from Remote Config, then an email to support. */
@RunWith(RobolectricTestRunner.class)
public class HelpCenterTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    /** The phone has a mail app. */
    static void installMailApp(Application app) {
        // The component is registered first, and the filter added after it makes a package-manager
        // query for ACTION_SENDTO with a mailto URI resolve to this activity.
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, mailto);
    }

    /** The email the chooser offers to the mail app. */
    static Intent sentEmail(Application app) {
        // Each call consumes one started intent, so it must run once for each send, in order.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The email is aimed at the registered mail package with a bare mailto: URI.
        assertEquals("org.example.mail", email.getPackage());
        assertEquals("mailto:", email.getDataString());
        return email;
    }

    @Test
    public void faqFromRemoteConfigThenAnEmailWithTheUserFooter() {
        Application app = RuntimeEnvironment.getApplication();
        installMailApp(app);
        AppHost host = new AppHost();
        HomeActivity home = UserSteps.guestHome(host);
        AppHost.click(home, com.pritedor.record.reward.tracker.R.id.menu_profile);
        host.idle(1);
        AppHost.click(home, com.pritedor.record.reward.tracker.R.id.profile_help);
        HelpCenterActivity help = host.waitFor(HelpCenterActivity.class, 2);
        List<String> faq = AppHost.texts(help);
        // Category tabs and question titles show, but answers start collapsed.
        assertTrue(faq.toString(), faq.containsAll(java.util.Arrays.asList("Account", "Rewards", "Game", "How do I keep my progress on a new phone?")));
        assertFalse(faq.contains("Coins from games arrive within an hour after the task is confirmed."));
        // Tapping a question expands its answer in place.
        UserSteps.tap(help, "When do coins arrive?");
        assertTrue(AppHost.texts(help).contains("Coins from games arrive within an hour after the task is confirmed."));
        // The list reuses that open row for another question, whose answer stays closed.
        View row = UserSteps.find(help.getWindow().getDecorView(), "When do coins arrive?");
        // Climbs from the title view to the RecyclerView's direct child, the row view its holder
        // owns.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView list = (RecyclerView) row.getParent();
        // Rebinding that same holder to position 1 acts like recycling during a scroll. Position
        // 1's answer must stay hidden, so the expanded state must not stay on the reused view.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(row), 1);
        assertFalse(AppHost.texts(help).contains("Cash-outs need a verified account and enough gems; the record shows the reason."));

        AppHost.click(help, R.id.help_center_email);
        EmailHelpActivity page = host.waitFor(EmailHelpActivity.class, 2);
        assertTrue(AppHost.texts(page).contains("Account"));
        // Choosing Rewards in the type dialog sets the type and closes the dialog; while it is
        // open, texts() would list its bracketed class name.
        AppHost.click(page, R.id.type_selector);
        host.idle(1);
        UserSteps.tap(page, "Rewards");
        host.idle(1);
        assertTrue(AppHost.texts(page).toString(), AppHost.texts(page).contains("Rewards"));
        assertFalse(AppHost.texts(page).contains("[TypeSelectDialog]"));
        ((EditText) page.findViewById(R.id.question_content)).setText("My 1500 coins are missing.");
        AppHost.click(page, R.id.send);
        Intent email = sentEmail(app);
        assertArrayEquals(new String[]{"support@helpdesk.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject starts with the chosen type, followed by two more parts joined by hyphens.
        assertEquals("Rewards-DailyGift-US", email.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = email.getStringExtra(Intent.EXTRA_TEXT);
        // The body is the question text, four newlines, then a separator line that begins the
        // footer.
        assertTrue(text, text.startsWith("My 1500 coins are missing.\n\n\n\n==================="));
        assertTrue(text, text.contains("RichOX  UserId: " + RichOXUserManager.getInstance().getUserId(app)));

        // The page has no check of the question: an empty one goes out with the footer alone.
        ((EditText) page.findViewById(R.id.question_content)).setText("");
        AppHost.click(page, R.id.send);
        // With an empty question, the body begins directly with the four newlines.
        assertTrue(sentEmail(app).getStringExtra(Intent.EXTRA_TEXT).startsWith("\n\n\n\n==================="));
    }
}
