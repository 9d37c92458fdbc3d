/*
 * ButterKnife binding for AppListFragment: the constructor finds the required RecyclerView in the
 * inflated root and assigns it to rvAppList, and unbind clears that field and the target.
 */
package com.cybeno.greatwall.applist;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synb.topspeed.R;

public class AppListFragment_ViewBinding<T extends AppListFragment> implements Unbinder {
  protected T target;

  public AppListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.rvAppList = Utils.findRequiredViewAsType(source, R.id.rv_app_list, "field 'rvAppList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvAppList = null;

    this.target = null;
  }
}
