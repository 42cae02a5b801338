/*
 * Maps a language code, and for Chinese a script tag, to an integer code in one of two separate
 * numbering schemes. getLanguageType takes the language and script from its caller.
 * getFitLanguageType reads both from the device's default Locale. Each walks an if-else chain of
 * case-insensitive whole-string matches and returns the first hit. The two schemes give different
 * numbers for the same language, and they differ on unmatched input: the first falls back to 1,
 * the second to 0.
 */
package com.zensatix.orangeday.unit;

import android.util.Log;

import java.util.Locale;

/**
 * 语言工具
 */
public class LanguageUtil {
    /**
     * Returns a code for a language: Chinese is split by script (1 for Hans, 23 for Hant) and
     * every other listed language maps to a fixed value. Because equalsIgnoreCase is called on the
     * literal, a null language compares false in every branch instead of throwing and ends at the
     * fallback of 1. Case is ignored, so "EN" and "en" both give 2.
     */
    public static int getLanguageType(String language, String script) {
        // Fallback result, returned only when none of the branches below matched.
        int type = 1;//默认简体中文

        // Chinese is the only language whose result depends on script, so script must be non-null
        // whenever language is "zh" because toLowerCase is called on it.
        if ("zh".equalsIgnoreCase(language))
        {
            // contains rather than equals lets the caller pass either a bare tag or a longer
            // string holding it, e.g. "Hans" or "zh_CN_#Hans"; lowercasing first makes "HANS"
            // match as well.
            if (script.toLowerCase().contains("hans")) {
                Log.i("TimeChan", "getLanguageType: " + 1);
                return 1;//中文
            } else if (script.toLowerCase().contains("hant")) {
                Log.i("TimeChan", "getLanguageType: " + 23);
                return 23;//中文繁体
            }
            // Chinese with neither marker, e.g. script "" or "Latn", is treated as simplified and
            // gives 1.
            return 1;

        } else if ("en".equalsIgnoreCase(language)) {
            // Non-Chinese branches never read script, so "en" returns 2 whatever script holds,
            // null included.
            return 2;
        } else if ("ko".equalsIgnoreCase(language)) {
            return 3;
        } else if ("ja".equalsIgnoreCase(language)) {
            return 4;
        } else if ("de".equalsIgnoreCase(language)) {
            return 5;
        } else if ("es".equalsIgnoreCase(language)) {
            return 6;
        } else if ("fr".equalsIgnoreCase(language)) {
            return 7;
        } else if ("it".equalsIgnoreCase(language)) {
            return 8;
        } else if ("pt".equalsIgnoreCase(language)) {
            return 9;
        } else if ("ar".equalsIgnoreCase(language)) {
            return 10;
        } else if ("hi".equalsIgnoreCase(language)) {
            // Codes are not contiguous: 11, 30, 47, 58, 62 and 92 are never returned by this
            // method, so a new language needs a number no other branch already uses.
            return 12;
        } else if ("pl".equalsIgnoreCase(language)) {
            return 13;
        } else if ("ru".equalsIgnoreCase(language)) {
            return 14;
        } else if ("nl".equalsIgnoreCase(language)) {
            return 15;
        } else if ("tr".equalsIgnoreCase(language)) {
            return 16;
        } else if ("bn".equalsIgnoreCase(language)) {
            return 17;
        } else if ("ur".equalsIgnoreCase(language)) {
            return 18;
        } else if ("in".equalsIgnoreCase(language)) {
            // "in" maps to 19 here while "id" is matched separately further down as 96, so the two
            // spellings yield different codes in this scheme; getFitLanguageType gives both 21.
            return 19;
        } else if ("pa".equalsIgnoreCase(language)) {
            return 20;
        } else if ("th".equalsIgnoreCase(language)) {
            return 21;
        } else if ("cs".equalsIgnoreCase(language)) {
            return 22;
        } else if ("iw".equalsIgnoreCase(language)) {
            return 24;
        } else if ("sk".equalsIgnoreCase(language)) {
            return 25;
        } else if ("hu".equalsIgnoreCase(language)) {
            return 26;
        } else if ("ro".equalsIgnoreCase(language)) {
            return 27;
        } else if ("be".equalsIgnoreCase(language)) {
            return 28;
        } else if ("sq".equalsIgnoreCase(language)) {
            return 29;
        } else if ("am".equalsIgnoreCase(language)) {
            return 31;
        } else if ("az".equalsIgnoreCase(language)) {
            return 32;
        } else if ("ga".equalsIgnoreCase(language)) {
            return 33;
        } else if ("oc".equalsIgnoreCase(language)) {
            return 34;
        } else if ("or".equalsIgnoreCase(language)) {
            return 35;
        } else if ("om".equalsIgnoreCase(language)) {
            return 36;
        } else if ("eu".equalsIgnoreCase(language)) {
            return 37;
        } else if ("bg".equalsIgnoreCase(language)) {
            return 38;
        } else if ("bs".equalsIgnoreCase(language)) {
            return 39;
        } else if ("fa".equalsIgnoreCase(language)) {
            return 40;
        } else if ("fil".equalsIgnoreCase(language)) {
            // Matching is by whole string, so "fil" here and "fi" further down never shadow each
            // other and branch order does not change any result.
            return 41;
        } else if ("km".equalsIgnoreCase(language)) {
            return 42;
        } else if ("gu".equalsIgnoreCase(language)) {
            return 43;
        } else if ("kk".equalsIgnoreCase(language)) {
            return 44;
        } else if ("ht".equalsIgnoreCase(language)) {
            return 45;
        } else if ("ha".equalsIgnoreCase(language)) {
            return 46;
        } else if ("ca".equalsIgnoreCase(language)) {//卡塔兰语
            return 48;
        } else if ("kn".equalsIgnoreCase(language)) {//卡纳达语
            return 49;
        } else if ("xh".equalsIgnoreCase(language)) {//科萨语
            return 50;
        } else if ("hr".equalsIgnoreCase(language)) {//克罗地亚语
            return 51;
        } else if ("qu".equalsIgnoreCase(language)) {//克丘亚语
            return 52;
        } else if ("ku".equalsIgnoreCase(language)) {//库尔德语
            return 53;
        } else if ("la".equalsIgnoreCase(language)) {//拉丁语
            return 54;
        } else if ("lb".equalsIgnoreCase(language)) {//卢森堡语
            return 55;
        } else if ("rw".equalsIgnoreCase(language)) {//卢旺达语
            return 56;
        } else if ("da".equalsIgnoreCase(language)) {//丹麦语
            return 57;
        } else if ("rm".equalsIgnoreCase(language)) {//拉托罗曼斯语
            return 59;
        } else if ("mg".equalsIgnoreCase(language)) {//马达加斯加语
            return 60;
        } else if ("mr".equalsIgnoreCase(language)) {//马拉地语
            return 61;
        } else if ("ml".equalsIgnoreCase(language)) {//马拉雅拉姆语
            return 63;
        } else if ("ms".equalsIgnoreCase(language)) {//马来语
            return 64;
        } else if ("mk".equalsIgnoreCase(language)) {//马其顿语
            return 65;
        } else if ("mai".equalsIgnoreCase(language)) {//迈蒂利语
            // Three-letter codes such as "mai" here and "nap", "ceb", "syr" and "ilo" below match
            // only when the caller passes that three-letter form.
            return 66;
        } else if ("gv".equalsIgnoreCase(language)) {//盖尔语
            return 67;
        } else if ("my".equalsIgnoreCase(language)) {//缅甸语
            return 68;
        } else if ("nap".equalsIgnoreCase(language)) {//那不勒斯语
            return 69;
        } else if ("ne".equalsIgnoreCase(language)) {//尼泊尔语
            return 70;
        } else if ("no".equalsIgnoreCase(language)) {//挪威语
            return 71;
        } else if ("".equalsIgnoreCase(language)) {
            return 72;
        } else if ("ny".equalsIgnoreCase(language)) {//尼亚扬贾语
            return 73;
        } else if ("sv".equalsIgnoreCase(language)) {//瑞典语
            return 74;
        } else if ("sr".equalsIgnoreCase(language)) {//塞尔维亚语
            return 75;
        } else if ("si".equalsIgnoreCase(language)) {//僧伽罗语
            return 76;
        } else if ("sl".equalsIgnoreCase(language)) {//斯洛文尼亚语
            return 77;
        } else if ("sw".equalsIgnoreCase(language)) {//斯瓦希里语
            return 78;
        } else if ("ceb".equalsIgnoreCase(language)) {//宿务岛语
            return 79;
        } else if ("so".equalsIgnoreCase(language)) {//索马里语
            return 80;
        } else if ("sm".equalsIgnoreCase(language)) {//萨摩亚语
            return 81;
        } else if ("tl".equalsIgnoreCase(language)) {//他加禄语
            return 82;
        } else if ("tg".equalsIgnoreCase(language)) {//塔吉克语
            return 83;
        } else if ("te".equalsIgnoreCase(language)) {//泰卢固语
            return 84;
        } else if ("ta".equalsIgnoreCase(language)) {//泰米尔语
            return 85;
        } else if ("ti".equalsIgnoreCase(language)) {//提格里尼亚语
            return 86;
        } else if ("tk".equalsIgnoreCase(language)) {//土库曼语
            return 87;
        } else if ("uk".equalsIgnoreCase(language)) {//乌克兰语
            return 88;
        } else if ("uz".equalsIgnoreCase(language)) {//乌兹别克语
            return 89;
        } else if ("el".equalsIgnoreCase(language)) {//希腊语
            return 90;
        } else if ("sd".equalsIgnoreCase(language)) {//信德语
            return 91;
        } else if ("syr".equalsIgnoreCase(language)) {//叙利亚语
            return 93;
        } else if ("ig".equalsIgnoreCase(language)) {//伊博语
            return 94;
        } else if ("ilo".equalsIgnoreCase(language)) {//伊洛卡诺语
            return 95;
        } else if ("id".equalsIgnoreCase(language)) {//印尼语
            return 96;
        } else if ("yo".equalsIgnoreCase(language)) {//约鲁巴语
            return 97;
        } else if ("fi".equalsIgnoreCase(language)) {//芬兰语
            return 98;
        } else if ("vi".equalsIgnoreCase(language)) {//越南语
            return 99;
        } else if ("zu".equalsIgnoreCase(language)) {//祖鲁语
            return 100;
        } else if ("mn".equalsIgnoreCase(language)) {//蒙古语
            return 101;
        }
        // Reached only when nothing matched, so an unknown language gets 1, the same value as
        // simplified Chinese.
        return type;
    }

