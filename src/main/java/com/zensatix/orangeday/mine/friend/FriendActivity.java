/*
 * Shows the user's friends in a pull-to-refresh list, counts pending friend requests in a badge,
 * and adds friends by scanning a QR code. A load starts in initData, which asks FriendPresenter
 * for the friend list. Results come back through updataView, keyed by request code, and are stored
 * in fields. Each result posts a message to the Handler, which updates the views. When the friend
 * list arrives, the request list is fetched next, and only that second result ends the refresh and
 * clears isRefresh. Adding a friend checks the camera and storage permissions, launches
 * CaptureActivity, and passes the scanned text to the presenter.
 */
package com.zensatix.orangeday.mine.friend;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.dialog.PermissionsDialog;
import com.zensatix.orangeday.entity.FriendApplyInfo;
import com.zensatix.orangeday.entity.FriendInfo;
import com.zensatix.orangeday.mine.friend.adapter.FriendRecycleViewAdapter;
import com.zensatix.orangeday.presenter.FriendPresenter;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.unit.PermissionsUtils;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.refreshlayout.BGARefreshLayout;
import com.zensatix.refreshlayout.view.BGANormalRefreshViewHolder;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.google.zxing.client.android.CaptureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FriendActivity extends AppCompatActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, ViewListCallback {

    private BGANormalRefreshViewHolder mRefreshHolder;
    private BGARefreshLayout mRefreshLayout;
    private ImageView head_end_img;
    private RecyclerView recyclerView;
    private FriendRecycleViewAdapter adapter;
    private FriendPresenter friendPresenter;

    /**
     * Replaced by the presenter's collection on each successful load. Row positions from the
     * adapter index into this list.
     */
    private List<FriendInfo> friendInfoList = new ArrayList<>();
    private List<FriendApplyInfo> infoList = new ArrayList<>();
    /**
     * Request codes passed to the presenter and to startActivityForResult. updataView and
     * onActivityResult use them to tell results apart; they stay separate from the Handler's
     * message codes.
     */
    private final int GET_FRIEND_LIST = 10011;
    private final int PRAISE_FRIEND = 10012;
    private final int ADD_FRIEND = 10013;
    private final int SCAN_CODE = 10014;
    private final int GET_FRIEND_REQUEST = 10015;
    /**
     * Set when a like is sent, together with lickStatus.
     */
    private int positionIndex=0;
    private int lickStatus=0;
    private TextView tvAddNoFriend;
    private LinearLayout ll_no_friend;
    private TextView tv_add_friend;
    private LinearLayout ll_my_business_cord;
    /**
     * Persisted "first time asking" flags for camera and storage. They default to true until
     * onRequestPermissionsResult stores false.
     */
    private boolean isFirstRequest;
    /**
     * True while a friend-list plus request-list load is running. It is cleared only when the
     * request-list message is handled.
     */
    private boolean isRefresh;
    private TextView tv_pull_down_refresh;
    private View friend_line;
    private TextView tv_angle_mark_num;
    private boolean isFirstRequestStorage;
    private final int REQUEST_PERMISSION_CODE = 10016;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_friend);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        friendPresenter = new FriendPresenter(this, this);
        initView();
        initData();
    }

    /**
     * isRefresh is set before beginRefreshing, so if the refresh delegate fires during this load
     * it skips starting another one. Because onCreate and onResume both call this method, it also
     * runs on every return to the screen.
     */
    private void initData() {
        if (friendPresenter != null){
            isRefresh=true;
            mRefreshHolder.setRefreshingText("");
            mRefreshLayout.beginRefreshing();
            friendPresenter.getFriend(GET_FRIEND_LIST,100,1);
            // The pull-down hint and divider stay hidden while loading and reappear in the
            // UPDATE_FRIEND_REQUEST_UI branch.
            tv_pull_down_refresh.setVisibility(View.GONE);
            friend_line.setVisibility(View.GONE);
        }
        /**
         * 获取单个权限的首次请求标记
         */
        isFirstRequest = SharedPreferencesBles.getSharedBooleanData(this,
                SharedPreferencesBles.CAMERA_PERMISSION, true);
        /**
         * 获取单个权限的首次请求标记
         */
        isFirstRequestStorage = SharedPreferencesBles.getSharedBooleanData(this,
                SharedPreferencesBles.STORAGE_PERMISSION, true);
    }

    private void initView() {
        findViewById(R.id.head_back_iv).setOnClickListener(this);
        ((TextView)findViewById(R.id.head_title_tv)).setText(getString(R.string.friend));
        head_end_img = findViewById(R.id.head_end_img);
        head_end_img.setVisibility(View.VISIBLE);
        head_end_img.setImageResource(R.drawable.my_friend_message_icon);
        head_end_img.setOnClickListener(this);

        tv_angle_mark_num = findViewById(R.id.tv_angle_mark_num);

        mRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mRefreshLayout.setDelegate(this);
        // The holder is kept in a field so initData and the Handler can reset its refreshing text.
        mRefreshHolder = new BGANormalRefreshViewHolder(this, true);
        mRefreshLayout.setRefreshViewHolder(mRefreshHolder);

        ll_my_business_cord = findViewById(R.id.ll_my_business_cord);
        ll_my_business_cord.setOnClickListener(this);

        recyclerView = findViewById(R.id.friend_recycle_view);
        // Nested scrolling is turned off on the list inside the refresh layout.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FriendRecycleViewAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnClickListener(new FriendRecycleViewAdapter.FriendCallback() {
            @Override
            public void onClickFriend(int position) {
                Intent intent = new Intent(FriendActivity.this, FriendDetailActivity.class);
                // position indexes friendInfoList, the same list handed to the adapter when
                // UPDATE_UI is handled. The entry is passed as Serializable under "friend_info".
                intent.putExtra("friend_info", (Serializable) friendInfoList.get(position));
                startActivity(intent);
            }

            @Override
            public void onPraiseFriend(int position, int status) {
                positionIndex = position;
                lickStatus=status;
                // The status chosen in the row is sent unchanged. A successful like reloads the
                // whole screen through initData instead of patching this one row.
                friendPresenter.praiseFriend(PRAISE_FRIEND, friendInfoList.get(position).getFriendId(), status);
            }
        });

        ll_no_friend = findViewById(R.id.ll_no_friend);
        tvAddNoFriend = findViewById(R.id.tv_add_no_friend);
        tvAddNoFriend.setOnClickListener(this);

        tv_add_friend = findViewById(R.id.tv_add_friend);
        tv_add_friend.setOnClickListener(this);

        tv_pull_down_refresh = findViewById(R.id.tv_pull_down_refresh);
        friend_line = findViewById(R.id.friend_line);

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.head_back_iv) {
            finish();
        } else if (i == R.id.ll_my_business_cord) {
            startActivity(new Intent(this, MyBusinessCodeActivity.class));
        } else if (i == R.id.head_end_img) {
            startActivity(new Intent(this, FriendMessageActivity.class));
        }else if (i == R.id.tv_add_friend || i == R.id.tv_add_no_friend) {
            if (PermissionsUtils.checkSelfPermission(Manifest.permission.CAMERA) &&
                    PermissionsUtils.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    PermissionsUtils.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Intent intent = new Intent(FriendActivity.this, CaptureActivity.class);
                // The "scan_type" extra tells CaptureActivity which flow it serves. The scanned
                // text comes back under SCAN_CODE in onActivityResult.
                intent.putExtra("scan_type", "scan_add_friend");
                startActivityForResult(intent, SCAN_CODE);
            } else {
                //判断是否需要 向用户解释为什么需要申请该权限
                boolean shouldShowCameraRequestPermission = PermissionsUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
                boolean shouldShowStorageRequestPermission = PermissionsUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // The explanatory dialog appears on the first request for either permission, or
                // when the system says a rationale should be shown. The permission request itself
                // is made in every case.
                if (isFirstRequest || shouldShowCameraRequestPermission || isFirstRequestStorage || shouldShowStorageRequestPermission) {
                    PermissionsDialog.show(this,
                            getString(R.string.permission_storage)+"\n"+getString(R.string.permission_camera));
                }
                PermissionsUtils.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_PERMISSION_CODE);

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // Both persisted flags are cleared together after the first answer. Later denials then
            // show the dialog only when the system reports a rationale.
            if (isFirstRequest || isFirstRequestStorage) {
                isFirstRequest = false;
                isFirstRequestStorage = false;
                SharedPreferencesBles.setSharedBooleanData(this,
                        SharedPreferencesBles.CAMERA_PERMISSION, false);
                SharedPreferencesBles.setSharedBooleanData(this,
                        SharedPreferencesBles.STORAGE_PERMISSION, false);
            }
            PermissionsDialog.dismiss(this);
            // The system returns empty arrays when the request is interrupted. In that case only
            // the first-request flags and the dialog are handled.
            if (grantResults.length > 0) {
                List<String> deniedPermissionList = new ArrayList<>();
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissionList.add(permissions[i]);
                    }
                }
                if (!deniedPermissionList.isEmpty()) {
                    //判断拒绝的权限中是否有拒绝且选中下次不再提示
                    if (PermissionsUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            && PermissionsUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            && PermissionsUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        return;
                    }
                    PermissionsUtils.showPermissionDialog(this,
                            getString(R.string.storage_camera_permission_tips));
                }
            }
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A user pull starts a load only when none is running. For example, a pull while
        // initData's load is in flight is ignored until UPDATE_FRIEND_REQUEST_UI resets the flag.
        if(!isRefresh){
            isRefresh=true;
            initData();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines load-more, so the list holds only what one getFriend call
        // returns.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void updataView(int requestCode, long requestIdnetify, BaseInfo baseInfo, Collection<? extends BaseInfo> collection, Object... object) {
        // The collection is kept only when requestIdnetify equals 10; otherwise the previous list
        // stays. Either way the UI message is posted and the request list is fetched, so the
        // refresh can still end.
        if (requestCode == GET_FRIEND_LIST) {
            if (requestIdnetify == 10) {
                friendInfoList = (List<FriendInfo>) collection;
            }
            handler.sendEmptyMessage(UPDATE_UI);
            friendPresenter.getFriendRequestList(GET_FRIEND_REQUEST,20,1);
        } else if (requestCode == PRAISE_FRIEND) {
            if (requestIdnetify == 10) {
                handler.sendEmptyMessage(PRAISE_FRIEND_SUCCESS);
            }else {
                handler.sendEmptyMessage(PRAISE_FRIEND_FAIL);
            }
        } else if (requestCode == ADD_FRIEND) {
            if (requestIdnetify == 10) {
                handler.sendEmptyMessage(ADD_FRIEND_SUCCESS);
            }else if(object != null && object.length > 0){
                int code = (int) object[0];
                if (code == 400133){
                    handler.sendEmptyMessage(ADD_FRIEND_REPEAT);
                }else {
                    handler.sendEmptyMessage(ADD_FRIEND_FAIL);
                }
            }else {
                handler.sendEmptyMessage(ADD_FRIEND_FAIL);
            }
        } else if (requestCode == GET_FRIEND_REQUEST) {
            if (requestIdnetify == 10) {
                // If the fetch fails, infoList keeps its previous contents and the badge is
                // recomputed from them.
                infoList = (List<FriendApplyInfo>) collection;
            }
            handler.sendEmptyMessage(UPDATE_FRIEND_REQUEST_UI);
        }
    }

    private final int UPDATE_UI = 100011;
    private final int PRAISE_FRIEND_SUCCESS = 100012;
    private final int PRAISE_FRIEND_FAIL = 100013;
    private final int ADD_FRIEND_SUCCESS = 100014;
    private final int ADD_FRIEND_FAIL = 100015;
    private final int ADD_FRIEND_REPEAT = 100017;
    private final int UPDATE_FRIEND_REQUEST_UI = 100016;
    /**
     * Created with the activity, this Handler is bound to the looper of the thread that built it.
     * Presenter callbacks only post message codes here, and all view changes happen in
     * handleMessage.
     */
    private final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == UPDATE_UI) {
                // With an empty list, the adapter is not updated; the list is hidden and the
                // no-friend panel with its own add button is shown instead. The business-card
                // entry stays visible in both cases.
                if (friendInfoList.size()>0){
                    adapter.setFriendInfoList(friendInfoList);
                    ll_my_business_cord.setVisibility(View.VISIBLE);
                    ll_no_friend.setVisibility(View.GONE);
                    tv_add_friend.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                }else {
                    ll_my_business_cord.setVisibility(View.VISIBLE);
                    ll_no_friend.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    tv_add_friend.setVisibility(View.GONE);
                }
            }else if (what == PRAISE_FRIEND_SUCCESS) {
                initData();
            } else if (what == PRAISE_FRIEND_FAIL) {
                ToastUtil.showToast(getString(R.string.like_fail));
            } else if (what == ADD_FRIEND_SUCCESS) {
                ToastUtil.showToast(getString(R.string.add_friend_success));
            } else if (what == ADD_FRIEND_FAIL) {
                ToastUtil.showToast(getString(R.string.add_friend_fail));
            }else if (what == ADD_FRIEND_REPEAT) {
                ToastUtil.showToast(getString(R.string.add_friend_already));
            } else if (what == UPDATE_FRIEND_REQUEST_UI) {
                // This message closes the load cycle started in initData. It ends the refresh
                // animation, restores the hint and divider, and re-enables pull-to-refresh through
                // isRefresh.
                isRefresh=false;
                mRefreshHolder.setRefreshingText("");
                mRefreshLayout.endRefreshing();
                tv_pull_down_refresh.setVisibility(View.VISIBLE);
                friend_line.setVisibility(View.VISIBLE);
                if (infoList!=null&&infoList.size()>0){
                    int count = 0;
                    // Only requests with statue 0 are counted. For example, statues 0, 1, 0 give a
                    // count of 2, so the badge shows "2"; a count of 0 hides it but keeps its
                    // space.
                    for (int i = 0; i < infoList.size(); i++) {
                        if (infoList.get(i).getStatue() == 0) {
                            count++;
                        }
                    }
                    if (count != 0) {
                        tv_angle_mark_num.setVisibility(View.VISIBLE);
                        tv_angle_mark_num.setText(count + "");
                    } else {
                        tv_angle_mark_num.setVisibility(View.INVISIBLE);
                    }
                }else {
                    tv_angle_mark_num.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan usually returns no data intent, so nothing is sent then.
        if (requestCode == SCAN_CODE && data != null) {
            String scanContent = data.getStringExtra("scan_result");
            // TextUtils.isEmpty also covers null, so an empty or missing "scan_result" never
            // reaches addFriend. Its answer returns through updataView as ADD_FRIEND.
            if (scanContent != null && !TextUtils.isEmpty(scanContent)) {
                friendPresenter.addFriend(ADD_FRIEND,scanContent);
            }
        }
    }
}
