/*
 * Binds the views of a shareFeedActivity layout to that activity's fields and clears them again.
 * inject looks up each of twenty-one ids in source through the ButterKnife Finder, casts each view
 * to its field's widget type and stores it on target. reset sets those same twenty-one fields to
 * null. inject needs the layout to be in place first, since every lookup goes through
 * findRequiredView.
 */
package com.evrilix.cleanindia.view;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evrilix.cleanindia.R;

public class shareFeedActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, shareFeedActivity target, Object source) {
    View view;
    // The quoted string names the field that needs this view, for the error report when the id is
    // missing.
    view = finder.findRequiredView(source, R.id.text_spam, "field 'mTextSpam'");
    // The cast requires that the layout declare this id with a compatible widget. A mismatch
    // raises ClassCastException here, during binding.
    target.mTextSpam = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_spam_desc, "field 'mTextSpamDesc'");
    target.mTextSpamDesc = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_delete, "field 'mTextDelete'");
    target.mTextDelete = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_delete_desc, "field 'mTextDeleteDesc'");
    target.mTextDeleteDesc = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_featured, "field 'mTextFeatured'");
    target.mTextFeatured = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_featured_desc, "field 'mTextFeaturedDesc'");
    target.mTextFeaturedDesc = (TextView) view;
    // The share, delete, featured, spam and invite entries are bound as their RelativeLayout
    // containers. Their labels and descriptions are bound as separate TextView fields.
    view = finder.findRequiredView(source, R.id.share_facebook, "field 'shareFb'");
    target.shareFb = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.share_twitter, "field 'shareTw'");
    target.shareTw = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.delete, "field 'delete'");
    target.delete = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.featured, "field 'featured'");
    target.featured = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.report_spam, "field 'spam'");
    target.spam = (RelativeLayout) view;
    // cancel is cast to Button and progressBar to ProgressBar. Both casts need matching widget
    // types in the layout, like the TextView and RelativeLayout casts above.
    view = finder.findRequiredView(source, R.id.button_cancel, "field 'cancel'");
    target.cancel = (Button) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.invite_friends, "field 'inviteFr'");
    target.inviteFr = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.text_fb, "field 'textFB'");
    target.textFB = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_tw, "field 'textTW'");
    target.textTW = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_challenge, "field 'textChallenge'");
    target.textChallenge = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_fb_desc, "field 'textFBDesc'");
    target.textFBDesc = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_tw_desc, "field 'textTWDesc'");
    target.textTWDesc = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_challenge_desc, "field 'textChallengeDesc'");
    target.textChallengeDesc = (TextView) view;
    // The dialog title is the last lookup, and it is also the last field cleared in reset.
    view = finder.findRequiredView(source, R.id.text_dialog_title, "field 'textDialogTitle'");
    target.textDialogTitle = (TextView) view;
  }

  /**
   * Nulls each field that inject set, in the same order, so target no longer refers to these
   * views. Any field read after reset is null until inject runs again.
   */
  public static void reset(shareFeedActivity target) {
    target.mTextSpam = null;
    target.mTextSpamDesc = null;
    target.mTextDelete = null;
    target.mTextDeleteDesc = null;
    target.mTextFeatured = null;
    target.mTextFeaturedDesc = null;
    target.shareFb = null;
    target.shareTw = null;
    target.delete = null;
    target.featured = null;
    target.spam = null;
    target.cancel = null;
    target.progressBar = null;
    target.inviteFr = null;
    target.textFB = null;
    target.textTW = null;
    target.textChallenge = null;
    target.textFBDesc = null;
    target.textTWDesc = null;
    target.textChallengeDesc = null;
    target.textDialogTitle = null;
  }
}
