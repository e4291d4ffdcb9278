/*
 * Pages one genre fragment per tab of a genre list, with every page built from the same genre
 * offer-wall id. The activity sets the id and the list before it attaches the adapter. The pager
 * then reads the count, the titles and the pages from them.
 */
package com.app.meta.sdk.ui.search;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.app.meta.sdk.ui.search.genre.GenreFragment;
import com.app.meta.sdk.ui.search.genre.GenreTab;

import java.util.List;

public class GenrePagerAdapter extends FragmentStatePagerAdapter {

  public String mGenreOwId;
  public List<GenreTab> mGenreTabs;

  public GenrePagerAdapter(FragmentManager fm) {
    super(fm, 1);
  }

  @Override
  public int getCount() {
    // A missing list counts as zero pages, so the pager never calls getPageTitle or getItem while
    // the list is unset.
    return mGenreTabs == null ? 0 : mGenreTabs.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return mGenreTabs.get(position).getTitle();
  }

  @Override
  public Fragment getItem(int position) {
    // Each page gets a new fragment built from the shared offer-wall id and that tab's genre, so
    // the id must be set before the first page is created.
    return GenreFragment.newInstance(mGenreOwId, mGenreTabs.get(position).getGenre());
  }

  public void setGenreOwId(String genreOwId) {
    mGenreOwId = genreOwId;
  }

  public void setGenreTabs(List<GenreTab> genreTabs) {
    mGenreTabs = genreTabs;
  }
}
