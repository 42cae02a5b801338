/*
 * Fills the "connect" route group with a single entry, so navigating to the help path resolves to
 * ConnectHelpActivity once the router loads this group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zensatix.orangeday.connect.ConnectHelpActivity;

import java.util.Map;

public class ARouter$$Group$$connect implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Priority -1 and extra Integer.MIN_VALUE match the values in the cap route; the key keeps its
    // case, the stored path does not.
    atlas.put("/connect/ConnectHelpActivity", RouteMeta.build(RouteType.ACTIVITY, ConnectHelpActivity.class, "/connect/connecthelpactivity", "connect", null, -1, Integer.MIN_VALUE));
  }
}
