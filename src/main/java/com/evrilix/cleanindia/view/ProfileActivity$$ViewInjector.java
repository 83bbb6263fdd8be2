/*
 * Binds the six view fields of ProfileActivity to views found by resource id in the given source,
 * and clears them again when reset is called.
 */
package com.evrilix.cleanindia.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evrilix.cleanindia.R;

public class ProfileActivity$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, whose description string names the target field so that a
   * missing id can be reported against it; the logout button is bound to the text_facebook id.
   */
  public static void inject(ButterKnife.Finder finder, final ProfileActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = (TextView) view;
    view = finder.findRequiredView(source, R.id.imageView_profile_image, "field 'profileImage'");
    target.profileImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.no_feeds, "field 'noFeeds'");
    target.noFeeds = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_facebook, "field 'logOut'");
    target.logOut = (Button) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = (PullToRefreshListView) view;
  }

  /**
   * Nulls every field that inject set, so the activity no longer holds references to its views.
   */
  public static void reset(ProfileActivity target) {
    target.userName = null;
    target.profileImage = null;
    target.noFeeds = null;
    target.logOut = null;
    target.progressBar = null;
    target.mListView = null;
  }
}
