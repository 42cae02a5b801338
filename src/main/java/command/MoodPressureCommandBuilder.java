/*
 * Builds the byte arrays for mood, pressure and fatigue commands. Each array starts with 0x44,
 * then a sub-command byte, then that command's fields. The builder keeps no state beyond its
 * singleton, and every method returns a new array. Only buildTimeCommand depends on another
 * member: it appends the six time bytes from encodeDateTime, and those are present only when the
 * device reports feature bit 0x2000 through DeviceMode.
 */
package command;

import android.text.TextUtils;

import com.yc.utesdk.bean.MoodPressureFatigueInfo;
import com.yc.utesdk.ble.open.DeviceMode;

/**
 * 情绪压力指令管理类
 */
public class MoodPressureCommandBuilder{

    /**
     * Shared instance, created lazily by getInstance.
     */
    public static MoodPressureCommandBuilder instance;
    public MoodPressureCommandBuilder() {
    }

    public static MoodPressureCommandBuilder getInstance(){
        if(instance==null){
            instance=new MoodPressureCommandBuilder();
        }
        return instance;
    }


    /**
     * 情绪压力模式指令，mode 为 0、1、2
     */
    public byte[] buildModeCommand(int mode){
        byte[] data = new byte[3];
        data[0]=(byte)0x44;
        data[1] = 0x11;
        // Any mode other than 0, 1 or 2 leaves data[2] at Java's default 0, so it produces the
        // same bytes as mode 0.
        if(mode==0){
            data[2] = 0x00;
        }else if(mode==1){
            data[2] = 0x01;
        }else if(mode==2){
            data[2] = 0x02;
        }
        return data;
    }


    /**
     * 情绪压力疲劳数据指令，info 为空时发送无效值
     */
    public byte[] buildMoodPressureCommand(MoodPressureFatigueInfo moodPressureInfo){
        // Layout: 0x44, 0x00, mood, pressure, fatigue, then a status byte.
        byte[] data = new byte[6];
        data[0] = (byte)0x44;
        data[1] = (byte)0x00;
        if(moodPressureInfo==null){
            // A null info sends 0xFF for all three values and the distinct end byte 0xF7.
            data[2]=(byte)0xFF;
            data[3]=(byte)0xFF;
            data[4]=(byte)0xFF;
            data[5]=(byte)0xF7;
        }else{
            // -1 marks a missing value and becomes 0xFF. Other values are cast to byte, so only
            // the low 8 bits are kept; for example, 300 is sent as 0x2C.
            if(moodPressureInfo.getMoodValue()==-1){
                data[2] = (byte)0xFF;
            }else{
                data[2] = (byte)moodPressureInfo.getMoodValue();
            }
            if(moodPressureInfo.getPressureValue()==-1){
                data[3] = (byte)0xFF;
            }else{
                data[3] = (byte)moodPressureInfo.getPressureValue();
            }
            if(moodPressureInfo.getFatigueValue()==-1){
                data[4] = (byte)0xFF;
            }else{
                data[4] = (byte)moodPressureInfo.getFatigueValue();
            }
            // A test status of 0 sends 0x00 and any other status sends 0xF1.
            if(moodPressureInfo.getTestResultStatus()==0){
                data[5] = (byte)0x00;
            }else{
                data[5] = (byte)0xF1;
            }
        }
        return data;
    }

    /**
     * 带时间的指令
     */
    public byte[] buildTimeCommand(String timeString){
        // Gets a 6-byte time or an empty array from encodeDateTime.
        byte[] timeBytes = encodeDateTime(timeString);
        byte[] data = new byte[2];
        // With a time, the result is 8 bytes with the time at indices 2 to 7; otherwise it stays
        // as 2 header bytes.
        if(timeBytes!=null && timeBytes.length==6){
            data=new byte[2+timeBytes.length];
            System.arraycopy(timeBytes,0,data,2,timeBytes.length);
        }
        // The header is written after any reallocation, because the new array would not keep bytes
        // written into the old one.
        data[0] = 0x44;
        data[1] = (byte)0xfa;
        return data;
    }

