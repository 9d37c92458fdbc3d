/*
 * ButterKnife binding for AppListItem: the constructor resolves the logo ImageView and the name
 * and go TextViews from the source view into the item's fields, with findRequiredViewAsType
 * failing if any is missing or of another type; unbind sets all three to null.
 */
package com.cybeno.greatwall.applist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synb.topspeed.R;

public class AppListItem_ViewBinding<T extends AppListItem> implements Unbinder {
  protected T target;

  public AppListItem_ViewBinding(T target, View source) {
    this.target = target;

    target.ivGameLogo = Utils.findRequiredViewAsType(source, R.id.iv_game_logo, "field 'ivGameLogo'", ImageView.class);
    target.tvGameName = Utils.findRequiredViewAsType(source, R.id.tv_game_name, "field 'tvGameName'", TextView.class);
    target.tvGoFast = Utils.findRequiredViewAsType(source, R.id.tv_go_fast, "field 'tvGoFast'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, since the first unbind nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivGameLogo = null;
    target.tvGameName = null;
    target.tvGoFast = null;

    this.target = null;
  }
}
