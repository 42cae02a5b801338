// Stand-in for the FitCloud SDK's link state (see WristbandManager).
package com.htsmart.wristband2.bean;

public enum ConnectionState { DISCONNECTED, CONNECTING, CONNECTED }
