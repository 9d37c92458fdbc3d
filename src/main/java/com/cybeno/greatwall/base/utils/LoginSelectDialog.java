package com.cybeno.greatwall.base.utils;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.synb.topspeed.R;

/**
 * Holds the three bound views of the login choice dialog; its binding class fills them by id.
 */
public class LoginSelectDialog extends Dialog implements View.OnClickListener {

        @BindView(R.id.rl_login_wechat)
        RelativeLayout rlLoginWechat;

        @BindView(R.id.rl_login_mobile)
        RelativeLayout rlLoginMobile;

        @BindView(R.id.iv_close_login)
        ImageView ivCloseLogin;

        protected LoginSelectDialog() {

                super(null);
        }

        @Override
        public void onClick(View v) {
        }
}
