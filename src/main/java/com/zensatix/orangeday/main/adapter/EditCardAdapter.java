/*
 * Shows MainDataInfo cards as rows, each with a title and an image button, and forwards taps on
 * the image to an OnEditCardClick listener. The image resource and the edit flag are adapter
 * fields set through setFlagImage and isEdit. They only take effect when rows are bound again, so
 * the caller has to refresh the adapter after changing them. A listener must be set with
 * setOnEditCardClickListener before any image is tapped, because each click calls it directly.
 */
package com.zensatix.orangeday.main.adapter;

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
import com.zensatix.orangeday.entity.MainDataInfo;

import java.util.List;

public class EditCardAdapter extends RecyclerView.Adapter<EditCardAdapter.EditCardViewViewHolder> {

    private List<MainDataInfo> mainDataInfoList;
    private Context mContext;
    /**
     * Every row uses this image until setFlagImage replaces it.
     */
    private int mFlagImage = R.drawable.sports_button_delete;
    /**
     * While this is true, bind sets the image's visibility. While it is false, bind leaves
     * visibility as the layout or an earlier bind set it.
     */
    private boolean IS_EDIT = false;
    public interface OnEditCardClick {
        void edCardClick(int position,View view);
    }

    private OnEditCardClick onEditCardClick;
    /**
     * This is the outer view passed to the constructor. Every click hands this same view to the
     * listener, never the tapped row.
     */
    private View view;

    public void setOnEditCardClickListener(OnEditCardClick onEditCardClickListener) {
        this.onEditCardClick = onEditCardClickListener;
    }

    public EditCardAdapter(Context mContext, List<MainDataInfo> mainDataInfoList, View view) {
        this.view = view;
        this.mContext = mContext;
        this.mainDataInfoList = mainDataInfoList;
    }

    @Override
    public EditCardViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_edot_card, parent, false);
        return new EditCardViewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EditCardViewViewHolder holder, final int position) {

        holder.item_card_edit_img.setImageResource(mFlagImage);
        holder.item_card_edit_tv.setText(mainDataInfoList.get(position).getTitle());
        if (IS_EDIT) {
            // In edit mode, a list of exactly 2 cards hides every delete image, while 3 or more
            // cards show them.
            if (mainDataInfoList.size() == 2) {
                holder.item_card_edit_img.setVisibility(View.GONE);
            } else {
                holder.item_card_edit_img.setVisibility(View.VISIBLE);
            }
        }
        // The lambda captures the position from this bind, so after items are added or removed the
        // adapter must be notified for clicks to report current positions.
        holder.item_card_edit_img.setOnClickListener(v -> onEditCardClick.edCardClick(position,view));
    }

    @Override
    public int getItemCount() {
        return mainDataInfoList.size();
    }

    class EditCardViewViewHolder extends RecyclerView.ViewHolder {

        private View view;
        private RelativeLayout item_card_edit_rl;
        private LinearLayout item_card_edit_li;
        private TextView item_card_edit_tv;
        private ImageView item_card_edit_img;

        public EditCardViewViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            item_card_edit_rl = (RelativeLayout) view.findViewById(R.id.item_card_edit_rl);
            item_card_edit_li = (LinearLayout) view.findViewById(R.id.item_card_edit_li);
            item_card_edit_tv = (TextView) view.findViewById(R.id.item_card_edit_tv);
            item_card_edit_img = (ImageView) view.findViewById(R.id.item_card_edit_img);
        }
    }

    /**
     * Applies only to rows bound after this call.
     */
    public void setFlagImage(int flagImage) {
        this.mFlagImage = flagImage;
    }

    /**
     * Switches edit mode. As with setFlagImage, visible rows change only after the caller notifies
     * the adapter.
     */
    public void isEdit(boolean IS_EDIT) {
        this.IS_EDIT = IS_EDIT;
    }
}
