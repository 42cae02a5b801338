/*
 * Shows the user's card with name, avatar and a QR code of the stored user id. The name falls back
 * from the user name to the number and then to the phone. The avatar is loaded only when the icon
 * text contains "http"; otherwise the layout's image stays. With no usable id the screen shows a
 * toast and no code.
 */
package com.zensatix.orangeday.mine.friend;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.zxing.client.android.encode.CodeCreator;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.presenter.UserPresenter;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.utilslibrary.tools.CommonUtils;

/**
 * The user's QR card. The code holds the plain user id: FriendActivity's scan hands the scanned
 * text unchanged to FriendPresenter.addFriend as the friend id.
 */
public class MyBusinessCodeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_activity_my_business_code);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        findViewById(R.id.head_back_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.head_title_tv)).setText(R.string.screens_my_card);

        UserPresenter userPresenter = new UserPresenter(this, null);
        UserInfo userInfo = userPresenter.getUserInfo();
        // Each fallback runs only while the name so far is empty, and a missing user record skips
        // straight to the phone.
        String name = userInfo == null ? null : userInfo.getUserName();
        if (TextUtils.isEmpty(name)) name = userInfo == null ? null : userInfo.getNumber();
        if (TextUtils.isEmpty(name)) name = userPresenter.getUserPhone();
        ((TextView) findViewById(R.id.tv_my_card_name)).setText(name);
        String icon = userInfo == null ? null : userInfo.getIcon();
        // Icons without "http" are not loaded, so the layout's default image stays.
        if (!TextUtils.isEmpty(icon) && icon.contains("http")) {
            Glide.with(this).load(icon).placeholder(R.drawable.bg_normal_user).error(R.drawable.bg_normal_user)
                    .dontAnimate().into((ImageView) findViewById(R.id.img_my_card_head));
        }

        String userId = SharedPreferencesUser.getSharedStringData(this, SharedPreferencesUser.USER_ID);
        // No card without an account: the guest id is refused as elsewhere.
        if (CommonUtils.isEmtype(userId) || "FD66666666".equals(userId)) {
            ToastUtil.showToast(getString(R.string.tourist_not_supported));
            return;
        }
        // The QR bitmap is square and 220 dp on each side.
        int size = CommonUtils.dip2px(this, 220);
        ((ImageView) findViewById(R.id.img_my_card_code)).setImageBitmap(CodeCreator.createQRCode(userId, size, size, null));
    }
}
