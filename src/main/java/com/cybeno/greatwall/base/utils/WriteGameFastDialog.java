/*
 * Dialog with a text field, a send row and a close icon. onCreate inflates the layout, binds the
 * views and hooks both clickable views to onClick; send hands the typed text to the
 * WriteGameFastListener and closes the dialog, while close only dismisses it. Outside touches do
 * not close it.
 */
package com.cybeno.greatwall.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synb.topspeed.R;

public class WriteGameFastDialog extends Dialog implements View.OnClickListener {

    @BindView(R.id.rl_write_game_fast_send)
    RelativeLayout rlWriteGameFastSend;

    @BindView(R.id.iv_write_game_fast_close)
    ImageView ivWriteGameFastClose;

    @BindView(R.id.edt_write_game_fast)
    EditText edtWriteGameFast;


    private WriteGameFastListener listener;

    public WriteGameFastDialog(Context context,WriteGameFastListener listener) {
        super(context, R.style.PolicyDialog);
        this.listener = listener;
    }

    private void setupListeners() {
        rlWriteGameFastSend.setOnClickListener(this);
        ivWriteGameFastClose.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The send case has no break: after a non-empty submit it falls through into the close
            // case and dismisses the dialog.
            case R.id.rl_write_game_fast_send:
                String  content = edtWriteGameFast.getText().toString();
                // TextUtils.isEmpty checks only for null or zero length, so text made of spaces
                // counts as content and is submitted as typed.
                if(TextUtils.isEmpty(content)){
                 ToastUtils.show(getContext(),getContext().getResources().getString(R.string.speed_app_list_write_game_fast_placehold));
                 // keep the dialog open until something is entered
                 return;
                }else {
                    // With a null listener the text is dropped but the dialog still closes.
                    if(listener !=null){
                        listener.onSubmit(this,content);
                    }
                }
            case R.id.iv_write_game_fast_close:
                dismiss();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_write_game_fast);
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
        setupListeners();
    }




    public interface WriteGameFastListener {
        void onSubmit(Dialog dialog,String content);
    }
}