    /**
     * Computes a code for the device's default Locale in a scheme independent of getLanguageType:
     * English is 3 here but 2 there, Korean 22 here but 3 there. Matched results fall in 1 to 70
     * and unmatched languages return 0.
     */
    public static int getFitLanguageType() {
        // 获取客户端语言
        String language = Locale.getDefault().getLanguage();
        // 解决繁体中文和简体中文的问题
        String lang = Locale.getDefault().toString();


        // All decisions use the language part; the full toString form is consulted only for
        // Chinese.
        if ("zh".equalsIgnoreCase(language))
        {
            // Locale.toString appends the script after "#" when one is set, e.g. "zh_TW_#Hant"
            // contains "hant" and gives 2, while "zh_TW" with no script matches neither check and
            // ends at 1.
            if (lang.toLowerCase().contains("hans")) {
                Log.i("TimeChan", "getLanguageType: " + 1);
                return 1;//中文
            } else if (lang.toLowerCase().contains("hant")) {
                Log.i("TimeChan", "getLanguageType: " + 23);
                // Traditional Chinese is 2 in this scheme, against 23 in getLanguageType.
                return 2;//中文繁体
            }
            // A Chinese locale with no script marker is treated as simplified.
            return 1;

        } else if ("en".equalsIgnoreCase(language)) {
            return 3;
        } else if ("de".equalsIgnoreCase(language)) {
            return 4;
        } else if ("ru".equalsIgnoreCase(language)) {
            return 5;
        } else if ("es".equalsIgnoreCase(language)) {
            return 6;
        } else if ("pt".equalsIgnoreCase(language)) {
            return 7;
        } else if ("fr".equalsIgnoreCase(language)) {
            return 8;
        } else if ("ja".equalsIgnoreCase(language)) {
            return 9;
        } else if ("ar".equalsIgnoreCase(language)) {
            return 10;
        } else if ("nl".equalsIgnoreCase(language)) {
            return 11;
        } else if ("it".equalsIgnoreCase(language)) {
            return 12;
        } else if ("bn".equalsIgnoreCase(language)) {
            return 13;
        } else if ("hr".equalsIgnoreCase(language)) {//克罗地亚语
            return 14;
        } else if ("cs".equalsIgnoreCase(language)) {//捷克语
            return 15;
        } else if ("da".equalsIgnoreCase(language)) {//丹麦语
            return 16;
        } else if ("el".equalsIgnoreCase(language)) {//希腊语
            return 17;
        } else if ("iw".equalsIgnoreCase(language)) {//希伯来语旧iw
            return 18;
        } else if ("hi".equalsIgnoreCase(language)) {//印地语
            return 19;
        } else if ("hu".equalsIgnoreCase(language)) {//匈牙利语
            return 20;
        } else if ("id".equalsIgnoreCase(language)) {//印度尼西亚新id旧"in"
            return 21;
        } else if ("in".equalsIgnoreCase(language)) {
            return 21;
        } else if ("ko".equalsIgnoreCase(language)) {//韩语
            return 22;
        } else if ("ms".equalsIgnoreCase(language)) {//马来语
            return 23;
        } else if ("fa".equalsIgnoreCase(language)) {//波斯语
            return 24;
        } else if ("pl".equalsIgnoreCase(language)) {//波兰语
            return 25;
        } else if ("ro".equalsIgnoreCase(language)) {//罗马尼亚语
            return 26;
        } else if ("sr".equalsIgnoreCase(language)) {//塞尔维亚语
            return 27;
        } else if ("sv".equalsIgnoreCase(language)) {//瑞典语
            return 28;
        } else if ("th".equalsIgnoreCase(language)) {//泰语
            return 29;
        } else if ("tr".equalsIgnoreCase(language)) {//土耳其语
            return 30;
        } else if ("ur".equalsIgnoreCase(language)) {//乌尔都语
            return 31;
        } else if ("vi".equalsIgnoreCase(language)) {//越南语
            return 32;
        } else if ("lv".equalsIgnoreCase(language)) {//拉脱维亚语
            // 33 is skipped, so matched results run from 1 to 70 with that one gap.
            return 34;
        } else if ("lt".equalsIgnoreCase(language)) {//立陶宛语
            return 35;
        } else if ("no".equalsIgnoreCase(language)) {//挪威语
            return 36;
        } else if ("sk".equalsIgnoreCase(language)) {//斯洛伐克语
            return 37;
        } else if ("sl".equalsIgnoreCase(language)) {//斯洛文尼亚语
            return 38;
        } else if ("bg".equalsIgnoreCase(language)) {//保加利亚语
            return 39;
        } else if ("uk".equalsIgnoreCase(language)) {//乌克兰语
            return 40;
        } else if ("fil".equalsIgnoreCase(language)) {//菲律宾
            return 41;
        } else if ("fi".equalsIgnoreCase(language)) {//芬兰
            return 42;
        } else if ("af".equalsIgnoreCase(language)) {//南非荷兰
            return 43;
        } else if ("rm".equalsIgnoreCase(language)) {//拉托罗曼西语
            return 44;
        } else if ("my".equalsIgnoreCase(language)) {//缅甸语
            return 45;
        } else if ("km".equalsIgnoreCase(language)) {//高棉语
            return 46;
        } else if ("am".equalsIgnoreCase(language)) {//阿姆哈拉语
            return 47;
        } else if ("be".equalsIgnoreCase(language)) {//白俄罗斯语
            return 48;
        } else if ("ee".equalsIgnoreCase(language)) {//埃维语
            return 49;
        } else if ("sw".equalsIgnoreCase(language)) {//斯瓦希里语
            return 50;
        } else if ("zu".equalsIgnoreCase(language)) {//祖鲁语
            return 51;
        } else if ("az".equalsIgnoreCase(language)) {//阿塞拜疆语
            return 52;
        } else if ("hy".equalsIgnoreCase(language)) {//亚美尼亚语
            return 53;
        } else if ("ka".equalsIgnoreCase(language)) {//格鲁吉亚语
            return 54;
        } else if ("lo".equalsIgnoreCase(language)) {//老挝语
            return 55;
        } else if ("mn".equalsIgnoreCase(language)) {//蒙古语
            return 56;
        } else if ("ne".equalsIgnoreCase(language)) {//尼泊尔语
            return 57;
        } else if ("kk".equalsIgnoreCase(language)) {//哈萨克语
            return 58;
        } else if ("gl".equalsIgnoreCase(language)) {//加利西亚语
            return 59;
        } else if ("is".equalsIgnoreCase(language)) {//冰岛语
            return 60;
        } else if ("kn".equalsIgnoreCase(language)) {//卡纳达语
            return 61;
        } else if ("ky".equalsIgnoreCase(language)) {//吉尔吉斯语
            return 62;
        } else if ("ml".equalsIgnoreCase(language)) {//马拉雅拉姆语
            return 63;
        } else if ("mr".equalsIgnoreCase(language)) {//马拉地语
            return 64;
        } else if ("ta".equalsIgnoreCase(language)) {//泰米尔语
            return 65;
        } else if ("mk".equalsIgnoreCase(language)) {//马其顿语
            return 66;
        } else if ("te".equalsIgnoreCase(language)) {//泰卢固语
            return 67;
        } else if ("uz".equalsIgnoreCase(language)) {//乌兹别克语
            return 68;
        } else if ("eu".equalsIgnoreCase(language)) {//巴斯克语
            return 69;
        } else if ("si".equalsIgnoreCase(language)) {//僧加罗语
            return 70;
        }
        // Unmatched languages get 0, which no branch returns, so callers can test for 0 to detect
        // no match.
        return 0;
    }
}
