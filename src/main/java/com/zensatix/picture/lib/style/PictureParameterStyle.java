package com.zensatix.picture.lib.style;

/**
 * Look of the picker screens given field by field: colours are colour values, the *Style, *Icon
 * and *ResId fields drawable ids, heights and paddings pixels.
 */
public class PictureParameterStyle {
    /**
     * Fields left unset stay false or 0, and 0 is never a valid resource id.
     */
    public boolean isChangeStatusBarFontColor, isOpenCompletedNumStyle, isOpenCheckNumStyle,
            pictureExternalPreviewGonePreviewDelete;
    public int pictureStatusBarColor, pictureTitleBarBackgroundColor, pictureNavBarColor, pictureTitleTextColor,
            pictureRightDefaultTextColor, pictureRightSelectedTextColor, pictureBottomBgColor, picturePreviewTextColor,
            pictureUnPreviewTextColor, pictureCompleteTextColor, pictureUnCompleteTextColor, picturePreviewBottomBgColor;
    public int pictureTitleUpResId, pictureTitleDownResId, pictureFolderCheckedDotStyle, pictureLeftBackIcon,
            pictureUnCompleteBackgroundStyle, pictureCompleteBackgroundStyle, pictureCheckedStyle,
            pictureWeChatTitleBackgroundStyle, pictureWeChatChooseStyle, pictureWeChatLeftBackStyle, pictureCheckNumBgStyle,
            pictureExternalPreviewDeleteStyle, pictureOriginalControlStyle;
    /**
     * Pixels, not dp; ScreenUtils.dip2px converts.
     */
    public int pictureTitleBarHeight, pictureTitleRightArrowLeftPadding;
}
