/*
 * Shows a short, full-width notice anchored to the bottom of the screen with an image and a
 * message, and can dismiss itself after a delay. Views are looked up in onCreate, which Dialog
 * runs on the first show. For that reason the showTipsDialog overloads call show before touching
 * the views, then post the shared dismiss runnable on a Handler.
 */
package com.zensatix.orangeday.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensatix.orangeday.R;

public class TipsDialog extends Dialog {

    private Context context;
    private ImageView dialog_tips_img;
    private TextView dialog_tips_msg;
    /**
     * Built with the no-argument Handler constructor, so the dialog must be created on a thread
     * with a Looper, normally the main thread, where the delayed dismiss then runs.
     */
    private Handler handler=new Handler();
    private Runnable runnable=() ->{ dismiss();};

    public TipsDialog(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.TipsDialogAnimBottom);
        setCancelable(false);
        dialog_tips_img=findViewById(R.id.dialog_tips_img);
        dialog_tips_msg=findViewById(R.id.dialog_tips_msg);
    }

    /**
     * Uses a view found in onCreate, so it only works after the dialog has been shown once.
     */
    public void setTipsImg(int img){
        dialog_tips_img.setImageResource(img);
    }

    public void setTipsMsg(int msg){
        dialog_tips_msg.setText(context.getResources().getString(msg));
    }

    public void showTipsDialog(){
        if (!this.isShowing()){
            this.show();
        }
    }

    public void showTipsDialog(long delies){
        if (!this.isShowing()){
            this.show();
        }
        // The delay is in milliseconds; showTipsDialog(2000) shows the notice and dismisses it two
        // seconds later.
        handler.postDelayed(runnable,delies);
    }

    public void showTipsDialog(String msg,long delies){
        if (!this.isShowing()){
            this.show();
        }
        dialog_tips_msg.setText(msg);
        handler.postDelayed(runnable,delies);
    }

    public void showTipsDialog(int msg,long delies){
        if (!this.isShowing()){
            this.show();
        }
        dialog_tips_msg.setText(context.getResources().getString(msg));
        handler.postDelayed(runnable,delies);
    }

    public void showTipsDialog(int img,int msg, long delies){
        if (!this.isShowing()){
            this.show();
        }
        dialog_tips_img.setImageResource(img);
        dialog_tips_msg.setText(context.getResources().getString(msg));
        handler.postDelayed(runnable,delies);
    }
}
