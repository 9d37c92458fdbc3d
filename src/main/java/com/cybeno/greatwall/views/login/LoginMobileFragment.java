/*
 * Phone-number login screen. onContentReady binds the views and calls setupListeners, which builds
 * the clickable terms text and attaches handlers. The get-code link checks the number, locks
 * itself behind a 60 s ResendTimer and asks GreatWallSpeedBizService to send an SMS. The login
 * button checks number, code and the consent box, shows the loading dialog and calls
 * loginBySmsCode. Results come back through SendCodeCallback and LoginCallback, which call
 * dismissLoadingDialog on this fragment. onDestroyView unbinds the views and cancels the timer.
 */
package com.cybeno.greatwall.views.login;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.ui.base.TitleBarFragment;

import com.cybeno.greatwall.base.utils.DialogUtils;
import com.cybeno.greatwall.base.utils.ToastUtils;
import com.cybeno.greatwall.service.GreatWallSpeedBizService;
import com.cybeno.greatwall.views.webview.GeneralWebViewActivity;
import com.synb.topspeed.R;

public class LoginMobileFragment extends TitleBarFragment {
    @BindView(R.id.rl_login_mobile_close) RelativeLayout rlLoginMobileClose;
    @BindView(R.id.tv_login_mobile_bottom_desc) TextView tvLoginMobileBottomDesc;
    @BindView(R.id.btn_login_mobile_login) Button btnLoginMobileLogin;
    @BindView(R.id.edt_login_mobile_mobile) EditText edtLoginMobileMobile;
    @BindView(R.id.edt_login_mobile_code) EditText edtLoginMobileCode;
    @BindView(R.id.tv_login_mobile_get_code) TextView tvLoginMobileGetCode;
    @BindView(R.id.cb_login_desc) CheckBox cbLoginDesc;
    /**
     * Created on the first showLoadingDialog and reused for later login attempts.
     */
    private Dialog loadingDialog;

    /**
     * Also created on first use and restarted for each code request, so only one countdown exists
     * at a time.
     */
    private ResendTimer resendTimer;

    public static LoginMobileFragment newInstance(){
        return new LoginMobileFragment();
    }

    @Override
    protected void onContentReady(View rootView) {
        super.onContentReady(rootView);
        // Must run before setupListeners, which dereferences the bound fields; the Unbinder is
        // kept for onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        setupListeners();
        GreatWallSpeedBizService.getInstance().logPage("kLoginMobileEnter");
    }

    @Override
    protected int getContentLayoutId(){
        return R.layout.fragment_login_mobile;
    }

    @Override
    public boolean hasTitleBar(){
        return false;
    }

    public void dismissLoadingDialog() {
        DialogUtils.dismiss(loadingDialog);
    }

