/*
 * Turns integer sport codes into localized names and per-sport flags, and picks between two
 * numbering schemes from DeviceTypeManager's device type. Device type 1 uses a scheme where each
 * sport covers a block of four codes, which changeFitSportType folds to the block start; every
 * other device type uses the flat table in getUTESportType. isHasTrack, isHasDistance and isHas
 * answer yes/no questions about a code using the same split. getSportModeList separately builds a
 * SportTypeInfo from the DeviceMode capability bits and the MAC reported by BleManager. No method
 * keeps state between calls, and every name lookup reads resources through the shared
 * AppConfig.mContext, which must be non-null or getString throws a NullPointerException.
 */
package com.zensatix.orangeday.unit;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.entity.SportTypeInfo;
import com.zensatix.utilslibrary.config.AppConfig;
import com.google.gson.Gson;
import com.yc.utesdk.bean.SportsModeInfo;
import com.yc.utesdk.ble.open.DeviceMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Static-only helper with no fields, so each result depends only on the arguments, the device type
 * read at call time and the SDK capability flags.
 */
public class SportUtil {
    /**
     * The device type is read on every call, so the same code can give different names if the
     * device type changes between calls: code 1 resolves to sport_Riding under type 1 but to
     * sport_outRun under any other type.
     */
    public static String getSportType(int sportType) {
        // Only the exact value 1 selects the four-code scheme; 0, 2 or any other value falls
        // through to the flat table.
        if (DeviceTypeManager.getInstance().getDeviceType() == 1) {
            return getFitSportType(sportType);
        } else {
            return getUTESportType(sportType);
        }
    }

