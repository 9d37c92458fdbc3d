/*
 * Binds and clears the seven view fields of a LoginMobileFragment. The constructor looks up each
 * id in the given root view and assigns the result into the fragment. unbind nulls the same seven
 * fields and then the target, so it can succeed only once per binding.
 */
package com.cybeno.greatwall.views.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synb.topspeed.R;

public class LoginMobileFragment_ViewBinding<T extends LoginMobileFragment> implements Unbinder {
  /**
   * Kept so unbind can reach the fields it set; it becomes null after unbind.
   */
  protected T target;

  public LoginMobileFragment_ViewBinding(T target, View source) {
    this.target = target;
    // A missing id, or a view of another class, makes the lookup throw with the quoted field name
    // in the message, so layout and fields must stay in step.
    target.rlLoginMobileClose = Utils.findRequiredViewAsType(source, R.id.rl_login_mobile_close, "field 'rlLoginMobileClose'", RelativeLayout.class);
    target.tvLoginMobileBottomDesc = Utils.findRequiredViewAsType(source, R.id.tv_login_mobile_bottom_desc, "field 'tvLoginMobileBottomDesc'", TextView.class);
    target.btnLoginMobileLogin = Utils.findRequiredViewAsType(source, R.id.btn_login_mobile_login, "field 'btnLoginMobileLogin'", Button.class);
    target.edtLoginMobileMobile = Utils.findRequiredViewAsType(source, R.id.edt_login_mobile_mobile, "field 'edtLoginMobileMobile'", EditText.class);
    target.edtLoginMobileCode = Utils.findRequiredViewAsType(source, R.id.edt_login_mobile_code, "field 'edtLoginMobileCode'", EditText.class);
    target.tvLoginMobileGetCode = Utils.findRequiredViewAsType(source, R.id.tv_login_mobile_get_code, "field 'tvLoginMobileGetCode'", TextView.class);
    target.cbLoginDesc = Utils.findRequiredViewAsType(source, R.id.cb_login_desc, "field 'cbLoginDesc'", CheckBox.class);
  }

  @Override
  public void unbind() {
    T t = this.target;
    if (t == null) {
      // A repeated unbind throws here rather than doing nothing.
      throw new IllegalStateException("Bindings already cleared.");
    }
    t.rlLoginMobileClose = null;
    t.tvLoginMobileBottomDesc = null;
    t.btnLoginMobileLogin = null;
    t.edtLoginMobileMobile = null;
    t.edtLoginMobileCode = null;
    t.tvLoginMobileGetCode = null;
    t.cbLoginDesc = null;
    this.target = null;
  }
}
