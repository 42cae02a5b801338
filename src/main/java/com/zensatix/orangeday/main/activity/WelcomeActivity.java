/*
 * Shows the splash layout for one second, then picks the next screen from stored login data. If
 * there is no saved token, it opens LoginActivity. With a token, it opens PersonalActivity until
 * the user-info flag is set, and MainActivity after that. The splash always finishes after
 * navigating.
 */
package com.zensatix.orangeday.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.a_newapp.MainActivity;
import com.zensatix.orangeday.main.activity.personal.PersonalActivity;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.picture.lib.tools.ScreenUtils;

public class WelcomeActivity extends AppCompatActivity {
    private static final String TAG = "WelcomeActivity";

    private RelativeLayout wel_main;

    private ImageView wel_img_1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        wel_main = findViewById(R.id.wel_main);
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setTextDark(this,true);

        wel_img_1 = findViewById(R.id.wel_img_1);
        // Bottom padding keeps the image clear of the bottom edge. The padding is the status bar
        // height passed through dip2px.
        wel_img_1.setPadding(0,0,0, ScreenUtils.dip2px(this,ScreenUtils.getStatusBarHeight(this)));

        // The Handler is created on the main thread, so the navigation below runs on the main
        // thread after 1000 ms.
        new Handler().postDelayed(() -> {

            String token = SharedPreferencesUser.getSharedStringData(this, SharedPreferencesUser.USER_TOKEN);
            if (token != null && !TextUtils.isEmpty(token)){
                // The flag is read under the key "default_set_user_msg", with a default taken from
                // the boolean resource of the same name.
                if (!SharedPreferencesUser.getSharedBooleanData(this,"default_set_user_msg",getResources().getBoolean(R.bool.default_set_user_msg))){
                    startActivity(new Intent(this, PersonalActivity.class));

                }else {
                    startActivity(new Intent(this, MainActivity.class));

                }
                finish();
            }else{
                startActivity(new Intent(this, LoginActivity.class));
            }
            finish();

        },1000);
    }
}
