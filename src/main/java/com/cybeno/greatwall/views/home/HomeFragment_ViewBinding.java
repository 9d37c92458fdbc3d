/*
 * Wires the view fields of a HomeFragment to views in an inflated layout and later clears them
 * again. The constructor resolves thirteen ids from the source view and writes each result
 * straight into the target's fields. unbind reverses this by nulling the same thirteen fields and
 * then dropping the target reference. The two steps run in that order, once each: a binding cannot
 * be reused after unbind.
 */
package com.cybeno.greatwall.views.home;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synb.topspeed.R;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
  /**
   * Held only so unbind can reach the fields it set; it is set to null at the end of unbind, which
   * is how a second call is detected.
   */
  protected T target;

  public HomeFragment_ViewBinding(T target, View source) {
    this.target = target;
    // Every lookup is required: if the id is absent from source, or the view is not of the given
    // class, the call throws with the quoted field description in its message, so a layout that
    // drops one of these ids fails at bind time rather than later.
    target.rlSelectGame = Utils.findRequiredViewAsType(source, R.id.rl_select_game, "field 'rlSelectGame'", RelativeLayout.class);
    target.btnConnectVpn = Utils.findRequiredViewAsType(source, R.id.btn_connect_vpn, "field 'btnConnectVpn'", Button.class);
    target.ivMainPresentFromServer = Utils.findRequiredViewAsType(source, R.id.iv_main_present_from_server, "field 'ivMainPresentFromServer'", ImageView.class);
    target.tvMainModelLeft = Utils.findRequiredViewAsType(source, R.id.tv_main_model_left, "field 'tvMainModelLeft'", TextView.class);
    target.tvMainModelRight = Utils.findRequiredViewAsType(source, R.id.tv_main_model_right, "field 'tvMainModelRight'", TextView.class);
    target.ivSelectGameLogo = Utils.findRequiredViewAsType(source, R.id.iv_select_game_logo, "field 'ivSelectGameLogo'", ImageView.class);
    target.tvSelectGameName = Utils.findRequiredViewAsType(source, R.id.tv_select_game_name, "field 'tvSelectGameName'", TextView.class);
    target.tvConnectedStatus = Utils.findRequiredViewAsType(source, R.id.tv_connected_status, "field 'tvConnectedStatus'", TextView.class);
    target.rlGoPersonalCenter = Utils.findRequiredViewAsType(source, R.id.rl_go_personal_center, "field 'rlGoPersonalCenter'", RelativeLayout.class);
    target.rlGoVipCenter = Utils.findRequiredViewAsType(source, R.id.rl_go_vip_center, "field 'rlGoVipCenter'", RelativeLayout.class);
    target.ivConnectCenterBg = Utils.findRequiredViewAsType(source, R.id.iv_connect_center_bg, "field 'ivConnectCenterBg'", ImageView.class);
    target.pbHomeBar = Utils.findRequiredViewAsType(source, R.id.pb_home_bar, "field 'pbHomeBar'", ProgressBar.class);
    target.tvHuaweiFree = Utils.findRequiredViewAsType(source, R.id.tv_huawei_free, "field 'tvHuaweiFree'", TextView.class);
  }

  @Override
  public void unbind() {
    // Reading into a local first lets the null check and all the clears work on one reference.
    T t = this.target;
    if (t == null) {
      // A second unbind lands here instead of silently doing nothing.
      throw new IllegalStateException("Bindings already cleared.");
    }
    t.rlSelectGame = null;
    t.btnConnectVpn = null;
    t.ivMainPresentFromServer = null;
    t.tvMainModelLeft = null;
    t.tvMainModelRight = null;
    t.ivSelectGameLogo = null;
    t.tvSelectGameName = null;
    t.tvConnectedStatus = null;
    t.rlGoPersonalCenter = null;
    t.rlGoVipCenter = null;
    t.ivConnectCenterBg = null;
    t.pbHomeBar = null;
    t.tvHuaweiFree = null;
    // Done last, after every field is cleared; this releases the fragment and marks the binding as
    // spent.
    this.target = null;
  }
}
