/*
 * Edits a friend's remark name. The field starts with the current remark name, or the nickname
 * when there is none. Save trims the text, refuses an empty name, and sends the change with the
 * friend's id through FriendPresenter. On a state-10 reply the passed FriendInfo takes the new
 * name and goes back as the result; any other reply only shows a toast and keeps the screen open.
 */
package com.zensatix.orangeday.mine.friend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.entity.FriendInfo;
import com.zensatix.orangeday.presenter.FriendPresenter;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.unit.StatusBarUtils;

import java.util.Collection;

/**
 * Renames a friend (the remark name). Started by FriendDetailActivity for a result with the
 * FriendInfo under "friend_info"; once the backend took the name, the updated FriendInfo goes back
 * under "result_data". Back returns no data, which FriendDetailActivity ignores.
 */
public class FriendNicknameActivity extends AppCompatActivity implements ViewListCallback {

    private final int MODIFY_FRIEND_NAME = 10031;
    private FriendInfo info;
    private FriendPresenter friendPresenter;
    private EditText etNickname;
    /**
     * Holds the text of the last save. The reply stores this value, not whatever the field holds
     * by then.
     */
    private String newName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_activity_friend_nickname);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        info = (FriendInfo) getIntent().getSerializableExtra("friend_info");
        friendPresenter = new FriendPresenter(this, this);
        findViewById(R.id.head_back_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.head_title_tv)).setText(R.string.edit_nickname);
        etNickname = findViewById(R.id.et_friend_nickname);
        // Without the extra the field stays empty, and save never sends a request.
        if (info != null) {
            etNickname.setText(TextUtils.isEmpty(info.getRemark_name()) ? info.getNickname() : info.getRemark_name());
            // Puts the cursor after the prefilled name.
            etNickname.setSelection(etNickname.getText().length());
        }
        findViewById(R.id.head_end_tv).setOnClickListener(v -> {
            // Trimmed, so a name made only of spaces counts as empty.
            newName = etNickname.getText().toString().trim();
            if (TextUtils.isEmpty(newName)) {
                ToastUtil.showToast(getString(R.string.edit_nickname_tip));
            } else if (info != null) {
                friendPresenter.modifyFriendName(MODIFY_FRIEND_NAME, info.getFriendId(), newName);
            }
        });
    }

    @Override
    public void updataView(int requestCode, long stateCode, BaseInfo baseInfo, Collection<? extends BaseInfo> collection, Object... objects) {
        // Replies to any other request code are ignored.
        if (requestCode != MODIFY_FRIEND_NAME) return;
        // Replies may come from the network thread.
        runOnUiThread(() -> {
            // info is set here, because the request is sent only when info is present.
            if (stateCode == 10) {
                info.setRemark_name(newName);
                setResult(RESULT_OK, new Intent().putExtra("result_data", info));
                finish();
            } else {
                ToastUtil.showToast(getString(R.string.net_request_error));
            }
        });
    }
}
