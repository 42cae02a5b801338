/*
 * Shows four previews of one watch-face background in a RecyclerView, each with the style image
 * drawn at a different edge position. The constructor decodes the default background and style
 * images and fits the background to the dial shape. setBackground swaps in a new background and
 * redraws every row. The selected row shows a circle or rectangle highlight, depending on the
 * shape. A tap on a preview reports its row index through the registered listener.
 */
package com.zensatix.orangeday.device.dial.fit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.R;
import com.htsmart.wristband2.dial.DialDrawer;
import com.htsmart.wristband2.dial.DialView;

/**
 * 自定义4个位置
 * */
public class FitCustomWatchFaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private Bitmap background;
    private Bitmap styleSource;
    private DialDrawer.Shape shape;
    /**
     * Row index of the highlighted preview, which indexes positionRawSources; it starts at 0, the
     * BOTTOM row.
     */
    private int selectPosition = 0;

    /**
     * Row order is fixed: 0 is BOTTOM, 1 TOP, 2 LEFT, 3 RIGHT. getItemCount returns this array's
     * length, so there are exactly four rows and every bound position indexes it.
     */
    private DialDrawer.Position[] positionRawSources = new DialDrawer.Position[]{
            DialDrawer.Position.BOTTOM, DialDrawer.Position.TOP, DialDrawer.Position.LEFT, DialDrawer.Position.RIGHT,
    };

    public FitCustomWatchFaceAdapter(Context mContext, DialDrawer.Shape shape) {
        this.mContext = mContext;
        this.shape = shape;
        Bitmap backgroundSource = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dial_default_bg);
        this.styleSource = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dial_style2);
        // The decoded default image is cropped to the given shape with CENTER_CROP, but a bitmap
        // passed to setBackground is stored as given, without this step.
        this.background = DialDrawer.createDialBackground(backgroundSource, shape, DialDrawer.ScaleType.CENTER_CROP);

    }
    public void setBackground(Bitmap background) {
        this.background = background;
        notifyDataSetChanged();
    }

    /**
     * Redraws all rows so the highlight moves to the given index, which should be 0 to 3.
     */
    public void setSelectPosition(int position) {
        this.selectPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_fit_custom_watch_face_shap, parent, false);
        return new DailViewViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DailViewViewHolder dailViewViewHolder = (DailViewViewHolder) holder;
        dailViewViewHolder.ivBiaoPan.setBackgroundBitmap(background);
        dailViewViewHolder.ivBiaoPan.setShape(shape);
        // Round shapes pass twice the shape width with the style image, and other shapes pass
        // three times; for a width of 240 that is 480 or 720.
        if (shape.isShapeCircle()) {
            dailViewViewHolder.ivBiaoPan.setStyleBitmap(styleSource, shape.width() * 2);
        } else {
            dailViewViewHolder.ivBiaoPan.setStyleBitmap(styleSource, shape.width() * 3);
        }
        dailViewViewHolder.ivBiaoPan.setStylePosition(positionRawSources[position]);

        // The selected row turns on only the highlight view that matches the shape, and every
        // other row hides both, so a reused holder drops an earlier highlight.
        if (position == selectPosition) {
            if (shape.isShapeCircle()) {
                dailViewViewHolder.ivBiaoPanBg.setVisibility(View.VISIBLE);
            } else {
                dailViewViewHolder.ivBiaoPanRectangleBg.setVisibility(View.VISIBLE);
            }
        } else {
            dailViewViewHolder.ivBiaoPanBg.setVisibility(View.INVISIBLE);
            dailViewViewHolder.ivBiaoPanRectangleBg.setVisibility(View.INVISIBLE);
        }
        /**
         * 刻度点击事件
         * */
        dailViewViewHolder.ivBiaoPan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDialPositionClick != null) {
                    // The index is stored only when a listener is set, and nothing is redrawn
                    // here; the visible highlight changes when setSelectPosition is called.
                    selectPosition = position;
                    onDialPositionClick.dialOnClick(selectPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return positionRawSources.length;
    }

    /**
     * Holds the dial preview and the two highlight overlays, a round one and a rectangular one,
     * looked up once per inflated row.
     */
    class DailViewViewHolder extends RecyclerView.ViewHolder {
        DialView ivBiaoPan;
        ImageView ivBiaoPanBg;
        ImageView ivBiaoPanRectangleBg;
        public DailViewViewHolder(@NonNull View itemView) {
            super(itemView);
            ivBiaoPan = itemView.findViewById(R.id.dialView);
            ivBiaoPanBg = itemView.findViewById(R.id.dial_view_bg);
            ivBiaoPanRectangleBg = itemView.findViewById(R.id.dial_view_rectangle_bg);
        }
    }


    /**
     * Receives the tapped row index, 0 to 3, which maps to an edge through positionRawSources.
     */
    public interface OnDialPositionClick {
        public void dialOnClick(int position);
    }

    private OnDialPositionClick onDialPositionClick;
    public void setOnDialPositionClickListener(OnDialPositionClick onDialPositionClick) {
        this.onDialPositionClick = onDialPositionClick;
    }

    /**
     * Item ids are the row positions, which never change because the row list is fixed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
