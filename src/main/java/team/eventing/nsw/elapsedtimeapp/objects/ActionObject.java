/*
 * Plain record for one row of the actions table, filled column by column by ActionsDataSource.
 */
package team.eventing.nsw.elapsedtimeapp.objects;

public class ActionObject {

	public long id;
	public long createddate;
	public String starttime;
	public String endtime;
	public String elapsedtime;
	public int timezone = 1;			//1: localtime, 0: utc
	public String horsenumber;
}
