/*
 * Asks the user to accept or decline the user agreement and privacy policy, records the choice in
 * shared preferences and reports it through OnCancelAuthorization. The layout, button listeners
 * and the two link spans in the message text are set up in the constructor rather than in
 * onCreate, so the views exist as soon as the dialog is built. Tapping a link span arrives in
 * onTextClick and opens UserAgreementActivity with the matching URL and title. Tapping a button
 * stores the flag, notifies the listener and dismisses. Every show makes the dialog
 * non-cancelable, so the back key and outside taps do not close it.
 */
package com.zensatix.orangeday.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.main.activity.useragreement.UserAgreementActivity;
import com.zensatix.orangeday.net.API;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.TextSpannableUtils;

public class TipsConsentDialog extends Dialog implements TextSpannableUtils.ClickableSpanCallBack, View.OnClickListener {

    private Context  mContext;
    private TextView dialog_content_tv_2;
    private TextSpannableUtils mTextSpannableUtils;

    /**
     * Set through setOnCancelAuthorizationListener; onClick calls it directly, so it must be set
     * before either button is tapped.
     */
    private OnCancelAuthorization mOnCancelAuthorization;

    public interface OnCancelAuthorization{
        void cancelAgreement();
        void agreeAgreement();
    }

    public  void setOnCancelAuthorizationListener(OnCancelAuthorization listener){
        this.mOnCancelAuthorization = listener;
    }

    public TipsConsentDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_tips_consent);
        this.mContext = context;
        this.dialog_content_tv_2 = findViewById(R.id.dialog_content_tv_2);
        findViewById(R.id.dialog_consent_cancel_tv).setOnClickListener(this);
        findViewById(R.id.dialog_consent_again_tv).setOnClickListener(this);

        mTextSpannableUtils = new TextSpannableUtils();
        mTextSpannableUtils.setClickableSpanCallBack(this);
        // Marks the two agreement link strings inside the consent text in the given colour and
        // makes them clickable.
        TextSpannableUtils.setPartClick(context.getResources().getString(R.string.login_consent_tv_2)
                ,context.getResources().getString(R.string.login_xieyi_1)
                ,context.getResources().getString(R.string.login_xieyi_2)
                ,context.getResources().getColor(R.color.color_F1987A)
                ,dialog_content_tv_2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onTextClick(int position) {
        Intent intent_xy = new Intent(mContext, UserAgreementActivity.class);
        if (position==0) {
            intent_xy.putExtra("url", API.AGREEMENT_URL());
            intent_xy.putExtra("type", mContext.getResources().getString(R.string.login_xieyi_3));
        } else {
            intent_xy.putExtra("url", API.PRIVACY_POLICY_URL());
            intent_xy.putExtra("type", mContext.getResources().getString(R.string.privacy_policy));
        }
        mContext.startActivity(intent_xy);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_consent_cancel_tv:
                // The preference is written before the listener runs, so the listener can already
                // read the new value.
                SharedPreferencesUser.setSharedBooleanData(mContext, SharedPreferencesUser.AGREE_PRIVACY_PROTOCOL, false);
                mOnCancelAuthorization.cancelAgreement();
                dismiss();
                break;
            case R.id.dialog_consent_again_tv:
                SharedPreferencesUser.setSharedBooleanData(mContext, SharedPreferencesUser.AGREE_PRIVACY_PROTOCOL, true);
                mOnCancelAuthorization.agreeAgreement();
                dismiss();
                break;
            default:
                break;
        }
    }

    public TipsConsentDialog showConsentDialog(){

        this.show();
        return this;
    }

    @Override
    public void show() {
        super.show();
        // Applied on every show, so an earlier setCancelable(true) from a caller does not survive
        // showing.
        setCancelable(false);
        DisplayMetrics d = new DisplayMetrics(); // 获取屏幕宽、高用
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(d);
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        p.gravity= Gravity.CENTER;
        // For example, a 720-pixel-wide display gives a 684-pixel-wide dialog.
        p.width = (int) (d.widthPixels * 0.95); // 宽度设置为屏幕的0.95
        getWindow().setAttributes(p); //设置生效
    }
}
