/*
 * Defines the database table names as string constants, one per table, for watch, user, step,
 * heart-rate, alarm, oxygen, mood, blood, sleep, daily and sport data. Each constant's value is
 * spelled exactly like its identifier.
 */
package com.zensatix.orangeday.db;

public class TableNameConst {


    /**
     * The watch and user tables are grouped apart from the step, health, sleep and sport tables
     * below.
     */
    public static final String watch_info = "watch_info";
    public static final String tb_user = "tb_user";

    public static final String step_preview = "step_preview";
    public static final String step_preview_all = "step_preview_all";
    public static final String step_run_walk = "step_run_walk";
    public static final String step_hour = "step_hour";
    public static final String hr_detail = "hr_detail";
    public static final String hr_bestinfo = "hr_bestinfo";
    public static final String alarm_info = "alarm_info";
    public static final String ox_detail = "ox_detail";
    public static final String mood_detail = "mood_detail";
    public static final String blood_detail = "blood_detail";
    public static final String sleep_total = "sleep_total";
    public static final String sleep_detail = "sleep_detail";
    public static final String fit_daily_data = "fit_daily_data";
    public static final String sport_detail = "sport_detail";
    public static final String sport_chart = "sport_chart";
    public static final String sport_type = "sport_type";
    public static final String sport_track = "sport_track";
    public static final String sport_app_chart = "sport_app_chart";

}
