/*
 * Shows a three-row picker of daily step goals from 2000 to 30000 in steps of 1000. When the next
 * button is pressed, the chosen goal is stored in shared preferences and in the user record held
 * by UserPresenter. The view is inflated once and cached in rootView, while onViewCreated rebinds
 * the picker each time it runs. The picker listener keeps goalSelectPosition current, and onClick
 * turns it back into a number through the adapter. A successful save moves PersonalActivity to its
 * next page, and updataView handles the save-user-info result by opening MainActivity or showing a
 * failure tip.
 */
package com.zensatix.orangeday.main.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.a_newapp.MainActivity;
import com.zensatix.orangeday.base.BaseFragment;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.dialog.LoadDialog;
import com.zensatix.orangeday.dialog.TipsInstanceDialog;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.presenter.UserPresenter;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.view.picker.DialogCallBack;
import com.zensatix.orangeday.view.picker.DialogTouchCallBack;
import com.zensatix.orangeday.view.picker.PickerView;
import com.google.gson.Gson;

import java.util.Collection;

/**
 * 选择目标页面
 */

public class Fragment_Select_Target extends BaseFragment implements ViewListCallback {


    private String TAG = Fragment_Select_Target.class.getSimpleName();
    private PersonalActivity mPersonalActivity;
    private PickerView step_picker_view;

    protected View rootView;// 总的布局
    private LinearLayout target_select_next;

    public static Fragment_Select_Target newInstance() {
        Bundle args = new Bundle();
        Fragment_Select_Target fragment = new Fragment_Select_Target();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so the lookups, the default position
        // and the presenter below are set up only on the first creation; later calls return the
        // same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_select_target, null);
            target_select_next = rootView.findViewById(R.id.target_select_next);
            step_picker_view = rootView.findViewById(R.id.step_picker_view);
            // Converts the default goal resource to a picker row by inverting getText: a default
            // of 8000 gives 8000/1000 - 2 = 6, and row 6 shows (6+2)*1000 = 8000.
            goalSelectPosition = getResources().getInteger(R.integer.default_goal_step) / 1000 - 2;
            target_select_next.setOnClickListener(this);
            // The presenter gets this fragment as its ViewListCallback, which is how save results
            // reach updataView.
            mUserPresenter = new UserPresenter(getActivity(), this);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onClick relies on the host being PersonalActivity for nextSelectPage; under any other
        // host this cast throws ClassCastException.
        mPersonalActivity = (PersonalActivity) getActivity();

        step_picker_view.setAdapter(adapter);
        // goalSelectPosition is a field updated by the listener below, so a recreated view shows
        // the last chosen row rather than the default.
        step_picker_view.setSelectedItemPosition(goalSelectPosition);
        step_picker_view.setCyclic(true);
        step_picker_view.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int itemHeight) {
                //三行显示
                step_picker_view.setItemHeight(itemHeight / 3);
            }
        });
        step_picker_view.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean isTouch) {

            }
        });
        step_picker_view.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView picker, int oldPosition, int newPosition) {
                // Only the row index is kept; the step value is derived from it in onClick.
                goalSelectPosition = newPosition;
            }
        });
    }

    private UserPresenter mUserPresenter;
    private UserInfo userInfo;

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Refetches the user record on every change to visible; the null check covers a change
        // that arrives before onCreateView has created the presenter.
        if (isVisible) {
            if (mUserPresenter != null) {
                userInfo = mUserPresenter.getUserInfo();
            }
        }
    }

    private int goalSelectPosition = 0;// 默认目标步数选中的List条目

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.target_select_next) {
            // Reads the goal through the adapter text, so row 6 yields "8000" and parses to 8000;
            // every row from 0 to 28 produces plain digits.
            int goalStep = Integer.parseInt(adapter.getText(goalSelectPosition));
            SharedPreferencesUser.setSharedIntData(getActivity(), SharedPreferencesUser.USER_STEP_GOAL, goalStep);
            // Falls back to a direct fetch when the button is pressed before any visibility change
            // has loaded the record.
            if (userInfo == null) {
                userInfo = mUserPresenter.getUserInfo();
            }
            userInfo.setGoalStep(goalStep);
            // The page advances only when setUserInfo returns true, but the shared preference
            // above has already been written either way.
            if (mUserPresenter.setUserInfo(userInfo)) {
                Log.e(TAG, "onClick: " + new Gson().toJson(userInfo));
                mPersonalActivity.nextSelectPage();
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tears down the shared TipsInstanceDialog instance obtained for this activity when the
        // view is destroyed.
        TipsInstanceDialog.getInstance(getActivity()).destroyInstance();
    }

    /**
     * Request code that marks a save-user-info result in updataView; calls with other codes are
     * ignored.
     */
    private static final int SAVE_USER_INFO = 0x2760;

    @Override
    public void updataView(int i, long l, BaseInfo baseInfo, Collection<? extends BaseInfo> collection, Object... objects) {
        if (i == SAVE_USER_INFO) {
            // A substate of 10 is treated as success and any other value as failure; both branches
            // post their dialog and navigation work through runOnUiThread, so the callback can be
            // delivered on any thread.
            if (l == 10) {
                getActivity().runOnUiThread(() -> {
                    LoadDialog.dismiss(getActivity());
                    startActivity(new Intent(getActivity(), MainActivity.class));
                    SharedPreferencesUser.setSharedBooleanData(getActivity(), "default_set_user_msg", true);
                });
            } else {
                getActivity().runOnUiThread(() -> {
                    LoadDialog.dismiss(getActivity());
                    new TipsInstanceDialog(getActivity()).showTipsDialog("保存失败,请检查网络", 1500);
                });
                Log.e("===>", "保存失败");
                // On failure the default_set_user_msg flag is cleared on the calling thread, while
                // on success it is set inside the UI-thread task after MainActivity is started.
                SharedPreferencesUser.setSharedBooleanData(getActivity(), "default_set_user_msg", false);
            }
        }
    }

    /**
     * Rows 0 to 28 map to (position+2)*1000, giving 2000 through 30000; getItem returns null for
     * every row.
     */
    PickerView.Adapter adapter = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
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
}
