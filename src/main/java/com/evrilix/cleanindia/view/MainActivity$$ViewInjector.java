/*
 * Binds the three navigation ImageViews of MainActivity by resource id and clears them again:
 * inject fills the home, nearby and map fields from the given source, and reset sets those same
 * three fields back to null.
 */
package com.evrilix.cleanindia.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.evrilix.cleanindia.R;

public class MainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evrilix.cleanindia.view.MainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_home, "field 'home'");
    target.home = (ImageView) view;
    view = finder.findRequiredView(source, R.id.image_nearby, "field 'nearby'");
    target.nearby = (ImageView) view;
    view = finder.findRequiredView(source, R.id.image_map, "field 'map'");
    target.map = (ImageView) view;
  }

  public static void reset(com.evrilix.cleanindia.view.MainActivity target) {
    target.home = null;
    target.nearby = null;
    target.map = null;
  }
}
