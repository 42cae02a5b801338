/*
 * Shows one sport mode card per SportsModeInfo, labelled through SportUtil.getSportType. The card
 * at selectIndex gets the selected background, and in edit mode each card shows an edit icon.
 * Clicks go to OnEditCardClick with the card position and the view given at construction: icon
 * clicks count only in edit mode, card clicks only outside it. setChangedParameter updates list,
 * mode and selection with a single refresh, where the separate setters would refresh once each.
 */
package com.zensatix.orangeday.sport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.unit.SportUtil;
import com.yc.utesdk.bean.SportsModeInfo;

import java.util.List;

public class SportEditCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<SportsModeInfo> sportsModeInfoList;
    private int selectIndex = 0;
    private boolean isEnableEdit;
    private OnEditCardClick onEditCardClick;
    /**
     * Outer view handed back unchanged with every click callback; it is not the row view.
     */
    private View view;

    public void setOnEditCardClickListener(OnEditCardClick onEditCardClick) {
        this.onEditCardClick = onEditCardClick;
    }

    public void setIsEnableEdit(boolean isEnableEdit) {
        this.isEnableEdit = isEnableEdit;
        notifyDataSetChanged();
    }

    /**
     * Ignores null and keeps the previous list; it does not refresh, so the caller must notify the
     * adapter after a real change.
     */
    public void setSportsModeInfoList(List<SportsModeInfo> sportsModeInfoList) {
        if (sportsModeInfoList != null) {
            this.sportsModeInfoList = sportsModeInfoList;
        }
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * A null list keeps the current one, while the edit flag and selection are always replaced
     * before the single full refresh.
     */
    public void setChangedParameter(List<SportsModeInfo> sportsModeInfoList, boolean isEnableEdit, int selectIndex) {
        if (sportsModeInfoList != null) {
            this.sportsModeInfoList = sportsModeInfoList;
        }
        this.isEnableEdit = isEnableEdit;
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    public SportEditCardAdapter(Context context, List<SportsModeInfo> sportsModeInfoList, View view) {
        this.view = view;
        this.mContext = context;
        this.sportsModeInfoList = sportsModeInfoList;
    }

    @Override
    public EditCardViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sport_card, parent, false);
        return new EditCardViewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EditCardViewViewHolder viewHolder = (EditCardViewViewHolder) holder;
        viewHolder.item_card_edit_tv.setText(SportUtil.getSportType(sportsModeInfoList.get(position).getSportsMode()));
        if (isEnableEdit) {
            viewHolder.item_card_edit_img.setVisibility(View.VISIBLE);
        } else {
            viewHolder.item_card_edit_img.setVisibility(View.INVISIBLE);
        }
        // A stale selectIndex past the end, for example 5 after the list shrank to 3 cards, is
        // reset to 0 during binding, and the field keeps 0 afterward.
        if (selectIndex >= sportsModeInfoList.size()) {
            selectIndex = 0;
        }
        if (position == selectIndex) {
            viewHolder.item_card_edit_li.setBackgroundResource(R.drawable.sport_s_bg);
        } else {
            viewHolder.item_card_edit_li.setBackgroundResource(R.drawable.sport_n_bg);
        }

        // Listeners capture the bound position. onEditCardClick is called without a null check, so
        // it must be set before cards can be clicked in the matching mode.
        viewHolder.item_card_edit_img.setOnClickListener(view -> {
            if (isEnableEdit) {
                onEditCardClick.edCardClick(position, this.view);
            }
        });

        viewHolder.item_card_edit_li.setOnClickListener(view -> {
            if (!isEnableEdit) {
                onEditCardClick.edOnClick(position, this.view);
            }
        });

    }


    @Override
    public int getItemCount() {
        // Needs a non-null list from the constructor, since the setters can only replace it with
        // another non-null list.
        return sportsModeInfoList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps its row view in its own field; the click callbacks send the adapter's view field
     * instead.
     */
    class EditCardViewViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout item_card_edit_rl;
        private LinearLayout item_card_edit_li;
        private TextView item_card_edit_tv;
        private ImageView item_card_edit_img;
        private View view;

        public EditCardViewViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            item_card_edit_rl = (RelativeLayout) itemView.findViewById(R.id.item_sport_card_edit_rl);
            item_card_edit_li = (LinearLayout) itemView.findViewById(R.id.item_sport_card_edit_li);
            item_card_edit_tv = (TextView) itemView.findViewById(R.id.item_sport_card_edit_tv);
            item_card_edit_img = (ImageView) itemView.findViewById(R.id.item_sport_card_edit_img);
        }
    }

    /**
     * edCardClick fires from the edit icon in edit mode; edOnClick fires from the card body
     * outside edit mode.
     */
    public interface OnEditCardClick {
        void edCardClick(int position, View view);

        void edOnClick(int position, View view);
    }
}