    /**
     * Flat lookup used for every device type other than 1. Each code from 1 to 115 maps to one
     * string resource and -1 maps to the all-sports label. Codes are compared one by one in
     * ascending order, so a new code means adding another branch to this chain.
     */
    private static String getUTESportType(int sportType) {
        // There is no "other" fallback here, unlike getFitSportType: 0, codes above 115 and
        // negatives other than -1 all return this empty string, so a caller displaying the result
        // can end up with blank text.
        String typeString = "";

        // -1 stands for every sport; getFitSportType handles the same value, so it means the same
        // thing under both schemes.
        if (sportType == -1) {
            typeString =  AppConfig.mContext.getString(R.string.all_sport);
        } else if (sportType == 1) {
            // Code 1 belongs to the track set in isHasTrack, to the distance set in isHasDistance,
            // and to isHas.
            typeString = AppConfig.mContext.getString(R.string.sport_outRun);
        } else if (sportType == 2) {
            typeString = AppConfig.mContext.getString(R.string.sport_Riding);
        } else if (sportType == 3) {
            typeString = AppConfig.mContext.getString(R.string.sport_Tiaosheng);
        } else if (sportType == 4) {
            typeString = AppConfig.mContext.getString(R.string.sport_Swim);
        } else if (sportType == 5) {
            typeString = AppConfig.mContext.getString(R.string.sport_Yumaoqiu);
        } else if (sportType == 6) {
            typeString = AppConfig.mContext.getString(R.string.sport_Pingpang);
        } else if (sportType == 7) {
            typeString = AppConfig.mContext.getString(R.string.sport_Wangqiu);
        } else if (sportType == 8) {
            // Code 8 counts for isHasDistance and isHas but not for isHasTrack.
            typeString = AppConfig.mContext.getString(R.string.sport_climb);
        }  else if (sportType == 9) {
            // Code 9 is the third member of the non-1 track set, together with 1 and 2.
            typeString = AppConfig.mContext.getString(R.string.sport_Walk);
        }  else if (sportType == 10) {
            typeString = AppConfig.mContext.getString(R.string.sport_Basketball);
        }  else if (sportType == 11) {
            typeString = AppConfig.mContext.getString(R.string.sport_FootBall);
        } else if (sportType == 12) {
            typeString = AppConfig.mContext.getString(R.string.sport_Bangqiu);
        } else if (sportType == 13) {
            typeString = AppConfig.mContext.getString(R.string.sport_Paiqiu);
        } else if (sportType == 14) {
            typeString = AppConfig.mContext.getString(R.string.sport_Banqiu);
        } else if (sportType == 15) {
            typeString = AppConfig.mContext.getString(R.string.sport_Ganlanqiu);
        } else if (sportType == 16) {
            typeString = AppConfig.mContext.getString(R.string.sport_Qugunqiu);
        } else if (sportType == 17) {
            typeString = AppConfig.mContext.getString(R.string.sport_dance);
        } else if (sportType == 18) {
            typeString = AppConfig.mContext.getString(R.string.sport_Dongganche);
        } else if (sportType == 19) {
            typeString = AppConfig.mContext.getString(R.string.sport_Yujia);
        } else if (sportType == 20) {
            typeString = AppConfig.mContext.getString(R.string.sport_Yangwo);
        }  else if (sportType == 21) {
            // Code 21 counts for isHasDistance and isHas but not for isHasTrack.
            typeString = AppConfig.mContext.getString(R.string.sport_IndoorRun);
        }  else if (sportType == 22) {
            typeString = AppConfig.mContext.getString(R.string.sport_Ticao);
        }  else if (sportType == 23) {
            typeString = AppConfig.mContext.getString(R.string.sport_Huachuan);
        }  else if (sportType == 24) {
            typeString = AppConfig.mContext.getString(R.string.sport_KaiheTiao);
        } else if (sportType==25) {
            typeString = AppConfig.mContext.getString(R.string.sport_free_training);
        } else if (sportType==26) {
            // Codes 26 and 27 both count for isHasDistance in this scheme.
            typeString = AppConfig.mContext.getString(R.string.sport_walk_indoor);
        } else if (sportType==27) {
            typeString = AppConfig.mContext.getString(R.string.sport_run_indoor);
        } else if (sportType==28) {
            typeString = AppConfig.mContext.getString(R.string.sport_strength_training);
        }  else if (sportType==29) {
            typeString = AppConfig.mContext.getString(R.string.sport_tread_step);
        }else if (sportType==30) {
            typeString = AppConfig.mContext.getString(R.string.sport_riding_horse);
        }else if (sportType==31) {
            typeString = AppConfig.mContext.getString(R.string.sport_elliptical_machine);
        }  else if (sportType==32) {
            typeString = AppConfig.mContext.getString(R.string.sport_TaiChi);
        }else if (sportType==33) {
            typeString = AppConfig.mContext.getString(R.string.sport_Shuttlecock);
        } else if (sportType==34) {
            typeString = AppConfig.mContext.getString(R.string.sport_Boxing);
        } else if (sportType==35) {
            // 35 is the highest code in isHasDistance's non-1 set.
            typeString = AppConfig.mContext.getString(R.string.sport_outdoor_walk);
        } else if (sportType==36) {
            typeString = AppConfig.mContext.getString(R.string.sport_cross_country_running);
        } else if (sportType==37) {
            typeString = AppConfig.mContext.getString(R.string.sport_skiing);
        } else if (sportType==38) {
            typeString = AppConfig.mContext.getString(R.string.sport_Ice_hockey);
        } else if (sportType==39) {
            typeString = AppConfig.mContext.getString(R.string.sport_taekwondo);
        }  else if (sportType==40) {
            typeString = AppConfig.mContext.getString(R.string.sport_aerobic_exercise);
        }  else if (sportType==41) {
            typeString = AppConfig.mContext.getString(R.string.sport_rowing_machine);
        } else if (sportType==42) {
            typeString = AppConfig.mContext.getString(R.string.sport_stroller);
        }  else if (sportType==43) {
            typeString = AppConfig.mContext.getString(R.string.sport_on_foot);
        }  else if (sportType==44) {
            typeString = AppConfig.mContext.getString(R.string.sport_athletics);
        } else if (sportType==45) {
            typeString = AppConfig.mContext.getString(R.string.sport_waist_abdomen_train);
        } else if (sportType==46) {
            typeString = AppConfig.mContext.getString(R.string.sport_karate);
        } else if (sportType==47) {
            typeString = AppConfig.mContext.getString(R.string.sport_tidy_up_relax);
        } else if (sportType==48) {
            typeString = AppConfig.mContext.getString(R.string.sport_cross_training);
        }  else if (sportType==49) {
            typeString = AppConfig.mContext.getString(R.string.sport_pilates);
        }  else if (sportType==50) {
            typeString = AppConfig.mContext.getString(R.string.sport_cross_fit);
        } else if (sportType==51) {
            typeString = AppConfig.mContext.getString(R.string.sport_functional_train);
        } else if (sportType==52) {
            typeString = AppConfig.mContext.getString(R.string.sport_physical_train);
        }else if (sportType==53) {
            typeString = AppConfig.mContext.getString(R.string.sport_archery);
        }else if (sportType==54) {
            typeString = AppConfig.mContext.getString(R.string.sport_flexibility);
        } else if (sportType==55) {
            typeString = AppConfig.mContext.getString(R.string.sport_mixed_aerobic);
        } else if (sportType==56) {
            typeString = AppConfig.mContext.getString(R.string.sport_latin_dance);
        } else if (sportType==57) {
            typeString = AppConfig.mContext.getString(R.string.sport_hip_hop);
        }else if (sportType==58) {
            typeString = AppConfig.mContext.getString(R.string.sport_free_fight);
        } else if (sportType==59) {
            typeString = AppConfig.mContext.getString(R.string.sport_ballet);
        }else if (sportType==60) {
            typeString = AppConfig.mContext.getString(R.string.sport_olympic_football);
        } else if (sportType==61) {
            typeString = AppConfig.mContext.getString(R.string.sport_kungfu);
        } else if (sportType==62) {
            typeString = AppConfig.mContext.getString(R.string.sport_climb_floor);
        }  else if (sportType==63) {
            typeString = AppConfig.mContext.getString(R.string.sport_handball);
        }else if (sportType==64) {
            typeString = AppConfig.mContext.getString(R.string.sport_bowling);
        } else if (sportType==65) {
            typeString = AppConfig.mContext.getString(R.string.sport_squash);
        } else if (sportType==66) {
            typeString = AppConfig.mContext.getString(R.string.sport_curling);
        } else if (sportType==67) {
            typeString = AppConfig.mContext.getString(R.string.sport_hunt);
        }  else if (sportType==68) {
            typeString = AppConfig.mContext.getString(R.string.sport_snowboarding);
        }else if (sportType==69) {
            typeString = AppConfig.mContext.getString(R.string.sport_leisure_sports);
        } else if (sportType==70) {
            typeString = AppConfig.mContext.getString(R.string.sport_american_football);
        } else if (sportType==71) {
            typeString = AppConfig.mContext.getString(R.string.sport_handcart);
        } else if (sportType==72) {
            typeString = AppConfig.mContext.getString(R.string.sport_fishing);
        } else if (sportType==73) {
            typeString = AppConfig.mContext.getString(R.string.sport_frisbee);
        } else if (sportType==74) {
            typeString = AppConfig.mContext.getString(R.string.sport_rugby);
        } else if (sportType==75) {
            typeString = AppConfig.mContext.getString(R.string.sport_golf);
        } else if (sportType==76) {
            typeString = AppConfig.mContext.getString(R.string.sport_folk_dance);
        } else if (sportType==77) {
            typeString = AppConfig.mContext.getString(R.string.sport_alpine_skiing);
        } else if (sportType==78) {
            typeString = AppConfig.mContext.getString(R.string.sport_snow_sports);
        } else if (sportType==79) {
            typeString = AppConfig.mContext.getString(R.string.sport_soothing_meditation);
        } else if (sportType==80) {
            typeString = AppConfig.mContext.getString(R.string.sport_core_train);
        }else if (sportType==81) {
            typeString = AppConfig.mContext.getString(R.string.sport_skating);
        } else if (sportType==82) {
            typeString = AppConfig.mContext.getString(R.string.sport_fitness_games);
        } else if (sportType==83) {
            typeString = AppConfig.mContext.getString(R.string.sport_aerobics);
        }  else if (sportType==84) {
            typeString = AppConfig.mContext.getString(R.string.sport_group_gymnastics);
        }  else if (sportType==85) {
            typeString = AppConfig.mContext.getString(R.string.sport_kickboxing);
        }  else if (sportType==86) {
            typeString = AppConfig.mContext.getString(R.string.sport_lacrosse);
        }  else if (sportType==87) {
            typeString = AppConfig.mContext.getString(R.string.sport_foam_shaft_fascia_relaxation);
        }  else if (sportType==88) {
            typeString = AppConfig.mContext.getString(R.string.sport_wrestling);
        } else if (sportType==89) {
            typeString = AppConfig.mContext.getString(R.string.sport_fencing);
        } else if (sportType==90) {
            typeString = AppConfig.mContext.getString(R.string.sport_softball);
        } else if (sportType==91) {
            typeString = AppConfig.mContext.getString(R.string.sport_horizontal_bar);
        } else if (sportType==92) {
            typeString = AppConfig.mContext.getString(R.string.sport_double_lever);
        } else if (sportType==93) {
            typeString = AppConfig.mContext.getString(R.string.sport_skidding);
        } else if (sportType==94) {
            typeString = AppConfig.mContext.getString(R.string.sport_hula_hoop);
        } else if (sportType==95) {
            typeString = AppConfig.mContext.getString(R.string.sport_boomerang);
        } else if (sportType==96) {
            typeString = AppConfig.mContext.getString(R.string.sport_pickleball);
        } else if (sportType==97) {
            typeString = AppConfig.mContext.getString(R.string.sport_hiit);
        } else if (sportType==98) {
            typeString = AppConfig.mContext.getString(R.string.sport_shooting);
        }  else if (sportType==99) {
            typeString = AppConfig.mContext.getString(R.string.sport_judo);
        }  else if (sportType==100) {
            typeString = AppConfig.mContext.getString(R.string.sport_trampoline);
        } else if (sportType==101) {
            typeString = AppConfig.mContext.getString(R.string.sport_skateboarding);
        } else if (sportType==102) {
            typeString = AppConfig.mContext.getString(R.string.sport_balance_car);
        } else if (sportType==103) {
            typeString = AppConfig.mContext.getString(R.string.sport_roller_skating);
        }  else if (sportType==104) {
            typeString = AppConfig.mContext.getString(R.string.sport_parkour);
        } else if (sportType==105) {
            typeString = AppConfig.mContext.getString(R.string.sport_diving);
        } else if (sportType==106) {
            typeString = AppConfig.mContext.getString(R.string.sport_surfing);
        } else if (sportType==107) {
            typeString = AppConfig.mContext.getString(R.string.sport_snorkeling);
        } else if (sportType==108) {
            typeString = AppConfig.mContext.getString(R.string.sport_cause_upward);
        } else if (sportType==109) {
            typeString = AppConfig.mContext.getString(R.string.sport_push_up);
        } else if (sportType==110) {
            typeString = AppConfig.mContext.getString(R.string.sport_plank);
        } else if (sportType==111) {
            typeString = AppConfig.mContext.getString(R.string.sport_rock_climb);
        }  else if (sportType==112) {
            typeString = AppConfig.mContext.getString(R.string.sport_high_jump);
        } else if (sportType==113) {
            typeString = AppConfig.mContext.getString(R.string.sport_bungee);
        } else if (sportType==114) {
            typeString = AppConfig.mContext.getString(R.string.sport_long_jump);
        } else if (sportType==115) {
            // 115 is the highest code with a name in this table; anything above it leaves the
            // empty default in place.
            typeString = AppConfig.mContext.getString(R.string.sport_marathon);
        }
        return typeString;
    }

