// Stand-in for the watch SDK (com.yc.utesdk) bean: the watch's mood-sensor description (no fields read by the app). See ble/open/SimulatedWatch.
package com.yc.utesdk.bean;

public class MoodSensorInterfaceInfo {
}
