/*
 * Opens SearchActivity from the guest home with a default StartParam, which is backed by the local
 * server. It checks the five genre tabs and that each genre page lists only its own games. It then
 * runs two free-text searches: one that finds a single game and opens its detail page, and one
 * that finds nothing. The tab bar is hidden while results are shown and visible again for the
 * empty note.
 */
package com.app.meta.sdk.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.ui.OfferWallUser;
import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity;
import com.app.meta.sdk.ui.search.genre.GenreFragment;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.AppHost;
import com.pritedor.step.money.water.sweat.now.tracker.UserSteps;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The SDK's search page as a caller opens it (SearchActivity.start; nothing in the app links it):
 * genre tabs of the server's games by genre, free-text search over names, developers and
 * descriptions.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void genresAndFreeTextFindTheServersGames() {
        AppHost host = new AppHost();
        HomeActivity home = UserSteps.guestHome(host);
        SearchActivity.start(home, new SearchActivity.StartParam());
        SearchActivity search = host.waitFor(SearchActivity.class, 5);
        host.idle(3);

        // the genre tabs, each page the server's games of its genre
        assertTrue(AppHost.texts(search).containsAll(Arrays.asList("Puzzle", "Word", "Casual", "Card", "Casino")));
        // Selects tab index 3 and idles before counting the genre pages the fragment manager
        // holds.
        search.mTabLayout.getTabAt(3).select();
        host.idle(2);
        int pages = 0;
        // Other fragments are skipped. For each genre page, Marble Garden Match must be shown only
        // on "Puzzle" and Harbor Solitaire only on "Card". The genre name serves as the assertion
        // message.
        for (Fragment page : search.getSupportFragmentManager().getFragments()) {
            if (!(page instanceof GenreFragment)) {
                continue;
            }
            pages++;
            GenreFragment genre = (GenreFragment) page;
            View marble = OfferWallUser.shown(genre.getView(), "Marble Garden Match");
            View harbor = OfferWallUser.shown(genre.getView(), "Harbor Solitaire");
            assertEquals(genre.genre, genre.genre.equals("Puzzle"), marble != null);
            assertEquals(genre.genre, genre.genre.equals("Card"), harbor != null);
        }
        // Exactly five GenreFragment pages, one per tab listed above.
        assertEquals(5, pages);

        // free text: the matching game with its coins, tabs hidden; no match: the empty note
        EditText box = search.findViewById(ViewIds.meta_sdk_editText_search);
        // The query is not part of the game's name. Exactly one result, Harbor Solitaire with
        // 1,600 coins, is expected, and the tab bar is hidden.
        box.setText("Seaglass");
        search.findViewById(ViewIds.textView_search).performClick();
        host.idle(2);
        assertEquals(View.GONE, search.mTabLayout.getVisibility());
        assertEquals(1, search.mAdapter.getItemCount());
        assertTrue(AppHost.texts(search).containsAll(Arrays.asList("Harbor Solitaire", "1,600")));
        UserSteps.tap(search, "Harbor Solitaire");
        AdvertiserDetailActivity detail = host.waitFor(AdvertiserDetailActivity.class, 5);
        assertEquals("Harbor Solitaire", ((AdvertiserDetailActivity.StartParam) detail.getIntent()
                .getSerializableExtra(AdvertiserDetailActivity.EXTRA_START_PARAM)).getAdvertiser().getName());
        // A query with no match shows the no-result string, and the tab bar is visible again.
        box.setText("zzz");
        search.findViewById(ViewIds.textView_search).performClick();
        host.idle(2);
        assertTrue(AppHost.texts(search).contains(search.getString(R.string.meta_sdk_search_no_result)));
        assertEquals(View.VISIBLE, search.mTabLayout.getVisibility());
    }
}
