/*
 * Shows a centred dialog with an image, a formatted message and one button. The button closes the
 * dialog and hands control to a bind-phone callback. Image and message resource ids are held in
 * fields with defaults and are applied to the views only in onCreate, which Dialog runs on the
 * first show. The builder-style setters return the dialog so calls can be chained before
 * showTipsDialog or show, where the window width is reset to a share of the screen.
 */
package com.zensatix.orangeday.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensatix.orangeday.R;

public class TipsButtonDialog extends Dialog {

    private Context context;
    private ImageView dialog_tips_img;
    private TextView dialog_tips_msg;
    /**
     * Drawable and string resource ids read in onCreate; changing them after the first show has no
     * effect on the views already built.
     */
    private int img=R.drawable.login_icon_wechat_big;
    private int msg=R.string.text_wx;
    private Button dialog_tips_button_btn;

    public TipsButtonDialog(Context context) {
        super(context);
        this.context=context;
    }

    /**
     * Called by the button right after dismiss, so it must be set through
     * setOnBindPhoneClickListener before the button can be tapped.
     */
    public BindPhonrClick click;

    public TipsButtonDialog setOnBindPhoneClickListener(BindPhonrClick click){
        this.click=click;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips_button);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        dialog_tips_img=findViewById(R.id.dialog_tips_button_img);
        dialog_tips_msg=findViewById(R.id.dialog_tips_button_msg);
        dialog_tips_img.setImageResource(img);
        // The msg string is substituted into the bind-phone tips format string, so that format
        // takes one string argument.
        String tip = String.format(context.getResources().getString(R.string.three_login_bind_phone_tips), context.getResources().getString(msg));
        dialog_tips_msg.setText(tip);
        dialog_tips_button_btn=findViewById(R.id.dialog_tips_button_btn);
        dialog_tips_button_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                click.bindPhone();
            }
        });
    }

    public TipsButtonDialog setTipsImg(int res){
        img=res;
        return this;
    }

    public TipsButtonDialog setTipsMsg(int res){
        msg=res;
        return this;
    }

    public TipsButtonDialog setCancelableClick(boolean cancelableClick){
        this.setCancelable(cancelableClick);
        return this;
    }

    public void showTipsDialog(){
        if (!this.isShowing()){
            this.show();
        }
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show, so it overrides the MATCH_PARENT width set in onCreate; on a
        // 1080-pixel-wide display the dialog becomes 1026 pixels wide.
        DisplayMetrics d = new DisplayMetrics(); // 获取屏幕宽、高用
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(d);
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        p.gravity= Gravity.CENTER;
        p.width = (int) (d.widthPixels * 0.95); // 宽度设置为屏幕的0.95
        getWindow().setAttributes(p); //设置生效
    }

    public interface BindPhonrClick{
        void bindPhone();
    }
}
