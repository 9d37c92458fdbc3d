/*
 * Dialog offering two login routes plus a close icon. onCreate inflates the layout, binds the
 * three views and points their clicks at onClick, which either sends an authorization request
 * through the application's wx API or opens LoginMobileActivity, and in every case then dismisses
 * the dialog.
 */
package com.cybeno.greatwall.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybeno.greatwall.application.GreatWallSpeedApplication;
import com.cybeno.greatwall.views.login.LoginMobileActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import com.synb.topspeed.R;

public class LoginSelectDialog extends Dialog implements View.OnClickListener {

        @BindView(R.id.rl_login_wechat)
        RelativeLayout rlLoginWechat;

        @BindView(R.id.rl_login_mobile)
        RelativeLayout rlLoginMobile;

        @BindView(R.id.iv_close_login)
        ImageView ivCloseLogin;

        public LoginSelectDialog(Context context) {

                super(context, R.style.PolicyDialog);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.dialog_login_select);
                ButterKnife.bind(this);
                rlLoginWechat.setOnClickListener(this);
                rlLoginMobile.setOnClickListener(this);
                ivCloseLogin.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
                // Views are matched by reference rather than by id; a click on the close icon
                // matches neither branch and only dismisses.
                if (v == rlLoginWechat) {
                        SendAuth.Req req = new SendAuth.Req();
                        // The request is sent without waiting: sendReq's return value is ignored
                        // and nothing in this dialog receives the response.
                        req.scope = "snsapi_userinfo";
                        GreatWallSpeedApplication.getWxApi().sendReq(req);
                } else if (v == rlLoginMobile) {
                        getContext().startActivity(new Intent(getContext(), LoginMobileActivity.class));
                }
                dismiss();
        }
}
