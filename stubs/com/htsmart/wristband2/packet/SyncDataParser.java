// Stand-in for the FitCloud SDK's sync parser: decodes the record packets the simulated watch sends (layouts in SimulatedWristband.syncPackets).
package com.htsmart.wristband2.packet;

import com.htsmart.wristband2.bean.WristbandConfig;
import com.htsmart.wristband2.bean.data.BloodPressureData;
import com.htsmart.wristband2.bean.data.EcgData;
import com.htsmart.wristband2.bean.data.HeartRateData;
import com.htsmart.wristband2.bean.data.OxygenData;
import com.htsmart.wristband2.bean.data.RespiratoryRateData;
import com.htsmart.wristband2.bean.data.SleepData;
import com.htsmart.wristband2.bean.data.SleepItemData;
import com.htsmart.wristband2.bean.data.SportData;
import com.htsmart.wristband2.bean.data.SportItem;
import com.htsmart.wristband2.bean.data.StepData;
import com.htsmart.wristband2.bean.data.TodayTotalData;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class SyncDataParser {

    public static List<StepData> parserStepData(List<byte[]> datas, WristbandConfig config) {
        boolean extra = config.getWristbandVersion().isExtStepExtra();
        List<StepData> list = new ArrayList<>();
        for (byte[] d : datas) {
            ByteBuffer b = ByteBuffer.wrap(d);
            list.add(new StepData(b.getLong(), b.getInt(), extra ? b.getFloat() : 0, extra ? b.getFloat() : 0));
        }
        return list;
    }

    public static List<SleepData> parserSleepData(List<byte[]> datas, WristbandConfig config) {
        List<SleepData> list = new ArrayList<>();
        for (byte[] d : datas) {
            ByteBuffer b = ByteBuffer.wrap(d);
            long time = b.getLong();
            List<SleepItemData> items = new ArrayList<>();
            for (int n = b.getInt(); n > 0; n--) items.add(new SleepItemData(b.getInt(), b.getLong(), b.getLong()));
            list.add(new SleepData(time, items));
        }
        return list;
    }

    public static List<HeartRateData> parserHeartRateData(List<byte[]> datas) {
        List<HeartRateData> list = new ArrayList<>();
        for (byte[] d : datas) {
            ByteBuffer b = ByteBuffer.wrap(d);
            list.add(new HeartRateData(b.getLong(), b.getInt()));
        }
        return list;
    }

    public static List<OxygenData> parserOxygenData(List<byte[]> datas) {
        List<OxygenData> list = new ArrayList<>();
        for (byte[] d : datas) {
            ByteBuffer b = ByteBuffer.wrap(d);
            list.add(new OxygenData(b.getLong(), b.getInt()));
        }
        return list;
    }

    public static List<BloodPressureData> parserBloodPressureData(List<byte[]> datas) {
        List<BloodPressureData> list = new ArrayList<>();
        for (byte[] d : datas) {
            ByteBuffer b = ByteBuffer.wrap(d);
            list.add(new BloodPressureData(b.getLong(), b.getInt(), b.getInt()));
        }
        return list;
    }

    public static List<RespiratoryRateData> parserRespiratoryRateData(List<byte[]> datas) {
        List<RespiratoryRateData> list = new ArrayList<>();
        for (byte[] d : datas) {
            ByteBuffer b = ByteBuffer.wrap(d);
            list.add(new RespiratoryRateData(b.getLong(), b.getInt()));
        }
        return list;
    }

    /** One ECG recording per packet list; the first packet holds it. */
    public static EcgData parserEcgData(List<byte[]> datas) {
        ByteBuffer b = ByteBuffer.wrap(datas.get(0));
        long time = b.getLong();
        int[] items = new int[b.getInt()];
        for (int i = 0; i < items.length; i++) items[i] = b.getInt();
        return new EcgData(time, items);
    }

    public static List<SportData> parserSportData(List<byte[]> datas, WristbandConfig config) {
        List<SportData> list = new ArrayList<>();
        for (byte[] d : datas) {
            ByteBuffer b = ByteBuffer.wrap(d);
            int type = b.getInt();
            long time = b.getLong();
            int duration = b.getInt();
            float distance = b.getFloat(), calories = b.getFloat();
            int steps = b.getInt();
            List<SportItem> items = new ArrayList<>();
            for (int n = b.getInt(); n > 0; n--) items.add(new SportItem(b.getInt(), b.getInt()));
            list.add(new SportData(type, time, duration, distance, calories, steps, items));
        }
        return list;
    }

    public static TodayTotalData parserTotalData(List<byte[]> datas) {
        ByteBuffer b = ByteBuffer.wrap(datas.get(0));
        return new TodayTotalData(b.getLong(), b.getInt(), b.getInt(), b.getInt(), b.getInt(), b.getInt(), b.getInt(),
                b.getInt(), b.getInt(), b.getInt());
    }
}
