/*
 * Binds each view field of a ShareResponse to its view by resource ID, and clears those fields
 * again. inject looks up fifteen views in the given source, casts each one to its field's widget
 * type and stores it on the target. reset sets the same fifteen fields to null. The layout must
 * already be set on the source before inject runs, or the lookups find nothing.
 */
package com.evrilix.cleanindia.view;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evrilix.cleanindia.R;

public class ShareResponse$$ViewInjector {

  /**
   * Each lookup is required. If an ID is missing from the source, the finder raises an error, and
   * the quoted text names the field in that error. A view of the wrong widget type fails at the
   * cast with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, ShareResponse target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_delete_desc, "field 'mTextDeleteDesc'");
    target.mTextDeleteDesc = (TextView) view;
    view = finder.findRequiredView(source, R.id.share_facebook, "field 'shareFb'");
    target.shareFb = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.share_twitter, "field 'shareTw'");
    target.shareTw = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.invite_friends, "field 'inviteFr'");
    target.inviteFr = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.button_cancel, "field 'button'");
    target.button = (Button) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.delete, "field 'delete'");
    target.delete = (RelativeLayout) view;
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
    view = finder.findRequiredView(source, R.id.text_delete, "field 'textDelete'");
    target.textDelete = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_dialog_title, "field 'textDialogTitle'");
    target.textDialogTitle = (TextView) view;
  }

  /**
   * After reset the target holds no references to its views. Any code that touches these fields
   * before the next inject gets null.
   */
  public static void reset(ShareResponse target) {
    target.mTextDeleteDesc = null;
    target.shareFb = null;
    target.shareTw = null;
    target.inviteFr = null;
    target.button = null;
    target.progressBar = null;
    target.delete = null;
    target.textFB = null;
    target.textTW = null;
    target.textChallenge = null;
    target.textFBDesc = null;
    target.textTWDesc = null;
    target.textChallengeDesc = null;
    target.textDelete = null;
    target.textDialogTitle = null;
  }
}
