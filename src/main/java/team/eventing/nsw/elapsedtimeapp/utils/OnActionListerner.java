/*
 * Callbacks for opening an action's menu by its row id and for choosing a time zone by its index.
 */
package team.eventing.nsw.elapsedtimeapp.utils;

public interface OnActionListerner
{
	public void doClickOnActionMenu(long aID); 
	public void onSetTimeZone(int valueID);
}
