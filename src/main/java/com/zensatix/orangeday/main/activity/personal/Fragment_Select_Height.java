/*
 * Lets the user pick a height in centimetres and saves it on the user record, also storing an inch
 * value in shared preferences. A cyclic picker offers 91 to 241 cm, and a ruler view with its own
 * label starts at the same resource default. The value saved on next comes from the picker
 * position, while ruler drags only change the label and current_data. The user record is reloaded
 * each time the fragment becomes visible, or on first press if it is still missing, and then
 * written back before PersonalActivity moves to the next page.
 */
package com.zensatix.orangeday.main.activity.personal;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseFragment;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.customview.CustomTextView;
import com.zensatix.orangeday.customview.rule.BooheeRuler;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.presenter.UserPresenter;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.view.picker.DialogCallBack;
import com.zensatix.orangeday.view.picker.DialogTouchCallBack;
import com.zensatix.orangeday.view.picker.PickerView;
import com.zensatix.utilslibrary.tools.ConvertUtils;
import com.google.gson.Gson;

import java.util.Collection;

public class Fragment_Select_Height extends BaseFragment implements ViewListCallback {
    private static final String TAG = "Fragment_Select_Height";
    //    View
    protected View rootView;
    private PersonalActivity mPersonalActivity;
    private UserPresenter mUserPresenter;

    private BooheeRuler height_ruler;
    private CustomTextView height_kg_tv;
    private LinearLayout height_select_next;
    private PickerView height_cm_select;

    //    data
    private UserInfo userInfo;
    /**
     * current_data follows the ruler and its label. heightSelectPosition is the picker position,
     * where height in cm equals the position plus 91.
     */
    private float current_data;
    private int heightSelectPosition;

    public static Fragment_Select_Height newInstance() {
        Bundle bundle = new Bundle();
        Fragment_Select_Height fragment_select_height = new Fragment_Select_Height();
        fragment_select_height.setArguments(bundle);
        return fragment_select_height;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and the ruler's starting value are set only on first inflation, so a
        // recreated view keeps the ruler's last value.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_select_height, null);

            /* init view */
            height_select_next = rootView.findViewById(R.id.height_select_next);
            height_ruler = rootView.findViewById(R.id.height_ruler);
            height_kg_tv = rootView.findViewById(R.id.height_cm_tv);
            height_cm_select = rootView.findViewById(R.id.height_cm_select);

            current_data = this.getResources().getInteger(R.integer.default_height);
            height_ruler.setCurrentScale(current_data);
            height_kg_tv.setText(current_data + "");
            height_ruler.refreshRuler();

            height_select_next.setOnClickListener(this);

            //        presenter
            mUserPresenter = new UserPresenter(getActivity(), this);
        }

        // The position is reset from the default on every onCreateView call. For example, a
        // default of 165 cm gives position 74.
        heightSelectPosition = this.getResources().getInteger(R.integer.default_height) - 91;
        height_cm_select.setAdapter(adapter);
        height_cm_select.setSelectedItemPosition(heightSelectPosition);
        height_cm_select.setCyclic(true);
        height_cm_select.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int height) {
                // Each row takes a third of the height the dialog callback reports.
                height_cm_select.setItemHeight(height / 3);
            }
        });
        height_cm_select.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean touch) {

            }
        });
        height_cm_select.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView view, int oldPos, int newPos) {
                heightSelectPosition = newPos;
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPersonalActivity = (PersonalActivity) getActivity();
        // The lambda parameter hides the field, so the outer class reference is needed to store
        // the new ruler value.
        height_ruler.setCallback(current_data -> {
            height_kg_tv.setText(current_data + "");
            Fragment_Select_Height.this.current_data = current_data;
        });
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            if (mUserPresenter != null) {
                userInfo = mUserPresenter.getUserInfo();
            }
        }
    }

    @Override
    public void updataView(int requestCode, long currentTimeMills, BaseInfo data, Collection<? extends BaseInfo> baseDatas, Object... arrs) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.height_select_next:
                // The record is loaded here if the fragment never became visible since creation.
                if (userInfo == null) {
                    userInfo = mUserPresenter.getUserInfo();
                }
                userInfo.setHeight(heightSelectPosition + 91);

                // The same centimetre value written to the record is converted with ConvertUtils
                // and stored under "height_in".
                int height_in = ConvertUtils.cmToInch(heightSelectPosition + 91);
                SharedPreferencesUser.setSharedIntData(getActivity(), "height_in", height_in);
                mUserPresenter.setUserInfo(userInfo);
                Log.e(TAG, new Gson().toJson(userInfo));
                mPersonalActivity.nextSelectPage();
                break;
        }
    }

    /**
     * Offers 151 entries, 91 to 241 cm, with labels at position plus 91, matching the offset used
     * when saving.
     */
    PickerView.Adapter adapter = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
            return 151;
        }

        @Override
        public PickerView.PickerItem getItem(int position) {
            return null;
        }

        @Override
        public String getText(int position) {
            return (position + 91) + "";
        }
    };
}
