// Stand-in for the watch SDK (com.yc.utesdk) bean: a standing-time record (no fields read by the app). See ble/open/SimulatedWatch.
package com.yc.utesdk.bean;

public class StandingTimeInfo {
}
