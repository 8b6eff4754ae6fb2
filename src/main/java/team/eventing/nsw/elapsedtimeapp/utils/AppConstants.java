/*
 * Shared constants; DATE_FORMAT is the SimpleDateFormat pattern used to print action creation
 * times.
 */
package team.eventing.nsw.elapsedtimeapp.utils;

public class AppConstants
{
	public static final String App_Key = "elapsed.australia.korea";
	
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

}
