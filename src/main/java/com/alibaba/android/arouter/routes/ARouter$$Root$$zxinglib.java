/*
 * Maps the "cap" group name, the first segment of "/cap/CaptureActivity", to the group class that
 * registers that route.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$zxinglib implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("cap", ARouter$$Group$$cap.class);
  }
}
