/*
 * Provides one shared bottom notice dialog with a full-width bottom window, a bottom animation
 * style and a timed self-dismiss, in the same way as TipsDialog. getInstance lazily creates the
 * single instance under a class lock. It reuses that instance and the Context from the first call
 * until destroyInstance clears the reference. The showTipsDialog overloads show the dialog first,
 * so onCreate has found the views, then set the content and post the dismiss runnable with a delay
 * in milliseconds.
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

public class TipsInstanceDialog extends Dialog {

    private Context context;
    private ImageView dialog_tips_img;
    private TextView dialog_tips_msg;
    private Handler handler=new Handler();
    private Runnable runnable=() ->{ dismiss();};

    /**
     * Shared instance. It keeps the Context passed to the first getInstance call, and the context
     * argument of later calls is ignored while it is set.
     */
    private static TipsInstanceDialog mInstance;

    public static TipsInstanceDialog getInstance(Context context){
        if (mInstance==null){
            synchronized (TipsInstanceDialog.class){
                // Second check inside the lock, so two threads that both saw null create only one
                // dialog.
                if (mInstance==null){
                    mInstance=new TipsInstanceDialog(context);
                }
            }
        }
        return mInstance;
    }


    /**
     * Public, so callers can also build instances apart from the shared one.
     */
    public TipsInstanceDialog(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.TipsDialogAnimBottom);//设置窗口弹出动画
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        setCancelable(false);
        dialog_tips_img=findViewById(R.id.dialog_tips_img);
        dialog_tips_msg=findViewById(R.id.dialog_tips_msg);
    }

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

    public void destroyInstance(){
        // Only drops the static reference and does not dismiss the dialog; the next getInstance
        // builds a new one with the context it is given.
        mInstance=null;
    }
}