    /**
     * Expects a 12-digit yyyyMMddHHmm string. It returns an empty array when the string is null,
     * empty or a different length, or when the device lacks the feature; a 12-character string
     * that is not numeric makes parseInt throw.
     */
    public final byte[] encodeDateTime(String timeString) {
        byte[] r = new byte[]{};
        if(TextUtils.isEmpty(timeString) || timeString.length()!=12 || !DeviceMode.isHasFunction_4(0x2000)){
            return r;
        }

        int year_t  = Integer.parseInt(timeString.substring(0,4));
        int month_t  = Integer.parseInt(timeString.substring(4,6));
        int day_t   = Integer.parseInt(timeString.substring(6,8));
        int hour_t  = Integer.parseInt(timeString.substring(8,10));
        int min_t   = Integer.parseInt(timeString.substring(10,12));

        r =new byte[6];
        // The year takes two bytes, high byte first: 4660 (0x1234) gives 0x12, 0x34. Month, day,
        // hour and minute take one byte each.
        r[0] = (byte)((year_t & 0xFF00 ) >>8);
        r[1] = (byte)(year_t &0x00FF);
        r[2] = (byte)(month_t &0x00FF);
        r[3] = (byte)(day_t &0x00FF);
        r[4] = (byte)(hour_t &0x00FF);
        r[5] = (byte)(min_t &0x00FF);
        return r;
    }

    /**
     * 开关和数值指令
     */
    public byte[] buildSwitchValueCommand(boolean switchOn,int each){
        // Layout: 0x44, 0x03, switch flag, then the high and low bytes of the value.
        byte[] data = new byte[5];
        data[0]=(byte)0x44;
        data[1] = 0x03;
        if(switchOn){
            data[2] = 0x01;
        }else{
            data[2] = 0x00;
        }
        // Only the low 16 bits of the value are sent; for example, 300 becomes 0x01, 0x2C.
        int in = (0x0000FF00 &each)>>8;
        data[3]=(byte)in;
        int in1= 0x000000FF &each;
        data[4]=(byte)in1;
        return data;
    }

    /**
     * 开关和时间段指令，start、end 为分钟数
     */
    public byte[] buildTimeRangeCommand(boolean switchOn,int start,int end){
        // Layout: 0x44, 0x04, switch flag, start hour, start minute, end hour, end minute.
        byte[] data = new byte[7];
        data[0]=(byte)0x44;
        data[1] = 0x04;
        if(switchOn){
            data[2] = 0x01;
        }else{
            data[2] = 0x00;
        }

        // Minutes since midnight are split into hour and minute: start 90 gives 1 and 30, end 1350
        // gives 22 and 30.
        int startHour = start/60;
        int startMin = start%60;
        int endHour = end/60;
        int endMin = end%60;

        data[3]= (byte)(0x000000FF &startHour);
        data[4]=(byte)(0x000000FF &startMin);
        data[5]=(byte)(0x000000FF &endHour);
        data[6]=(byte)(0x000000FF &endMin);
        return data;
    }

    /**
     * 带数据的指令，第三个字节为数据长度
     */
    public byte[] buildPayloadCommand(byte[] payload){
        // The payload must not be null, because its length is read first. The length byte keeps
        // only the low 8 bits, so a 300-byte payload is labelled 44 while all 300 bytes are
        // copied.
        byte[] data = new byte[payload.length+3];
        data[0]=(byte)0x44;
        data[1] = 0x0e;
        data[2] = (byte) payload.length;
        System.arraycopy(payload,0,data,3,payload.length);
        return data;
    }

    /**
     * 情绪压力查询指令
     */
    public byte[] buildQueryCommand(){
        // A fixed two-byte command with no arguments.
        byte[] data = new byte[2];
        data[0]=(byte)0x44;
        data[1] = 0x0c;
        return data;
    }

    /**
     * 情绪压力状态指令
     */
    public byte[] buildStatusCommand(){
        // A fixed two-byte command with no arguments.
        byte[] data = new byte[2];
        data[0]=(byte)0x44;
        data[1] = 0x0d;
        return data;
    }

    /**
     * ACK命令
     */
    public byte[] buildAckCommand(){
        // A fixed two-byte acknowledgement, 0x44 then 0xAA.
        byte[] data = new byte[2];
        data[0]=0x44;
        data[1]= (byte) 0xaa;
        return data;
    }

    public byte[] buildCapabilityCommand(){
        // Shares sub-command 0x0e with buildPayloadCommand, but its third byte is the fixed 0x11
        // instead of a length.
        byte[] data = new byte[3];
        data[0]=0x44;
        data[1]=0x0e;
        data[2]=0x11;
        return data;
    }

    public byte[] buildRequestCommand(){
        // A fixed two-byte command with sub-command 0x0f.
        byte[] data = new byte[2];
        data[0]=0x44;
        data[1]=0x0f;
        return data;
    }
}
