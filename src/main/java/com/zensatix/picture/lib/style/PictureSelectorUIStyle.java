package com.zensatix.picture.lib.style;

import com.zensatix.orangeday.R;

import java.io.Serializable;

/**
 * Look of the picker screen as resource ids (colours and the cell's check drawable), read by
 * PictureSelectorActivity.
 */
public class PictureSelectorUIStyle implements Serializable {
    /**
     * Resource ids, not colour values: they must be resolved through a Context before they are
     * drawn.
     */
    public int statusBarColor, titleBarBackgroundColor, titleTextColor, bottomBarBackgroundColor, checkStyle;

    /** Dark bars, white text and the numbered round check. */
    public static PictureSelectorUIStyle ofNewStyle() {
        PictureSelectorUIStyle style = new PictureSelectorUIStyle();
        style.statusBarColor = R.color.picture_color_grey;
        style.titleBarBackgroundColor = R.color.picture_color_grey;
        style.titleTextColor = R.color.picture_color_white;
        style.bottomBarBackgroundColor = R.color.picture_color_grey;
        style.checkStyle = R.drawable.picture_wechat_num_selector;
        return style;
    }
}
