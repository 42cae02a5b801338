// Stand-in for the watch SDK (com.yc.utesdk) bean: a breathing-rate reading (no fields read by the app). See ble/open/SimulatedWatch.
package com.yc.utesdk.bean;

public class BreatheInfo {
}
