/*
 * Modal agreement dialog whose body is built from five string resources. onCreate inflates the
 * layout, binds the views and calls setupViews, which styles parts of those strings as clickable
 * or bold spans, appends them in order to the content view and sets title and labels. Link taps go
 * through openUrl to a browser chooser; the buttons report to the PolicyListener, and only cancel
 * dismisses the dialog itself. Outside touches and the back key are ignored.
 */
package com.cybeno.greatwall.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synb.topspeed.R;

public class PolicyDialog extends Dialog implements View.OnClickListener {

    @BindView(R.id.content)
    TextView contentTxt;

    @BindView(R.id.title)
    TextView titleTxt;

    @BindView(R.id.submit)
    TextView submitTxt;

    @BindView(R.id.cancel)
    TextView cancelTxt;

    private PolicyListener listener;
    private String content;
    private String title;
    private String cancelText;
    private String submitText;

    private Context context;
    public PolicyDialog(Context context, String title, PolicyListener listener) {
        super(context, R.style.PolicyDialog);
        this.context = context;
        this.title = title;
        this.listener = listener;
    }

    private void setupViews() {
        submitTxt.setOnClickListener(this);
        cancelTxt.setOnClickListener(this);

        // Span offsets are fixed character positions, so each string resource must have its link
        // text at them: here characters 34 to 39 become the link (end 40 is exclusive), and a
        // string shorter than 40 characters makes setSpan throw.
        SpannableString spannableString_1 = new SpannableString(context.getResources().getString(R.string.speed_policy_desc_service));
        ClickableSpan clickableSpan_1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Spans 1 and 4 open the same address, spans 2 and 5 a second one; all go through
                // openUrl with the dialog's context.
                openUrl(getContext(),"https://vip.company.example/html/term.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Runs whenever the span is drawn: it keeps the default link paint from super,
                // then sets the colorbtn color and removes the underline.
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(com.synb.topspeed.R.color.colorbtn));
                ds.setUnderlineText(false);
            }
        };
        spannableString_1.setSpan(clickableSpan_1, 34, 40, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString spannableString_2 = new SpannableString(context.getResources().getString(R.string.speed_policy_desc_service_2));
        ClickableSpan clickableSpan_2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openUrl(getContext(),"https://vip.company.example/html/privacy.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(com.synb.topspeed.R.color.colorbtn));
                ds.setUnderlineText(false);
            }
        };
        // The second string is linked from its start, characters 0 to 5.
        spannableString_2.setSpan(clickableSpan_2, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString spannableString_3 = new SpannableString(context.getResources().getString(R.string.speed_policy_desc_service_content));
        // Bold and underline cover all but the last character: for a 10-character string they run
        // from index 0 up to index 8. An empty string gives an end of -1, and setSpan throws.
        spannableString_3.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString_3.length() -1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
        spannableString_3.setSpan(new UnderlineSpan(),0,spannableString_3.length()-1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString spannableString_4 = new SpannableString(context.getResources().getString(R.string.speed_policy_desc_policy));
        ClickableSpan clickableSpan_4 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openUrl(getContext(),"https://vip.company.example/html/term.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(com.synb.topspeed.R.color.colorbtn));
                ds.setUnderlineText(false);
            }
        };
        // In the fourth string characters 21 to 26 become the link, so it needs at least 27
        // characters.
        spannableString_4.setSpan(clickableSpan_4, 21, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        SpannableString spannableString_5 = new SpannableString(context.getResources().getString(R.string.speed_policy_desc_policy_2));
        ClickableSpan clickableSpan_5 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openUrl(getContext(),"https://vip.company.example/html/privacy.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(com.synb.topspeed.R.color.colorbtn));
                ds.setUnderlineText(false);
            }
        };
        // Like the second string, the fifth is linked on its first six characters.
        spannableString_5.setSpan(clickableSpan_5, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each append adds to whatever the content view already shows and keeps the spans, so the
        // five parts read as one text in this order.
        contentTxt.append(spannableString_1);
        contentTxt.append(spannableString_2);
        contentTxt.append(spannableString_3);
        contentTxt.append(spannableString_4);
        contentTxt.append(spannableString_5);
        // Without LinkMovementMethod the ClickableSpans are drawn but do not react to taps.
        contentTxt.setMovementMethod(LinkMovementMethod.getInstance());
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
    /**
     * Wraps an ACTION_VIEW intent for the url in a chooser with the given title; when no installed
     * activity can handle it, resolveActivity returns null and the tap does nothing instead of
     * throwing ActivityNotFoundException.
     */
    public  void openUrl(Context context, String url){
        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if(intent.resolveActivity(context.getPackageManager())!=null){
         context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        }
    }

    @Override
    public void onClick(View v) {
        // Confirm only reports to the listener and leaves the dialog open, so the listener decides
        // whether to dismiss; cancel reports and then dismisses.
        switch (v.getId()) {
            case R.id.submit:
                if(listener != null) {
                    listener.onConfirm(this);
                }
                break;
            case R.id.cancel:
                if(listener != null) {
                    listener.onCancel(this);
                }
                dismiss();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_policy_agree);
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);

        setupViews();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key means the dialog closes only through cancel, the listener or
        // code.
        if(KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    public interface PolicyListener {
        void onConfirm(Dialog dialog);
        void onCancel(Dialog dialog);
    }
}
