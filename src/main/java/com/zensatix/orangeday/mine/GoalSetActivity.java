package com.zensatix.orangeday.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.ble.FitCloudManger;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.presenter.UserPresenter;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.orangeday.view.picker.PickerView;

/**
 * Daily step goal, opened from the Me tab. The picker has the rows of PersonalActivity's
 * Fragment_Select_Target (2000 to 30000 by 1000). Save stores the goal the same way (USER_STEP_GOAL
 * and the user record), uploads the record and sends the goal to the connected watch.
 */
public class GoalSetActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int SAVE_GOAL = 1;
    private UserPresenter userPresenter;
    private int goalPosition;

    private final PickerView.Adapter adapter = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
            // 29 rows, from 2000 (row 0) to 30000 (row 28) in steps of 1000.
            return 29;
        }

        @Override
        public String getText(int position) {
            return (position + 2) * 1000 + "";
        }

        @Override
        public PickerView.PickerItem getItem(int position) {
            return null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_activity_goal_set);
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setTextDark(this, true);
        findViewById(R.id.head_back_iv).setOnClickListener(this);
        ((TextView) findViewById(R.id.head_title_tv)).setText(R.string.screens_goal_set);
        findViewById(R.id.tv_goal_save).setOnClickListener(this);
        userPresenter = new UserPresenter(this, null);

        // The user record's goal first, then the stored one, then the default.
        UserInfo userInfo = userPresenter.getUserInfo();
        int goal = userInfo != null && userInfo.getGoalStep() != null && userInfo.getGoalStep() > 0 ? userInfo.getGoalStep()
                : SharedPreferencesUser.getSharedIntData(this, SharedPreferencesUser.USER_STEP_GOAL, getResources().getInteger(R.integer.default_goal_step));
        // Inverse of getText, clamped to the rows. 7500 gives 7500/1000-2 = row 5 (7000), 500
        // gives row 0, and 50000 gives row 28.
        goalPosition = Math.max(0, Math.min(adapter.getItemCount() - 1, goal / 1000 - 2));
        PickerView picker = findViewById(R.id.goal_picker_view);
        picker.setAdapter(adapter);
        picker.setSelectedItemPosition(goalPosition);
        picker.setCyclic(true);
        // Each row takes a third of the height the picker reports, so three rows show.
        picker.setDialogCallBack(height -> picker.setItemHeight(height / 3));
        // Tracks the row so that Save reads the last choice.
        picker.setOnSelectedItemChangedListener((p, oldPosition, newPosition) -> goalPosition = newPosition);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_goal_save) {
            // Parsed back from the row text, so it is the number the picker showed.
            int goalStep = Integer.parseInt(adapter.getText(goalPosition));
            // Stored locally even when there is no user record.
            SharedPreferencesUser.setSharedIntData(this, SharedPreferencesUser.USER_STEP_GOAL, goalStep);
            UserInfo userInfo = userPresenter.getUserInfo();
            if (userInfo != null) {
                userInfo.setGoalStep(goalStep);
                // Uploaded only once the local record took it, as on the personal-info screens.
                if (userPresenter.setUserInfo(userInfo)) {
                    userPresenter.saveUserToNet(SAVE_GOAL, userInfo);
                }
            }
            if (DeviceTypeManager.getInstance().isConnect()) {
                // Type 1 devices take the goal through FitCloudManger, all others through
                // BleManager. With no watch connected, the goal is only stored.
                if (DeviceTypeManager.getInstance().getDeviceType() == 1) {
                    // Same distance and calorie targets FitCloudManger sends on connect.
                    FitCloudManger.getInstance().setExerciseTarget(goalStep, 100000, 1000000);
                } else {
                    BleManager.getInstance().setGoalStep(goalStep);
                }
            }
        }
        // Back and Save both close the screen.
        finish();
    }
}
