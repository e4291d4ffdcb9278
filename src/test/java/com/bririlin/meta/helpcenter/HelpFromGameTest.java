/*
 * Opens a game's detail page from the home screen and checks two of its help entry points. The
 * play-time info icon starts the terminology screen, and the help menu's Feedback starts the help
 * center on the game's tab. The email sent from there reuses HelpCenterTest's mail-app and chooser
 * helpers. The test checks that its body ends with the game's name, id and package.
 */
package com.bririlin.meta.helpcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity;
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

/** A game's page: its play-time info opens the terminology; its feedback, the game's help. */
@RunWith(RobolectricTestRunner.class)
public class HelpFromGameTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void terminologyAndGameFeedback() {
        Application app = RuntimeEnvironment.getApplication();
        HelpCenterTest.installMailApp(app);
        AppHost host = new AppHost();
        HomeActivity home = UserSteps.guestHome(host);
        UserSteps.tap(home, "Marble Garden Match");
        AdvertiserDetailActivity detail = host.waitFor(AdvertiserDetailActivity.class, 5);
        host.idle(2);
        // The page's dialog is answered with OK before any of the page's icons are clicked.
        UserSteps.answer(detail, "OK");

        AppHost.click(detail, ViewIds.imageView_total_duration_info);
        // The terminology screen is started by the app, and waitFor builds it from the intent.
        TerminologyActivity terms = host.waitFor(TerminologyActivity.class, 2);
        List<String> texts = AppHost.texts(terms);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Play time", "Stage")));

        AppHost.click(detail, ViewIds.imageView_help);
        UserSteps.tap(detail, "Feedback");
        HelpCenterActivity help = host.waitFor(HelpCenterActivity.class, 2);
        // The feedback's type opens its subject's tab.
        assertEquals(2, help.viewPager.getCurrentItem());
        AppHost.click(help, R.id.help_center_email);
        EmailHelpActivity page = host.waitFor(EmailHelpActivity.class, 2);
        // The form opens with Game as its type, so no type is picked here.
        assertTrue(AppHost.texts(page).contains("Game"));
        // Sent with an empty question, so the body is only the footer.
        AppHost.click(page, R.id.send);
        Intent email = HelpCenterTest.sentEmail(app);
        assertEquals("Game-DailyGift-US", email.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = email.getStringExtra(Intent.EXTRA_TEXT);
        // The footer ends with the game's name, id and package on their own lines, then two
        // newlines.
        assertTrue(text, text.endsWith("\n\n\nGameName: Marble Garden Match\nGameID: 20101\nGamePackage: com.example.marblegarden\n\n"));
    }
}
