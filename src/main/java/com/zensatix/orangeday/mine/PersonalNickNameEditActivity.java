/*
 * Lets the user edit their nickname, capped at 12 width units where any char above 255 counts as
 * two. onCreate sets up the views before loading data, because initData writes into etNickname. A
 * text watcher reverts any over-limit edit to lastNickname, the last accepted value, which
 * initData seeds from the stored user name cut to the limit. The confirm button writes the field
 * into the UserInfo from UserPresenter, saves it, and uploads it only when the local save reports
 * success.
 */
package com.zensatix.orangeday.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.presenter.UserPresenter;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.unit.StatusBarUtils;

import java.util.Collection;

public class PersonalNickNameEditActivity extends AppCompatActivity implements View.OnClickListener, ViewListCallback {
    private static final String TAG = "PersonalNickNameEditActivity";

    private EditText etNickname;
    private UserPresenter userPresenter;
    private UserInfo userInfo;
    /**
     * Last text that passed the width check; the watcher restores it when an edit goes over 12
     * units. It stays empty when the field was filled from the number instead of the name.
     */
    private String lastNickname = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_nickname_edit);
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setTextDark(this, true);
        initView();
        initData();
    }

    private void initData() {
        userPresenter = new UserPresenter(this, this);
        userInfo = userPresenter.getUserInfo();
        // Prefers the stored user name cut to the width limit, then the number, then empty text;
        // only the name path seeds lastNickname.
        if (userInfo == null) {
            etNickname.setText("");
        } else {
            String userName = userInfo.getUserName();
            if (!TextUtils.isEmpty(userName) && userName != null) {
                lastNickname = getNickname(userName);
                etNickname.setText(lastNickname);
            } else {
                String number = userInfo.getNumber();
                if (!TextUtils.isEmpty(number) && number != null) {
                    etNickname.setText(number);
                } else {
                    etNickname.setText("");
                }
            }
        }
    }

    private void initView() {
        findViewById(R.id.head_back_iv).setOnClickListener(this);
        ((TextView) findViewById(R.id.head_title_tv)).setText(R.string.edit_nickname);
        TextView head_end_tv = (TextView) findViewById(R.id.head_end_tv);
        head_end_tv.setVisibility(View.VISIBLE);
        head_end_tv.setText(R.string.common_ok);
        head_end_tv.setTextColor(getResources().getColor(R.color.text_red1, null));
        head_end_tv.setOnClickListener(this);
        etNickname = findViewById(R.id.et_nickname);
        etNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString();
                // Empty text is ignored and does not replace lastNickname, so after clearing the
                // field an over-long entry reverts to the earlier accepted name.
                if (string != null && !TextUtils.isEmpty(string)) {
                    // characters above 0xFF count as two units
                    char[] chars = string.toCharArray();
                    int i = chars.length;
                    for (char achar : chars) {
                        if (achar > 255) {
                            i++;
                        }
                    }
                    // For example "abc" plus five chars above 255 gives 8 chars plus 5 extra, 13
                    // units, so it is rejected. The setText call fires this watcher again with
                    // lastNickname, which fits and is simply stored again.
                    if (i > 12) {
                        ToastUtil.showToast(getString(R.string.edit_nickname_tip));
                        etNickname.setText(lastNickname);
                    } else {
                        lastNickname = string;
                    }
                }
            }
        });
    }

    // characters above 0xFF count as two units when truncating the name
    private String getNickname(String name) {
        // i counts the leading chars whose running total stays within 12; because the total only
        // grows, they form a prefix. E.g. five wide chars then "abc" give totals 2 to 10, then 11,
        // 12, 13, so i is 7 and the result keeps the five wide chars plus "ab".
        if (!TextUtils.isEmpty(name)) {
            char[] chars = name.toCharArray();
            int i = 0;
            int count = 0;
            for (char achar : chars) {
                if (achar > 255) {
                    count += 2;
                } else {
                    count += 1;
                }
                if (count <= 12) {
                    i++;
                }
            }
            return name.substring(0, i);
        }
        return "";
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back_iv:
                finish();
                break;
            case R.id.head_end_tv:
                String nickName = etNickname.getText().toString();
                // A blank UserInfo is created when none was loaded so the name can still be saved;
                // the upload runs only when setUserInfo returns true, and the screen closes in
                // both cases.
                if (userInfo == null) {
                    userInfo = new UserInfo();
                }
                userInfo.setUserName("" + nickName);
                boolean b = userPresenter.setUserInfo(userInfo);
                if (b) {
                    userPresenter.saveUserToNet(1, userInfo);
                }
                finish();
                break;
        }
    }

    @Override
    public void updataView(int status, long time, BaseInfo info, Collection<? extends BaseInfo> collectionInfo, Object... objects) {

    }
}
