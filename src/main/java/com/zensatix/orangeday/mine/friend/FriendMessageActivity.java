/*
 * Lists incoming friend requests and lets the user accept or delete each one. Loading, accepting
 * and deleting all go through FriendPresenter, each under its own request code, and every reply
 * arrives in updataView on the UI thread. A successful accept or delete (state 10) reloads the
 * whole list instead of editing it in place. An empty or failed load shows the no-message text in
 * place of the list.
 */
package com.zensatix.orangeday.mine.friend;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.entity.FriendApplyInfo;
import com.zensatix.orangeday.mine.friend.adapter.FriendMessageAdapter;
import com.zensatix.orangeday.presenter.FriendPresenter;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.unit.StatusBarUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Friend requests sent to the user (FriendActivity's message icon): accept answers the request
 * with status "1", delete removes the request record; either reloads the list.
 */
public class FriendMessageActivity extends AppCompatActivity implements ViewListCallback {

    /**
     * These codes tell updataView which call a reply belongs to.
     */
    private final int GET_FRIEND_REQUEST = 10021;
    private final int EXAMINE_FRIEND_APPLY = 10022;
    private final int DELETE_FRIEND_APPLY = 10023;

    private FriendPresenter friendPresenter;
    private FriendMessageAdapter adapter;
    /**
     * Replaced on each load. Adapter click positions index into it, so it must match what the
     * adapter shows.
     */
    private List<FriendApplyInfo> applyList = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView tvNoMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_activity_friend_message);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        findViewById(R.id.head_back_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.head_title_tv)).setText(R.string.screens_friend_message);
        tvNoMessage = findViewById(R.id.tv_no_friend_message);
        recyclerView = findViewById(R.id.friend_message_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FriendMessageAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnClickListener(new FriendMessageAdapter.FriendApplyCallback() {
            @Override
            public void applyFriend(int itemPosition) {
                // The request is answered for the user who sent it.
                friendPresenter.examineFriendApply(EXAMINE_FRIEND_APPLY, applyList.get(itemPosition).getFriendId(), "1");
            }

            @Override
            public void deleteFriend(int itemPosition) {
                // Deleting uses the request record's own id, while accepting uses the sender's
                // friend id.
                friendPresenter.deleteFriendApply(DELETE_FRIEND_APPLY, String.valueOf(applyList.get(itemPosition).getId()));
            }
        });
        // The click listener reads this field only when clicked, which is after onCreate has set
        // it.
        friendPresenter = new FriendPresenter(this, this);
        loadRequests();
    }

    private void loadRequests() {
        // Page size 100, page 1, as FriendActivity loads the friends.
        friendPresenter.getFriendRequestList(GET_FRIEND_REQUEST, 100, 1);
    }

    @Override
    public void updataView(int requestCode, long stateCode, BaseInfo baseInfo, Collection<? extends BaseInfo> collection, Object... objects) {
        // Replies may come from the network thread.
        runOnUiThread(() -> {
            // A reply that arrives after the screen has started finishing is dropped.
            if (isFinishing()) return;
            if (requestCode == GET_FRIEND_REQUEST) {
                // Only state 10 counts as success; any other code empties the list. The copy keeps
                // the shown list apart from the presenter's collection, and the cast relies on
                // this code delivering FriendApplyInfo items.
                applyList = stateCode == 10 && collection != null ? new ArrayList<>((Collection<FriendApplyInfo>) collection) : new ArrayList<>();
                adapter.setFriendInfoList(applyList);
                tvNoMessage.setVisibility(applyList.isEmpty() ? View.VISIBLE : View.GONE);
                recyclerView.setVisibility(applyList.isEmpty() ? View.GONE : View.VISIBLE);
                // A failed load shows the empty text and also a toast.
                if (stateCode != 10) ToastUtil.showToast(getString(R.string.net_request_error));
            } else if (stateCode == 10) {
                // A successful accept or delete is reflected by fetching the list again.
                loadRequests();
            } else {
                // Only a delete has its own failure text; a failed accept shows the generic
                // network error.
                ToastUtil.showToast(getString(requestCode == DELETE_FRIEND_APPLY ? R.string.delete_fail : R.string.net_request_error));
            }
        });
    }
}