    /**
     * Reports whether a code is in the track set. Under device type 1 the raw code is folded to
     * its block start first, so raw 1–4, 5–8 and 13–16 all qualify; for example raw 7 becomes 5
     * and returns true. Other device types compare the raw code against 1, 2 and 9 with no
     * folding, so raw 7 returns false there.
     */
    public static boolean isHasTrack(int sportType) {
        if (DeviceTypeManager.getInstance().getDeviceType() == 1) {
            // Zero and negatives pass through unchanged and never match, so they return false.
            int fitType = changeFitSportType(sportType);
            // Block starts 1, 5 and 13 are the ones getFitSportType maps to sport_Riding,
            // sport_outRun and sport_Walk. Block 9 (sport_IndoorRun) is left out here but accepted
            // by isHasDistance.
            if (fitType == 1 || fitType == 5 || fitType == 13) {
                return true;
            }
        } else {
            if (sportType == 1 || sportType == 2 || sportType == 9) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports whether a code is in the distance set, using the same device-type split and folding
     * as isHasTrack. In both schemes the distance set includes every code in the track set.
     */
    public static boolean isHasDistance(int sportType) {
        if (DeviceTypeManager.getInstance().getDeviceType() == 1) {
            int fitType = changeFitSportType(sportType);
            // Accepts raw 1–16 plus 93–96. For example, raw 95 folds to 95 - (94 % 4) = 93, the
            // sport_walk_indoor block, and returns true.
            if (fitType == 1 || fitType == 9 || fitType == 5 || fitType == 13 || fitType == 93) {
                return true;
            }
        } else {
            // The non-1 set adds 8, 21, 26, 27 and 35 to isHasTrack's 1, 2 and 9. In
            // getUTESportType these extra codes map to sport_climb, sport_IndoorRun,
            // sport_walk_indoor, sport_run_indoor and sport_outdoor_walk.
            if (sportType == 1
                    || sportType == 2
                    || sportType == 9
                    || sportType == 8
                    || sportType == 21
                    || sportType == 26
                    || sportType == 27
                    || sportType == 35) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the device type is exactly 2 and the raw code is 1, 9, 21 or 8. Device type
     * 1, and any type other than 1 or 2, returns false for every code, even though getSportType
     * gives all non-1 types the same flat table. No folding is applied.
     */
    public static boolean isHas(int sportType) {
        if (DeviceTypeManager.getInstance().getDeviceType() == 2 && (sportType == 1 || sportType == 9 || sportType == 21 || sportType == 8)) {
            return true;
        }
        return false;
    }

    /**
     * Builds the sport-mode setup from the SDK capability bits. Each supported sport becomes one
     * SportsModeInfo, which goes into the full list and into either the chosen or the not-chosen
     * list. Each list is then stored in the result as a JSON string.
     */
    public static SportTypeInfo getSportModeList() {
        SportTypeInfo sportTypeInfo = new SportTypeInfo();
        List<SportsModeInfo> sportsModeInfoList = new ArrayList<>();
        List<SportsModeInfo> sportChoseModeInfoList = new ArrayList<>();
        List<SportsModeInfo> sportNotChoseModeInfoList = new ArrayList<>();
        // Position counter for chosen entries, starting at 1. It is post-incremented after codes 1
        // and 9 but read without incrementing for code 2, which works because 2 is the last chosen
        // entry; a chosen entry added after it would need the increment. With bits for 1 and 2 set
        // but not 9, the positions come out as 1 and 2.
        int chosePosition = 1;
        // Each check tests one bit mask in one of four capability words (isHasFunction_1 to _4).
        // The order of these blocks sets the order of entries in all three lists, so code 9 comes
        // before code 2 in the full list.
        if (DeviceMode.isHasFunction_1(0x00000100)) {
            // The second constructor argument is 1 for every entry placed in the chosen list and 0
            // for the rest; the third is the chosen position.
            SportsModeInfo info = new SportsModeInfo(1, 1, chosePosition++);
            sportsModeInfoList.add(info);
            sportChoseModeInfoList.add(info);
        }
        if (DeviceMode.isHasFunction_3(0x00040000)) {
            SportsModeInfo info = new SportsModeInfo(9, 1, chosePosition++);
            sportsModeInfoList.add(info);
            sportChoseModeInfoList.add(info);
        }
        if (DeviceMode.isHasFunction_2(0x00000100)) {
            SportsModeInfo info = new SportsModeInfo(2, 1, chosePosition);
            sportsModeInfoList.add(info);
            sportChoseModeInfoList.add(info);
        }
        if (DeviceMode.isHasFunction_1(0x00004000)) {
            // Every supported sport from here on goes only to the not-chosen list, with 0 in both
            // the second and third arguments.
            SportsModeInfo info = new SportsModeInfo(3, 0, 0);
            sportsModeInfoList.add(info);
            sportNotChoseModeInfoList.add(info);
        }
        if (DeviceMode.isHasFunction_1(0x00000010)) {
            SportsModeInfo info = new SportsModeInfo(4, 0, 0);
            sportsModeInfoList.add(info);
            sportNotChoseModeInfoList.add(info);
        }
        if (DeviceMode.isHasFunction_2(0x00000400)) {
            SportsModeInfo info = new SportsModeInfo(5, 0, 0);
            sportsModeInfoList.add(info);
            sportNotChoseModeInfoList.add(info);
        }
        if (DeviceMode.isHasFunction_2(0x00000200)) {
            SportsModeInfo info = new SportsModeInfo(6, 0, 0);
            sportsModeInfoList.add(info);
            sportNotChoseModeInfoList.add(info);
        }
        if (DeviceMode.isHasFunction_2(0x00000800)) {
            SportsModeInfo info = new SportsModeInfo(7, 0, 0);
            sportsModeInfoList.add(info);
            sportNotChoseModeInfoList.add(info);
        }
        if (DeviceMode.isHasFunction_3(0x00020000)) {
            SportsModeInfo info = new SportsModeInfo(8, 0, 0);
            sportsModeInfoList.add(info);
            sportNotChoseModeInfoList.add(info);
        }
        if (DeviceMode.isHasFunction_3(0x00080000)) {
            SportsModeInfo info = new SportsModeInfo(10, 0, 0);
            sportsModeInfoList.add(info);
            sportNotChoseModeInfoList.add(info);
        }
        if (DeviceMode.isHasFunction_3(0x00200000)) {
            SportsModeInfo info = new SportsModeInfo(11, 0, 0);
            sportsModeInfoList.add(info);
            sportNotChoseModeInfoList.add(info);
        }
        if (DeviceMode.isHasFunction_3(0x00400000)) {
            SportsModeInfo info = new SportsModeInfo(12, 0, 0);
            sportsModeInfoList.add(info);
            sportNotChoseModeInfoList.add(info);
        }
        if (DeviceMode.isHasFunction_3(0x00800000)) {
            SportsModeInfo info = new SportsModeInfo(13, 0, 0);
            sportsModeInfoList.add(info);
            sportNotChoseModeInfoList.add(info);
        }
        if (DeviceMode.isHasFunction_4(0x00000004)) {
            SportsModeInfo info = new SportsModeInfo(14, 0, 0);
            sportsModeInfoList.add(info);
            sportNotChoseModeInfoList.add(info);
        }
        if (DeviceMode.isHasFunction_4(0x00000008)) {
            SportsModeInfo info = new SportsModeInfo(15, 0, 0);
            sportsModeInfoList.add(info);
            sportNotChoseModeInfoList.add(info);
        }
        if (DeviceMode.isHasFunction_4(0x00000010)) {
            SportsModeInfo info = new SportsModeInfo(16, 0, 0);
            sportsModeInfoList.add(info);
            sportNotChoseModeInfoList.add(info);
        }
        if (DeviceMode.isHasFunction_4(0x00000020)) {
            SportsModeInfo info = new SportsModeInfo(17, 0, 0);
            sportsModeInfoList.add(info);
            sportNotChoseModeInfoList.add(info);
        }
        if (DeviceMode.isHasFunction_4(0x00000040)) {
            SportsModeInfo info = new SportsModeInfo(18, 0, 0);
            sportsModeInfoList.add(info);
            sportNotChoseModeInfoList.add(info);
        }
        if (DeviceMode.isHasFunction_4(0x00000080)) {
            SportsModeInfo info = new SportsModeInfo(19, 0, 0);
            sportsModeInfoList.add(info);
            sportNotChoseModeInfoList.add(info);
        }
        // Codes 20 and 21 test the two lowest bits of the fourth word, after code 19, so the bit
        // order does not follow the code order.
        if (DeviceMode.isHasFunction_4(0x00000002)) {
            SportsModeInfo info = new SportsModeInfo(20, 0, 0);
            sportsModeInfoList.add(info);
            sportNotChoseModeInfoList.add(info);
        }
        if (DeviceMode.isHasFunction_4(0x00000001)) {
            SportsModeInfo info = new SportsModeInfo(21, 0, 0);
            sportsModeInfoList.add(info);
            sportNotChoseModeInfoList.add(info);
        }
        if (DeviceMode.isHasFunction_4(0x00000100)) {
            SportsModeInfo info = new SportsModeInfo(22, 0, 0);
            sportsModeInfoList.add(info);
            sportNotChoseModeInfoList.add(info);
        }
        if (DeviceMode.isHasFunction_4(0x00000200)) {
            SportsModeInfo info = new SportsModeInfo(23, 0, 0);
            sportsModeInfoList.add(info);
            sportNotChoseModeInfoList.add(info);
        }
        if (DeviceMode.isHasFunction_4(0x00000400)) {
            SportsModeInfo info = new SportsModeInfo(24, 0, 0);
            sportsModeInfoList.add(info);
            sportNotChoseModeInfoList.add(info);
        }
        if (DeviceMode.isHasFunction_4(0x00200000)) {
            SportsModeInfo info = new SportsModeInfo(25, 0, 0);
            sportsModeInfoList.add(info);
            sportNotChoseModeInfoList.add(info);
        }
        // maxSet counts every supported sport, chosen or not. If no capability bit is set it is 0,
        // while minSet stays 1.
        sportTypeInfo.setMaxSet(sportsModeInfoList.size());
        sportTypeInfo.setMinSet(1);
        // The MAC is whatever BleManager reports at build time, so the result carries the address
        // current at that moment.
        sportTypeInfo.setBt_mac(BleManager.getInstance().getMac());
        // An empty list serializes as [], so none of the three JSON fields is left null even when
        // nothing is supported.
        sportTypeInfo.setSportAllType(new Gson().toJson(sportsModeInfoList));
        sportTypeInfo.setSportChoseType(new Gson().toJson(sportChoseModeInfoList));
        sportTypeInfo.setSportNotChoseType(new Gson().toJson(sportNotChoseModeInfoList));

        return sportTypeInfo;
    }


    /**
     * Rounds a positive code down to the start of its four-code block, i.e. the nearest value of
     * the form 4k+1, because (type - 1) % 4 is the offset within the block. Examples: 1→1, 4→1,
     * 6→5, 128→125. Zero and negatives, including the -1 sentinel, come back unchanged.
     */
    private static int changeFitSportType(int type) {
        return type > 0 ? type - (type - 1) % 4 : type; //规整类型

    }

    /**
     * Name lookup for device type 1. The code is folded first, so every raw code in a block shares
     * one name: raw 6, 7 and 8 all resolve like 5 to sport_outRun.
     */
    public static String getFitSportType(int sportType) {
        // Falls back to the "other" label rather than an empty string. That covers 0 and any block
        // start with no branch: raw 130 folds to 129, which is past the last listed start, 125.
        String typeString = AppConfig.mContext.getString(R.string.other);
        // The parameter is reassigned here, so the comparisons below only ever see block starts 1,
        // 5, 9 and so on, never the raw code.
        sportType = changeFitSportType(sportType);
        // -1 survives folding because only positive codes are changed.
        if (sportType == -1) {
            typeString = AppConfig.mContext.getString(R.string.all_sport);
        } else if (sportType == 1) {
            typeString = AppConfig.mContext.getString(R.string.sport_Riding);
        } else if (sportType == 5) {
            typeString = AppConfig.mContext.getString(R.string.sport_outRun);
        } else if (sportType == 9) {
            typeString = AppConfig.mContext.getString(R.string.sport_IndoorRun);
        } else if (sportType == 13) {
            typeString = AppConfig.mContext.getString(R.string.sport_Walk);
        } else if (sportType == 17) {
            typeString = AppConfig.mContext.getString(R.string.sport_climb);
        } else if (sportType == 21) {
            typeString = AppConfig.mContext.getString(R.string.sport_Basketball);
        } else if (sportType == 25) {
            typeString = AppConfig.mContext.getString(R.string.sport_Swim);
        } else if (sportType == 29) {
            typeString = AppConfig.mContext.getString(R.string.sport_Yumaoqiu);
        } else if (sportType == 33) {
            typeString = AppConfig.mContext.getString(R.string.sport_FootBall);
        } else if (sportType == 37) {
            typeString = AppConfig.mContext.getString(R.string.sport_elliptical_machine);
        } else if (sportType == 41) {
            typeString = AppConfig.mContext.getString(R.string.sport_Yujia);
        } else if (sportType == 45) {
            typeString = AppConfig.mContext.getString(R.string.sport_Pingpang);
        } else if (sportType == 49) {
            typeString = AppConfig.mContext.getString(R.string.sport_Tiaosheng);
        } else if (sportType == 53) {
            typeString = AppConfig.mContext.getString(R.string.sport_rowing_machine);
        } else if (sportType == 57) {
            typeString = AppConfig.mContext.getString(R.string.sport_handcart);
        } else if (sportType == 61) {
            typeString = AppConfig.mContext.getString(R.string.sport_Dongganche);
        } else if (sportType == 65) {
            typeString = AppConfig.mContext.getString(R.string.sport_free_training);
        } else if (sportType == 69) {
            typeString = AppConfig.mContext.getString(R.string.sport_Wangqiu);
        } else if (sportType == 73) {
            typeString = AppConfig.mContext.getString(R.string.sport_Bangqiu);
        } else if (sportType == 77) {
            typeString = AppConfig.mContext.getString(R.string.sport_rugby);
        } else if (sportType == 81) {
            typeString = AppConfig.mContext.getString(R.string.sport_Banqiu);
        } else if (sportType == 85) {
            typeString = AppConfig.mContext.getString(R.string.sport_free_fight);
        } else if (sportType == 89) {
            typeString = AppConfig.mContext.getString(R.string.sport_strength_training);
        } else if (sportType == 93) {
            typeString = AppConfig.mContext.getString(R.string.sport_walk_indoor);
        } else if (sportType == 97) {
            // 97 maps to sport_indoor_Riding and 101 to sport_dumbbell; getUTESportType uses
            // neither resource.
            typeString = AppConfig.mContext.getString(R.string.sport_indoor_Riding);
        } else if (sportType == 101) {
            typeString = AppConfig.mContext.getString(R.string.sport_dumbbell);
        } else if (sportType == 105) {
            typeString = AppConfig.mContext.getString(R.string.sport_dance);
        } else if (sportType == 109) {
            typeString = AppConfig.mContext.getString(R.string.sport_hula_hoop);
        } else if (sportType == 113) {
            typeString = AppConfig.mContext.getString(R.string.sport_golf);
        } else if (sportType == 117) {
            typeString = AppConfig.mContext.getString(R.string.sport_long_jump);
        } else if (sportType == 121) {
            typeString = AppConfig.mContext.getString(R.string.sport_Yangwo);
        } else if (sportType == 125) {
            // 125 is the last block start with a name, covering raw 125–128.
            typeString = AppConfig.mContext.getString(R.string.sport_Paiqiu);
        }
        return typeString;
    }

    /**
     * Tests whether a raw code belongs to group appointType, where groups 1 to 8 are fixed code
     * lists; any other appointType returns false. Unlike the other type-1 helpers, the code is not
     * folded, so membership depends on the exact value: 4 is in group 1 but 5 is in group 5. Some
     * values, such as 14, 15, 21 and 25, appear in no group and return false for every
     * appointType.
     */
    public static boolean isFitSportAppointType(int appointType, int type) {
        if (appointType == 1) {
            // 0 is accepted only by group 1.
            if (type == 0 || type == 1 || type == 2 || type == 3
                    || type == 4 || type == 12 || type == 23 || type == 24
                    || type == 33 || type == 67 || type == 79) {
                return true;
            }
            return false;
        } else if (appointType == 2) {
            if (type == 26 || type == 48 || type == 49 || type == 51
                    || type == 63 || type == 64 || type == 81 || type == 112) {
                return true;
            }
            return false;
        } else if (appointType == 3) {
            if (type == 50 || type == 65 || type == 66 || type == 71
                    || type == 72 || type == 73 || type == 78   || type == 80
                    || type == 83 || type == 97) {
                return true;
            } else {
                return false;
            }
        } else if (appointType == 4) {
            if (type == 9 || type == 13 || type == 40 || type == 57
                    || type == 58 || type == 87 || type == 88    || type == 90
                    || type == 91 || type == 102 || type == 106 || type == 110
                    || type == 113 || type == 114) {
                return true;
            } else {
                return false;
            }
        } else if (appointType == 5) {
            // Group 5 is the largest list, with 22 codes.
            if (type == 5 || type == 7 || type == 8 || type == 11
                    || type == 17 || type == 18 || type == 19 || type == 20
                    || type == 28 || type == 31 || type == 34 || type == 37
                    || type == 52 || type == 53 || type == 54 || type == 55
                    || type == 68 || type == 70 || type == 75 || type == 86
                    || type == 93 || type == 94) {
                return true;
            } else {
                return false;
            }
        } else if (appointType == 6) {
            if (type == 6 || type == 35 || type == 39 || type == 56
                    || type == 59 || type == 61 || type == 89 || type == 99
                    || type == 100 || type == 101 || type == 103 || type == 104 || type == 105) {
                return true;
            } else {
                return false;
            }
        } else if (appointType == 7) {
            if (type == 22 || type == 29 || type == 30 || type == 36
                    || type == 45 || type == 46 || type == 47 || type == 60 || type == 82
                    || type == 95 || type == 107 || type == 108 || type == 109) {
                return true;
            } else {
                return false;
            }
        } else if (appointType == 8) {
            // Group 8 holds 21 codes, including 115, the highest value in any group.
            if (type == 10 || type == 16 || type == 27 || type == 32
                    || type == 38 || type == 41 || type == 42 || type == 43
                    || type == 44 || type == 62 || type == 69 || type == 74
                    || type == 76 || type == 77 || type == 84 || type == 85
                    || type == 92 || type == 96 || type == 98 || type == 111 || type == 115) {
                return true;
            } else {
                return false;
            }
        }
        // Reached only when appointType is outside 1 to 8.
        return false;
    }
}
