/*
 * Static helpers for view backgrounds, screen size and density, resource strings, and reading an
 * hour offset out of a time string.
 */
package team.eventing.nsw.elapsedtimeapp.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class Common
{
	@SuppressLint("NewApi")
    public static void setBackground(View v, Drawable background)
    {
        // setBackground exists only from API 16 onward; older releases fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(background);
        } else {
            v.setBackgroundDrawable(background);
        }
    }
	
	public static int convertDpToPixel(float dp, Context context)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// 160 dpi is the baseline density, so 10 dp on a 320 dpi screen gives 10 * 2 = 20 px; the
		// cast truncates instead of rounding.
		return (int)(dp * (metrics.densityDpi / 160f));
	}
	
	public static int getScreenWidth(Context context)
	{
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;	
	}
	
	public static int getScreenHeight(Context context)
	{
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;	
	}
	
	public static String getString(Context context, int resId)
	{
		return context.getString(resId);
	}
	
	/**
	 * Takes the text from the first '+' up to the first ')' as an hour count and returns it in
	 * milliseconds; for "(UTC+5.5)" the substring is "+5.5", and 5.5 * 3600 * 1000 = 19800000. It
	 * returns 0 when either character is missing, when ')' comes before '+', or when the text is
	 * not a number. A null string throws before the try is reached.
	 */
	public static long parseMiliSecondsUTCTime(String timeStr)
	{
		int plusIndex = timeStr.indexOf("+");
		int closeIndex = timeStr.indexOf(")");
		
		if ((plusIndex >= 0) && (closeIndex >= 0)){
			try {
				String hourStr = timeStr.substring(plusIndex, closeIndex);
				double hourPart = Double.valueOf(hourStr);
				return (long)(hourPart*3600*1000);
			}
			catch (Exception ex){
				return 0;
			}
		}
		
		return 0;
	}
	
}
