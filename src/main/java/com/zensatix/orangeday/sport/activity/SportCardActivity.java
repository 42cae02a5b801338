/*
 * Edits which sport modes are shown and in what order, using two lists: the shown modes in the top
 * grid and the hidden ones in the bottom grid. onCreate fills both from JSON held in the
 * SportTypeInfo returned by SportPresenter, or falls back to modes 1, 9 and 2 with nothing hidden,
 * then builds the views. An edCardClick from either adapter moves that card to the other list,
 * with hiding refused once only minSet shown cards remain, and long-press dragging reorders the
 * shown list in place. Saving, only while BleManager reports a connection, renumbers both lists,
 * stores them back as JSON and sends the shown list to the device.
 */
package com.zensatix.orangeday.sport.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.entity.SportTypeInfo;
import com.zensatix.orangeday.presenter.SportPresenter;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.sport.adapter.SportEditCardAdapter;
import com.zensatix.orangeday.sport.adapter.SportEditCardAddAdapter;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yc.utesdk.bean.SportsModeInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SportCardActivity extends AppCompatActivity implements View.OnClickListener, ViewListCallback {
    //运动顺序
    private List<SportsModeInfo> sportsModeInfoList;
    //不显示运动顺序
    private List<SportsModeInfo> sportNotShowInfoList;
    private SportEditCardAdapter mEditCardAdapter;
    private SportEditCardAddAdapter mDelAdapter;
    private RecyclerView edit_card_rcv;//编辑卡片顺序
    private RecyclerView edit_card_del_rcv;//删除卡片顺序
    private ItemTouchHelper mItemTouchHelper;
    private SportPresenter sportPresenter;
    private SportTypeInfo sportTypeInfo;
    /**
     * Smallest number of shown modes allowed; hiding is refused when the shown list is at this
     * size, and saving is skipped below it. Replaced by the stored value when a SportTypeInfo
     * exists.
     */
    private int minSet = 4;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_edit_card);
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setTextDark(this, true);
        sportPresenter = new SportPresenter(this, this);
        sportTypeInfo = sportPresenter.getSportTypeInfo();
        if (sportTypeInfo != null) {
            sportsModeInfoList = new Gson().fromJson(sportTypeInfo.getSportChoseType(),new TypeToken<List<SportsModeInfo>>(){}.getType());
            sportNotShowInfoList = new Gson().fromJson(sportTypeInfo.getSportNotChoseType(),new TypeToken<List<SportsModeInfo>>(){}.getType());
            minSet = sportTypeInfo.getMinSet();
        } else {
            // Default shown order when nothing is stored; sportTypeInfo stays null on this path.
            sportsModeInfoList = new ArrayList<>();
            SportsModeInfo sportsModeInfo = new SportsModeInfo();
            sportsModeInfo.setSportsMode(1);
            sportsModeInfoList.add(sportsModeInfo);
            sportsModeInfo = new SportsModeInfo();
            sportsModeInfo.setSportsMode(9);
            sportsModeInfoList.add(sportsModeInfo);
            sportsModeInfo = new SportsModeInfo();
            sportsModeInfo.setSportsMode(2);
            sportsModeInfoList.add(sportsModeInfo);
            sportNotShowInfoList = new ArrayList<>();
        }
        initView();
    }

    private void initView() {
        findViewById(R.id.head_back_iv).setOnClickListener(this);
        ((TextView) findViewById(R.id.head_title_tv)).setText(R.string.edit_card_title);
        TextView head_end_tv = (TextView) findViewById(R.id.head_end_tv);
        head_end_tv.setVisibility(View.VISIBLE);
        head_end_tv.setText(R.string.save);
        head_end_tv.setTextColor(getResources().getColor(R.color.text_red1, null));
        head_end_tv.setOnClickListener(this);

        edit_card_rcv = findViewById(R.id.sport_edit_card_rcv);
        mEditCardAdapter = new SportEditCardAdapter(this, sportsModeInfoList, edit_card_rcv);
        // Two columns; canScrollVertically returns false, so the grid never scrolls itself and
        // ItemTouchHelper cannot auto-scroll it during a drag.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        edit_card_rcv.setLayoutManager(staggeredGridLayoutManager);
        edit_card_rcv.setAdapter(mEditCardAdapter);
        // Only the shown grid gets drag reordering.
        ItemTouchHelper.Callback callback = new MyItemTouchHelper();
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(edit_card_rcv);

        edit_card_del_rcv = findViewById(R.id.sport_edit_card_del_rcv);
        mDelAdapter = new SportEditCardAddAdapter(this, sportNotShowInfoList, edit_card_del_rcv);
        StaggeredGridLayoutManager staggeredGridDelLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        edit_card_del_rcv.setLayoutManager(staggeredGridDelLayoutManager);
        edit_card_del_rcv.setAdapter(mDelAdapter);

        mEditCardAdapter.setOnEditCardClickListener(new SportEditCardAdapter.OnEditCardClick() {
            @Override
            public void edCardClick(int pos, View itemView) {
                // The card is read before it is removed so pos still points at it. E.g. with 5
                // shown and minSet 4 the card is hidden, leaving 4; at 4 the toast appears
                // instead. The hidden list is re-sorted by mode number so it keeps ascending
                // order.
                if (sportsModeInfoList.size() > minSet) {
                    sportNotShowInfoList.add(sportsModeInfoList.get(pos));
                    sportsModeInfoList.remove(pos);
                    Collections.sort(sportNotShowInfoList, mComparator2);
                    refreshList();
                } else {
                    ToastUtil.showToast("至少支持4种");
                }
            }

            @Override
            public void edOnClick(int position, View view) {
            }
        });
        mDelAdapter.setOnEditCardClickListener(new SportEditCardAddAdapter.OnEditCardClick() {
            @Override
            public void edCardClick(int pos, View itemView) {
                // A restored card goes to the end of the shown order; the hidden list stays sorted
                // because removing an entry keeps the rest in order.
                sportsModeInfoList.add(sportNotShowInfoList.get(pos));
                sportNotShowInfoList.remove(pos);
                refreshList();
            }

            @Override
            public void edLongClick() {
            }
        });
    }

    private void refreshList() {
        // Both adapters are fully redrawn because every move changes both lists.
        mDelAdapter.notifyDataSetChanged();
        mEditCardAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back_iv:
                finish();
                break;
            case R.id.head_end_tv:
                // Without a connection nothing is stored or sent and the screen just closes.
                if (BleManager.getInstance().isConnected()) {
                    // Below minSet the edits are dropped rather than saved.
                    if (sportsModeInfoList.size() < minSet) {
                        finish();
                        return;
                    }
                    if(sportNotShowInfoList!=null && sportNotShowInfoList.size()>0){
                        // Hidden entries are rebuilt with 0 in both extra constructor arguments.
                        for(int i=0;i<sportNotShowInfoList.size();i++){
                            SportsModeInfo sportsModeInfo = new SportsModeInfo(sportNotShowInfoList.get(i).getSportsMode(),0,0);
                            sportNotShowInfoList.set(i,sportsModeInfo);
                        }
                    }
                    if(sportsModeInfoList!=null &&sportsModeInfoList.size()>0){
                        // Shown entries get 1 and their 1-based position, e.g. the order 1, 9, 2
                        // becomes (1,1,1), (9,1,2), (2,1,3).
                        for(int i=0;i<sportsModeInfoList.size();i++){
                            SportsModeInfo sportsModeInfo = new SportsModeInfo(sportsModeInfoList.get(i).getSportsMode(),1,i+1);
                            sportsModeInfoList.set(i,sportsModeInfo);
                        }
                    }
                    // Both lists go back into the same JSON fields onCreate reads, are persisted
                    // through the presenter, and the shown list is then sent to the device through
                    // BleManager.
                    sportTypeInfo.setSportChoseType(new Gson().toJson(sportsModeInfoList));
                    sportTypeInfo.setSportNotChoseType(new Gson().toJson(sportNotShowInfoList));
                    sportPresenter.insetInfoList(sportTypeInfo);
                    BleManager.getInstance().setSportsModeList(sportsModeInfoList);
                }
                finish();
                break;
        }
    }

    /**
     * Orders by ascending sportsMode number; used only to keep the hidden list sorted.
     */
    private final Comparator<SportsModeInfo> mComparator2 = new Comparator<SportsModeInfo>() {
        @Override
        public int compare(SportsModeInfo o1, SportsModeInfo o2) {
            return (o1.getSportsMode() - o2.getSportsMode());
        }
    };

    @Override
    public void updataView(int status, long time, BaseInfo info, Collection<? extends BaseInfo> collectionInfo, Object... objects) {

    }

    class MyItemTouchHelper extends ItemTouchHelper.Callback {

        @Override
        public boolean isLongPressDragEnabled() {//可拖拽
            return true;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {//拖拽
            int fromPosition = source.getAdapterPosition();  //得到拖动ViewHolder的position
            int toPosition = target.getAdapterPosition();  //得到目标ViewHolder的position
            // Adjacent swaps walk the dragged item to the target slot, the same as removing and
            // reinserting it. E.g. from 0 to 2 in [A,B,C]: swapping 0 and 1 gives [B,A,C], then 1
            // and 2 gives [B,C,A]. The list changes before notifyItemMoved so the adapter draws
            // the new order, and returning true accepts the move.
            if (fromPosition < toPosition) {  //当拖动前的位置小于拖动后的位置时
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(sportsModeInfoList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(sportsModeInfoList, i, i - 1);
                }
            }
            mEditCardAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {//侧滑

        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder source, int actionState) {
            // When a drag begins the card grows to 110% and switches to the transparent
            // background; clearView undoes both when the drag ends.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                ViewCompat.animate(source.itemView).setDuration(200).scaleX(1.1f).scaleY(1.1f).start();
                source.itemView.findViewById(R.id.item_sport_card_edit_li).setBackgroundResource(R.drawable.item_card_transparent_bg);
            }
            super.onSelectedChanged(source, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder source) {
            super.clearView(recyclerView, source);
            source.itemView.findViewById(R.id.item_sport_card_edit_li).setBackgroundResource(R.drawable.item_card_bg);
            ViewCompat.animate(source.itemView).setDuration(200).scaleX(1f).scaleY(1f).start();
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {//确定移动方向
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN//全方向拖动，上下左右
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            // Swipe flags are 0, so swiping is disabled and onSwiped is never called.
            return makeMovementFlags(dragFlags, 0);
        }
    }
}
