/*
 * Builds its view in onCreate, binds the two text views and wires the logout text to a
 * LoginOutDialog confirmation. It then paints the account state. accountText is static and is also
 * used by HomeFragment, so both screens show the same account label. refreshUserState can be
 * called again to repaint without recreating the dialog.
 */
package com.cybeno.greatwall.views.setting;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybeno.greatwall.base.utils.LoginOutDialog;
import com.cybeno.greatwall.shared.LoginedUserHolder;
import com.cybeno.greatwall.shared.LoginedUserModel;
import com.synb.topspeed.R;

/**
 * Personal centre: shows the held account and offers logout through LoginOutDialog.
 */
public class MineDialog extends Dialog {

    @BindView(R.id.tv_mine_account)
    TextView tvMineAccount;

    @BindView(R.id.tv_mine_logout)
    TextView tvMineLogout;

    public MineDialog(Context context) {
        super(context, R.style.PolicyDialog);
    }

    /**
     * Nickname, else mobile; the not-logged-in text when there is no user or it must log in.
     */
    public static String accountText(Context context, LoginedUserModel user) {
        if (user == null || user.isNeedLogin()) {
            return context.getString(R.string.speed_not_login);
        }
        if (!TextUtils.isEmpty(user.getNickname())) {
            return user.getNickname();
        }
        // Example: with no nickname and mobile 123, the label is "123". A mobile of 0 counts as
        // absent and shows the not-logged-in text.
        return user.getMobile() != 0 ? String.valueOf(user.getMobile()) : context.getString(R.string.speed_not_login);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_mine);
        // Binding must follow setContentView, because it looks the views up in the dialog's
        // content.
        ButterKnife.bind(this);
        tvMineLogout.setOnClickListener(v -> new LoginOutDialog(getContext(),
                getContext().getString(R.string.speed_logout_confirm), new MineLogoutDialogListener(this)).show());
        refreshUserState();
    }

    public void refreshUserState() {
        LoginedUserModel user = LoginedUserHolder.getInstance().getLoginedUser();
        tvMineAccount.setText(accountText(getContext(), user));
        // Logout is hidden under the same condition that makes accountText return the
        // not-logged-in text first.
        tvMineLogout.setVisibility(user == null || user.isNeedLogin() ? View.GONE : View.VISIBLE);
    }
}
