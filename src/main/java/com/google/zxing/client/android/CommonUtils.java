/*
 * Static helpers for format checks, small string rewrites, device feedback, unit conversion and
 * step-based estimates. The checks compile their regular expression on every call and return
 * whether the input matches. The only shared state is the last-click timestamp used by the
 * double-click guard. Estimates parse a numeric step string, replace out-of-range heights with
 * defaults, and scale by fixed per-mille factors using integer arithmetic.
 */
package com.google.zxing.client.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
	
    /**
     * Starts at 0, so the first call to isFastDoubleClick always sees a large gap and returns
     * false.
     */
    private static long lastClickTime;  
    
	/**
	 * Accepts six two-hex-digit groups joined by ':' or '-' (e.g. 00:1A:2B:3C:4D:5E), or three
	 * four-hex-digit groups joined by dots (e.g. 001a.2b3c.4d5e); each separator is checked on its
	 * own, so the two can be mixed.
	 */
	public static boolean isvalidateMac(String mac) {
    	if(mac == null) {
    		return false;
    	}
    	String regex = "^([a-fA-F0-9]{2}[:-]){5}[a-fA-F0-9]{2}$";
    	Pattern pattern = Pattern.compile(regex);
        Matcher isMac = pattern.matcher(mac);
        
        String regexMac = "^([a-fA-F0-9]{4}\\.){2}[a-fA-F0-9]{4}$";
    	Pattern patternMac = Pattern.compile(regexMac);
        Matcher isMacCisco = patternMac.matcher(mac);
		return isMac.find() || isMacCisco.find();
    }


	/**
	 * The two lookaheads reject strings made only of digits or only of letters, so "abc123…" of 20
	 * to 40 characters passes while 25 digits alone fails.
	 */
	public static boolean isNumberCombine(String mac) {
		String num = "^(?!^\\d+$)(?!^[a-zA-Z]+$)[0-9a-zA-Z]{20,40}$";
		Pattern compile = Pattern.compile(num);
		Matcher matcher = compile.matcher(mac);
		return matcher.find();
	}
	
	/**
	 * Passes 8 to 20 characters drawn from letters, digits and underscore; anything else fails.
	 */
	public static boolean isPasswordCombine(String mac) {
		String num = "^[0-9a-zA-Z_]{8,20}$";
		Pattern compile = Pattern.compile(num);
		Matcher matcher = compile.matcher(mac);
		return matcher.find();
	}



	public static boolean isEmailFormat(String lastEt) {
		String email = "^([a-zA-Z0-9]+[_|_|.]?)*[a-zA-Z0-9]+@([a-zA-Z0-9]+[_|_|.]?)*[a-zA-Z0-9]+.[a-zA-Z]{2,4}$";
		Pattern compile = Pattern.compile(email);
		Matcher matcher = compile.matcher(lastEt);
		return matcher.find();
	}
    
	public static boolean isEmail(String email){    
	        String str = "^([A-Z0-9a-z._%+-])+@([A-Za-z0-9.-])+\\.[A-Za-z]{2,4}$";    
	        Pattern p = Pattern.compile(str);    
	        Matcher m = p.matcher(email);    
	        return m.matches();    
	}  

	
	 /**
	  * Every slash becomes an underscore, e.g. "A/B/1" gives "A_B_1"; null stays null.
	  */
	 public static String buildImgName(String SN){
	    	if(SN == null){
	    		return null;
	    	}
	    	String name = SN.replace("/", "_");
	    	return name;
	    }
	   
	    
	    /**
	     * Every dot becomes an apostrophe, e.g. "1.2.3" gives "1'2'3"; null stays null.
	     */
	    public static String instandPoint(String ID){
	     	if(ID == null){
	     		return null;
	     	}
	    	String newName = ID.replace(".", "'");
	    	return newName;
	    }
	
	 /**
	  * One vibration lasting millis milliseconds; a null context does nothing.
	  */
	 public static void vibrator(Context mContext,int millis) {
	        if (mContext != null) {
                Vibrator mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                mVibrator.vibrate(millis);
	        }
	        
	    }
	
	 public static void vibrator(Context mContext) {
		 // Pattern means wait 200 ms, then vibrate 1500 ms; repeat index 0 restarts it from the
		 // first entry until the vibrator is cancelled.
		 long[] pattern = {200,1500};
	        if (mContext != null) {
               Vibrator mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
               mVibrator.vibrate(pattern, 0);
	        }
	    }

	public static boolean isHanzi(String s) {
		if (s==null || "".equals(s)) {
			return false;
		}
		// Only the range U+4E00 to U+9FA5 counts; the star would accept an empty string, which is
		// why empty input is rejected first.
		Pattern p = Pattern.compile("^[\u4E00-\u9FA5]*$");
		Matcher m = p.matcher(s);
		return m.find();
	}

	 
	public static boolean isChinaFont(Context mContext){
		if (mContext == null) {
			// A null context is treated as the CN case.
			return true;
			}
		String ll = mContext.getResources().getConfiguration().locale.getCountry();
        if("CN".equals(ll)){
        	return true;
        }
        return false;
	}


	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest, e.g. 100 dp at density 1.5 gives 150.
		return (int) (dpValue * scale + 0.5f);
	}

 
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The inverse of dip2px, rounded the same way: 300 px at density 3 gives 100.
		return (int) (pxValue / scale + 0.5f);
	}

	public static boolean isFastDoubleClick() {  
        long time = System.currentTimeMillis();  
        long timeD = time - lastClickTime;  
        // Within 500 ms of the last accepted click it returns true without moving the timestamp,
        // so the window is measured from the accepted click; a zero or negative gap counts as a
        // normal click.
        if ( 0 < timeD && timeD < 500) {     
            return true;     
        }     
        lastClickTime = time;     
        return false;     
    }  
	
	  public static String getAPPVersion(Context activity) {
		 String versionName = getAPPVersionBase(activity); 
		 if (null != versionName) {
			 // Prefixes "V", e.g. "1.2.0" gives "V1.2.0"; an unknown package yields null.
			 return "V"+versionName;
		}
		 
		 return null;
	 }
	  
	  public static String getAPPVersionBase(Context activity){
		  PackageManager	manager	= activity.getPackageManager();
		  PackageInfo info;
		  try {
			  info = manager.getPackageInfo(activity.getPackageName(), 0);
			  return info.versionName;
		  } catch (PackageManager.NameNotFoundException e) {
			  e.printStackTrace();
			  return null;
		  }
	  }
	  
	  /**
	   *  解码字符串中的 Unicode 转义序列
	   */
	  public static String decodeUnicode(String str) {
	         StringBuffer buffer = new StringBuffer();
	         if (!TextUtils.isEmpty(str)) {
	        	 String strs[] = str.split("\\\\u");
	    	         for (int i = 0; i < strs.length; ++i) {
	    	             try {
	    	                 if (i == 0 && strs[0] != null) {
	    	                 buffer.append(strs[0]);
	    	                 }
	    	                 if (i > 0 && strs[i] != null) {
	    	            	 if (strs[i].length() >4) {
	    	     	             buffer.append((char) Integer.parseInt(strs[i].substring(0, 4), 16));
		    	                 buffer.append(strs[i].substring(4, strs[i].length()));
	    	     			}else if (strs[i].length()<=4) {
	    	     				buffer.append((char) Integer.parseInt(strs[i], 16));
	    	     			}
	    	                 }
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
	    	         }
	         }

	         return buffer.toString(); 
	  }
	  
       public static boolean isEmtype(String Mac){
    	   // True for null, empty, or the literal text "null".
    	   return (Mac == null) ? true : ( "".equals(Mac) ? true : "null".equals(Mac));
       }
		
		/**
		 * 计算步数的卡路里
		 */
		public static int step2Cal(String stepCount,int height,boolean isMale) {
			if (stepCount==null || stepCount.equals("")) {
				return 0;
			}
			// Non-numeric text throws NumberFormatException here.
			int step = Integer.parseInt(stepCount);
			if (height<25 || height>300) {
				height = 70;
			}
			// Female factors rise for very small counts (540 up to 4 steps, 601 at 5, 662 below
			// 10); otherwise 418, and 420 for males.
			int noramal = 420;
			
			if (!isMale) {
				noramal = 418;
				if (step<=4) {
					noramal = 540;
				}else if (step<=5) {
					noramal = 601;
				}else if (step<10) {
					noramal = 662;
				}
			}
			// Integer product then division by 1000, e.g. 1000 steps, height 170, male:
			// 1000*170*420/1000 = 71400; the int product wraps past about 2.1 billion.
			int kal = step* height * noramal;
			return kal/1000;
		}
		
		/**
		 * 根据步数计算距离
		 */
		public static int step2Distance(String stepCount ,int height,int sex) {
			if (stepCount==null || stepCount.equals("")) {
				return 0;
			}
			int step = Integer.parseInt(stepCount);
			// Only zero or above 400 is replaced with 170; negative heights pass through.
			if (height==0 || height>400) {
				height = 170;
			}
			int noramal;
			if (sex == 0) {
				noramal = 413;
			}else {
				noramal = 415;
			}
			
				// Raises the factor to 453 for sex 0 or 455 otherwise, e.g. 1000 steps at 170:
				// 1000*453*170/1000 = 77010.
				noramal+=40;

			
			int step2 = step * noramal* height;
			return step2/1000;
		}
		
	public static int cmToMOrKm(int distance) {
		DecimalFormat decimalFormat=new DecimalFormat("0", new DecimalFormatSymbols(Locale.US));
		// Below 100 the result is 1; otherwise the value divided by 100 is formatted with no
		// decimals using DecimalFormat's half-even rounding, e.g. 250 gives 2, 350 gives 4, 1234
		// gives 12; Locale.US keeps the digits parseable.
		String format = distance < 100 ? decimalFormat.format(1) : decimalFormat.format(distance*1.0/100);
		return (int) Float.parseFloat(format);
	}

}
