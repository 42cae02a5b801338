// Stand-in for the watch SDK (com.yc.utesdk) bean: an ECG reading (no fields read by the app). See ble/open/SimulatedWatch.
package com.yc.utesdk.bean;

public class EcgInfo {
}
