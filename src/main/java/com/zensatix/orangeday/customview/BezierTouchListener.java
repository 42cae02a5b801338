package com.zensatix.orangeday.customview;

//建立回调接口
public interface BezierTouchListener {
    //0向左，1向右
      void touchDirection(int direction);
}
