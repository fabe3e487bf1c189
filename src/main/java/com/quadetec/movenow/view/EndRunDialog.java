/*
 * A dialog with cancel, confirm and close images whose taps all go to one DiaLogListener, which
 * tells them apart by the view it receives.
 */
package com.quadetec.movenow.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quadetec.movenow.R;

public class EndRunDialog extends Dialog implements android.view.View.OnClickListener {
    private Context context;
    private ImageView dialog_cannel;
    private ImageView dialog_determine;
    private ImageView dialog_close;
    private DiaLogListener listener;

    /**
     * Leaves the listener null, so every tap in this dialog is ignored.
     */
    public EndRunDialog(Context context) {
        super(context);
    }

    public EndRunDialog(Context context, int theme, DiaLogListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups below, or findViewById finds no views.
        setContentView(R.layout.end_dialog);
        //取消
        dialog_cannel = (ImageView) findViewById(R.id.dialog_cannel);
        dialog_cannel.setOnClickListener(this);
        //确定
        dialog_determine = (ImageView) findViewById(R.id.dialog_determine);
        dialog_determine.setOnClickListener(this);
        //关闭
        dialog_close = (ImageView)findViewById(R.id.dialog_close);
        dialog_close.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Taps are dropped when no listener was given.
        if (listener != null) {
            listener.onclick(v);
        }

    }

    /**
     * 接口监听 ，用于处理点击事件
     *
     */
    public  interface   DiaLogListener{
        public  void    onclick(View view);
    }


}
