/*
 * Modal confirm/cancel dialog. onCreate inflates the layout, binds the four TextViews, and
 * setupViews wires both buttons to onClick and sets the title. onClick forwards the choice to the
 * LoginOutListener given to the constructor; confirm also dismisses the dialog, cancel leaves
 * closing to the listener. Outside touches and the back key are ignored, so only the buttons, the
 * listener or code close it.
 */
package com.cybeno.greatwall.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synb.topspeed.R;

public class LoginOutDialog extends Dialog implements View.OnClickListener {

    @BindView(R.id.logg_content)
    TextView contentTxt;

    @BindView(R.id.logg_title)
    TextView titleTxt;

    @BindView(R.id.logg_login_out)
    TextView submitTxt;

    @BindView(R.id.logg_cancel)
    TextView cancelTxt;

    private LoginOutListener listener;
    private String content;
    private String title;
    private String cancelText;
    private String submitText;
    /**
     * Title and listener may be null; with a null listener confirm only dismisses and cancel does
     * nothing.
     */
    public LoginOutDialog(Context context, String title, LoginOutListener listener) {
        super(context, R.style.PolicyDialog);
        this.title = title;
        this.listener = listener;
    }

    private void setupViews() {
        submitTxt.setOnClickListener(this);
        cancelTxt.setOnClickListener(this);


        titleTxt.setText(title);
        // Button labels keep the layout's text unless submitText or cancelText is non-empty.
        if(!TextUtils.isEmpty(submitText)) {
            submitTxt.setText(submitText);
        }
        if(!TextUtils.isEmpty(cancelText)) {
            cancelTxt.setText(cancelText);
        }
        if(!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logg_login_out:
                if(listener != null) {
                    listener.onConfirm(this);
                }
                // Dismissal comes after the listener call, so the dialog is still showing while
                // onConfirm runs.
                dismiss();
                break;
            case R.id.logg_cancel:
                if(listener != null) {
                    listener.onCancel(this);
                }
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_logg_agree);
        // Binding must follow setContentView, because the views are looked up in the layout just
        // set.
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);

        setupViews();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(KeyEvent.KEYCODE_BACK == keyCode) {
            // Returning true consumes the back key, so the dialog cannot be closed with it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    public interface LoginOutListener {
        void onConfirm(Dialog dialog);
        void onCancel(Dialog dialog);
    }
}
