/*
 * Registers one activity route in the "cap" group, so the router can resolve the
 * "/cap/CaptureActivity" path to zxing's CaptureActivity when this group is loaded.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.google.zxing.client.android.CaptureActivity;

import java.util.Map;

public class ARouter$$Group$$cap implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key keeps the mixed-case path, while the stored path is lower-cased and null
    // declares no parameter types.
    atlas.put("/cap/CaptureActivity", RouteMeta.build(RouteType.ACTIVITY, CaptureActivity.class, "/cap/captureactivity", "cap", null, -1, Integer.MIN_VALUE));
  }
}