    public void setupListeners(){
        rlLoginMobileClose.setOnClickListener(view -> {
            GreatWallSpeedBizService.getInstance().logPage("kLoginMobileClose");
            getActivity().finish();
        });

        SpannableString ss1 = new SpannableString(getActivity().getResources().getString(R.string.speed_login_mobile_desc_service_1));
        SpannableString ss2 = new SpannableString(getActivity().getResources().getString(R.string.speed_login_mobile_desc_service_2));
        // Only characters 0 to 5 of the second string become the link to the terms page, because
        // the end index 6 is exclusive; the string needs at least six characters or setSpan
        // throws.
        ss2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                getActivity().startActivity(GeneralWebViewActivity.createIntent(getContext(), getActivity().getResources().getString(R.string.speed_service), "https://vip.example/html/term.html"));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // After the default link styling is applied, the text is recoloured and the
                // underline is removed.
                super.updateDrawState(ds);
                ds.setColor(getActivity().getResources().getColor(R.color.colorbtn));
                ds.setUnderlineText(false);
            }
        }, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString ss3 = new SpannableString(getActivity().getResources().getString(R.string.speed_login_mobile_desc_service_3));
        // Same pattern for the third string, covering characters 2 to 7; it needs at least eight
        // characters.
        ss3.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                getActivity().startActivity(GeneralWebViewActivity.createIntent(getContext(),getActivity().getResources().getString(R.string.speed_service), "https://vip.example/html/privacy.html"));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getActivity().getResources().getColor(R.color.colorbtn));
                ds.setUnderlineText(false);
            }
        }, 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Appending keeps the spans set above, so the three pieces read as one sentence with two
        // links.
        tvLoginMobileBottomDesc.append(ss1);
        tvLoginMobileBottomDesc.append(ss2);
        tvLoginMobileBottomDesc.append(ss3);
        // Without LinkMovementMethod the ClickableSpans would be drawn but would never receive
        // clicks.
        tvLoginMobileBottomDesc.setMovementMethod(LinkMovementMethod.getInstance());
        // Tapping the sentence toggles the consent box, so the box does not have to be hit
        // exactly.
        tvLoginMobileBottomDesc.setOnClickListener(view -> {
            cbLoginDesc.setChecked(!cbLoginDesc.isChecked());
        });

        btnLoginMobileLogin.setOnClickListener(view -> {
            GreatWallSpeedBizService.getInstance().logPage("kLoginMobilePressBtn");
            String mobile = edtLoginMobileMobile.getText().toString();
            // Checks run in order (number, then code, then consent), and the first failure shows
            // its toast and returns. Only length is checked, so a 10-digit number or a 5-character
            // code is refused.
            if(TextUtils.isEmpty(mobile) || mobile.length() != 11) {
                ToastUtils.show(getContext(), "请输入正确的手机号");
                return;
            }
            String code = edtLoginMobileCode.getText().toString();
            if(TextUtils.isEmpty(code) || code.length() != 4) {
                ToastUtils.show(getContext(), "请输入正确的验证码");
                return;
            }
            if(!cbLoginDesc.isChecked()) {
                ToastUtils.show(getContext(), "请勾选同意服务条款和隐私协议");
                return;
            }
            // The dialog stays up until LoginCallback calls dismissLoadingDialog.
            showLoadingDialog();
            GreatWallSpeedBizService.getInstance().loginBySmsCode(mobile, code, new LoginCallback(this));
        });

        tvLoginMobileGetCode.setOnClickListener(view -> {
            String mobile = edtLoginMobileMobile.getText().toString();
            if(TextUtils.isEmpty(mobile) || mobile.length() != 11) {
                ToastUtils.show(getContext(), "请输入正确的手机号");
                return;
            }
            // Stays disabled until ResendTimer.onFinish turns clicks back on; the null check
            // matches the ones in the timer callbacks.
            if(tvLoginMobileGetCode != null) {
                tvLoginMobileGetCode.setClickable(false);
            }
            // 60 s countdown before the code can be requested again
            if(resendTimer == null) {
                resendTimer = new ResendTimer(60000L, 1000L);
            }
            // Calling start on the existing timer restarts the countdown from 60 s.
            resendTimer.start();


            GreatWallSpeedBizService.getInstance().sendLoginSmsCode(Long.valueOf(mobile), new SendCodeCallback(this));
        });
    }

    private Unbinder unbinder;

    public void showLoadingDialog() {
        // Built once and then only shown again, so repeated logins reuse one dialog.
        if(loadingDialog == null) {
            loadingDialog = DialogUtils.create(getActivity(), getResources().getString(R.string.speed_loading_txt));
        }
        DialogUtils.show(loadingDialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls the bound fields, which is why the timer callbacks test
        // tvLoginMobileGetCode for null.
        if(unbinder != null) {
            unbinder.unbind();
        }
        if(resendTimer != null) {
            // Stops further onTick and onFinish calls once the views are gone.
            resendTimer.cancel();
        }
    }

    /**
     * Drives the resend link: each tick shows the seconds left in color666666, and onFinish
     * restores the resend text, the colorbtn colour and clickability.
     */
    private class ResendTimer extends CountDownTimer {
        ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if(tvLoginMobileGetCode != null) {
                // Subtracting 100 ms before integer division shifts the shown count down: 60000 ms
                // left gives 59900 / 1000 = 59, and 3050 ms gives 2950 / 1000 = 2.
                tvLoginMobileGetCode.setText(getResources().getString(R.string.speed_login_mobile_re_get_code, ((millisUntilFinished - 100L) / 1000L)));
                tvLoginMobileGetCode.setTextColor(getResources().getColor(R.color.color666666));
            }
        }

        @Override
        public void onFinish() {
            if(tvLoginMobileGetCode != null) {
                tvLoginMobileGetCode.setText(getResources().getString(R.string.speed_login_mobile_resend));
                tvLoginMobileGetCode.setTextColor(getResources().getColor(R.color.colorbtn));
                tvLoginMobileGetCode.setClickable(true);
            }
        }
    }
}
