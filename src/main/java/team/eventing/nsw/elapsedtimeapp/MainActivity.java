/*
 * Shows a live clock and a start/stop timer for numbered horses, and stores each timed run in a
 * database that the history, settings and time-zone overlay screens can show or change.
 * getCurrentTime reads the time from one of three clock sources, held in fields and persisted by
 * saveTimezoneSetting. A one-shot Timer task calls setUpWorkingTimer about every 700 ms on the UI
 * thread and then schedules the next one, redrawing each digit as a drawable image. Start records
 * a wall-clock start and marks the selected horse row as running; stop works out the elapsed
 * seconds and writes a record through ActionsDataSource. Overlays are inflated on first use and
 * toggled by visibility. onPause closes the data source and halts the refresh chain, and onResume
 * reopens both.
 */
package team.eventing.nsw.elapsedtimeapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import team.eventing.nsw.elapsedtimeapp.dialog.InfoDialog;
import team.eventing.nsw.elapsedtimeapp.dialog.InfoDialogListener;
import team.eventing.nsw.elapsedtimeapp.objects.ActionObject;
import team.eventing.nsw.elapsedtimeapp.utils.ActionsDataSource;
import team.eventing.nsw.elapsedtimeapp.utils.AppConstants;
import team.eventing.nsw.elapsedtimeapp.utils.Common;
import team.eventing.nsw.elapsedtimeapp.utils.OnActionListerner;
import team.eventing.nsw.elapsedtimeapp.views.ActionListAdapter;
import team.eventing.nsw.elapsedtimeapp.views.HorseItemView;
import team.eventing.nsw.elapsedtimeapp.views.MoreHorseItemView;
import team.eventing.nsw.elapsedtimeapp.views.TimeZoneItemView;

/**
 * Acts as the click listener for the main buttons and overlay roots, and as the OnActionListerner
 * callback target for time-zone choices and history menu deletes.
 */
public class MainActivity extends Activity implements View.OnClickListener, OnActionListerner{
	private RelativeLayout container;
	private RelativeLayout controlsContainer;
	private ListView mListView;
	private ActionListAdapter mAdapter;
	private ActionsDataSource datasource;
	
	//Timer
	private long elapsed = 0;
	/**
	 * Wall-clock ms of the last stop; doResetTimer puts it back to 0.
	 */
	private long stoppedtime = 0;
	/**
	 * Wall-clock ms (System.currentTimeMillis) of the last start, not the selected clock source,
	 * so the elapsed time doesn't depend on the clock mode; doStopTimer reads it when no horse is
	 * selected.
	 */
	private long startedTime =0;
	/**
	 * Clock source: 0 is a zone offset read as UTC, 1 is the phone clock, and 2 is a user-entered
	 * time advanced by elapsedRealtime.
	 */
	private int setting_timezone =1;
	/**
	 * Offset in ms added to the base timestamp. Only mode 0 stores a nonzero value, parsed from
	 * the chosen time-zone string; modes 1 and 2 save 0.
	 */
	private long setting_miliseconds =0;
	/**
	 * elapsedRealtime captured when the mode-2 time was entered.
	 */
	private long setting_settime =0;
	/**
	 * Mode-2 entered time in epoch ms; onCreate moves it forward after a reboot.
	 */
	private long setting_starttime=0;
	/**
	 * Index into timeZones of the zone chosen in mode 0, or -1 when none is chosen;
	 * createTimeZoneScreen ticks the row at this index.
	 */
	private int setting_indextimezone = -1;
	/**
	 * First horse number listed in the right menu; rows run from here to 20.
	 */
	int startHorseNumber = 1;
	
	
	
	private Button btnStartTimer;
	private Button btnStopTimer;
	private Button btnResetTimer;
	
	/**
	 * Old-style digit images showing the last start time, replaced by the stop time when stopping;
	 * each "1" view is the tens digit and each "2" the units.
	 */
	private ImageView btnTimerHour1 ;
	private ImageView btnTimerHour2 ;
	private ImageView btnTimerMinutes1 ;
	private ImageView btnTimerMinutes2 ;
	private ImageView btnTimerSecond1 ;
	private ImageView btnTimerSecond2 ;
	
	/**
	 * Digital-style digits of the live clock, redrawn on every refresh tick unless the setting
	 * screen is visible.
	 */
	private ImageView btnTimerDigitalHour1 ;
	private ImageView btnTimerDigitalHour2 ;
	private ImageView btnTimerDigitalMinutes1 ;
	private ImageView btnTimerDigitalMinutes2 ;
	private ImageView btnTimerDigitalSecond1 ;
	private ImageView btnTimerDigitalSecond2 ;
	

	/**
	 * Digital-style digits of the last elapsed time, set by doStopTimer and zeroed by
	 * doResetTimer.
	 */
	private ImageView btnTimerElapsedHour1 ;
	private ImageView btnTimerElapsedHour2 ;
	private ImageView btnTimerElapsedMinutes1 ;
	private ImageView btnTimerElapsedMinutes2 ;
	private ImageView btnTimerElapsedSecond1 ;
	private ImageView btnTimerElapsedSecond2 ;
	
	/**
	 * One button per clock source; only the button of the active mode is enabled.
	 */
	private Button btnCloudTimeMainScreen ;
	private Button btnPhoneTimeMainScreen ;
	private Button btnInputTimeMainScreen ;
	
	/**
	 * Ticks on the setting screen; they stay null until createSettingScreen first inflates it, so
	 * setStickSetting must not run before then.
	 */
	private ImageView btnCloudTimeStick ;
	private ImageView btnPhoneTimeStick ;
	private ImageView btnInputTimeStick ;
	 
	
	// SETTING
	private String[] timeZones;
	// TIME ZONE
	LinearLayout time_zone_control;
	
	// MENU
	View leftMenuContainer;
	/**
	 * Horse list panel; it stays null until the first createRightMenu call.
	 */
	View rightMenuContainer;
	
	//BODIES
	private View settingScreen;
	/**
	 * Full-screen overlays added to container; each is null until its create method first runs.
	 */
	View historyScreen;
	View timeZoneScreen;
	View detailHistoryScreen;
	
	
	//HISTORY DETAIL
	TextView txtActionDetailName;
	TextView txtStartTimeLog;
	TextView txtEndTimeLog;
	TextView txtElapsedTimeLog;
	/**
	 * Holds the HorseItemView rows with the MoreHorseItemView button kept last.
	 */
	LinearLayout txtResultLogs;
	
	// HORSE LIST
	 MoreHorseItemView moreHorseBtn;
	
	// Actions
	
	
	private Calendar mStartCal;
	/**
	 * Rows loaded for the history screen; each opening of history swaps in a fresh list from the
	 * data source.
	 */
	private List<ActionObject> mActions = new LinkedList<ActionObject>();
	/**
	 * Position of the history row last tapped; the detail screen's delete button uses it.
	 */
	private int currentLocation = 0;
	
	/**
	 * Read by MyTimerTask on the Timer thread; while true, a firing task returns without redrawing
	 * or rescheduling.
	 */
	public boolean isStopped = true;
	/**
	 * One-shot Timer; startRefreshTimer replaces it on every tick.
	 */
	public Timer timerControlViewsRefresh;
	
	
	// START_STOP Time

	private String startTimeStr1 = "";
	private String startTimeStr2 = "";
	/**
	 * Start time as "HH:MM:SS", used for the record when no horse is selected.
	 */
	private String startTimeStr = "";
	private String stopTimeStr = "";
	/**
	 * Three-digit number of the horse last picked; the empty string means none, and then
	 * doStopTimer logs the run against the activity's own start time.
	 */
	private String globalhorsenumber ="";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.activity_main);

		// Keeps the screen on while this activity's window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		
		// Restores the clock settings written by saveTimezoneSetting; with nothing saved, the
		// defaults select mode 1, the phone clock.
		SharedPreferences settings = getSharedPreferences(AppConstants.App_Key, Context.MODE_PRIVATE);
		setting_timezone = settings.getInt("setting_timezone", 1);
		setting_miliseconds = settings.getLong("setting_miliseconds", 0);
		setting_settime = settings.getLong("setting_settime", 0);
		setting_indextimezone = settings.getInt("setting_indextimezone", -1);
		setting_starttime = settings.getLong("setting_starttime", 0);
		// elapsedRealtime starts again from 0 at each boot, so after a reboot the mode-2 time is
		// carried on by the phone clock's advance since it was saved, then taken up again here.
		if(setting_timezone==2 && settings.getInt("setting_bootcount", 0)!=getBootCount()){
			// Example: 10:00 was entered and saved at wall time T; after a reboot onCreate runs at
			// T + 3,600,000 ms, so the new start is 11:00 and the new base is the current
			// elapsedRealtime. Saving stores the new boot count, so the rebase runs once per boot.
			// Where getBootCount returns 0, the stored count is also 0 and this branch never runs.
			saveTimezoneSetting(2, 0, SystemClock.elapsedRealtime(), setting_starttime + System.currentTimeMillis() - settings.getLong("setting_savedtime", 0), -1);
		}
		
		//Init DB
		datasource = new ActionsDataSource(this);
		datasource.open();
		
		// SET UP UI
		btnCloudTimeMainScreen = (Button)findViewById(R.id.btnCloudTimeMainScreen);
		btnPhoneTimeMainScreen = (Button)findViewById(R.id.btnPhoneTimeMainScreen);
		btnInputTimeMainScreen = (Button)findViewById(R.id.btnInputTimeMainScreen);
		
		// container holds the full-screen overlays; controlsContainer holds the left and right
		// menus.
		container = (RelativeLayout) findViewById(R.id.container);
		controlsContainer = (RelativeLayout) findViewById(R.id.main_control);
		// Only the left menu is built now, hidden; the right menu waits for the first tap on the
		// horse list button.
		createLeftMenu();
		
		this.findViewById(R.id.btnTopMenu).setOnClickListener(this);
		this.findViewById(R.id.btnShowListHorse).setOnClickListener(this);
		
		btnStartTimer = (Button)findViewById(R.id.btnStartTimer);
		btnStartTimer.setOnClickListener(this);
		btnStopTimer = (Button)findViewById(R.id.btnStopTimer);
		btnStopTimer.setOnClickListener(this);
		btnResetTimer = (Button)findViewById(R.id.btnResetTimer);
		btnResetTimer.setOnClickListener(this);
		
		btnTimerHour1 = (ImageView) findViewById(R.id.btnTimerHour1);
		btnTimerHour2 = (ImageView) findViewById(R.id.btnTimerHour2);
		btnTimerMinutes1 = (ImageView) findViewById(R.id.btnTimerMinutes1);
		btnTimerMinutes2 = (ImageView) findViewById(R.id.btnTimerMinutes2);
		btnTimerSecond1 = (ImageView) findViewById(R.id.btnTimerSecond1);
		btnTimerSecond2 = (ImageView) findViewById(R.id.btnTimerSecond2);
		
		btnTimerDigitalHour1 = (ImageView) findViewById(R.id.btnTimerDigitalHour1);
		btnTimerDigitalHour2 = (ImageView) findViewById(R.id.btnTimerDigitalHour2);
		btnTimerDigitalMinutes1 = (ImageView) findViewById(R.id.btnTimerDigitalMinutes1);
		btnTimerDigitalMinutes2 = (ImageView) findViewById(R.id.btnTimerDigitalMinutes2);
		btnTimerDigitalSecond1 = (ImageView) findViewById(R.id.btnTimerDigitalSecond1);
		btnTimerDigitalSecond2 = (ImageView) findViewById(R.id.btnTimerDigitalSecond2);
		
		
		btnTimerElapsedHour1 = (ImageView) findViewById(R.id.btnTimerElapsedHour1);
		btnTimerElapsedHour2 = (ImageView) findViewById(R.id.btnTimerElapsedHour2);
		btnTimerElapsedMinutes1 = (ImageView) findViewById(R.id.btnTimerElapsedMinutes1);
		btnTimerElapsedMinutes2 = (ImageView) findViewById(R.id.btnTimerElapsedMinutes2);
		btnTimerElapsedSecond1 = (ImageView) findViewById(R.id.btnTimerElapsedSecond1);
		btnTimerElapsedSecond2 = (ImageView) findViewById(R.id.btnTimerElapsedSecond2);
		
		//Setting timezone
		timeZones = getResources().getStringArray(R.array.australia);
		
		// Uses the tick-free variant because the setting screen and its tick views don't exist
		// yet.
		setStatesFor3Buttons(setting_timezone);
	
		// Draws the clock at once and starts the refresh chain.
		makeWorking();
		
	}
	
	
	
	
	/**
	 * Returns {hour, minute, second, instant in ms} for the active clock source. It overwrites
	 * mStartCal as it runs. In modes 1 and 2 the fields are read in the device's default zone.
	 */
	private long[] getCurrentTime(){
		long hours, minutes, seconds, timein ;
		 long timestamp  = System.currentTimeMillis();
		 if(setting_timezone==2){
			 // In mode 2 the clock runs from the entered time plus the monotonic elapsedRealtime,
			 // deep sleep included, since it was entered, so phone clock changes don't move it.
			 // Example: 10:00:00 entered, then elapsedRealtime advances 90,000 ms, so 10:01:30 is
			 // shown.
			 timestamp = setting_starttime + (-setting_settime + SystemClock.elapsedRealtime());
		 }
		// Example for mode 0 with an offset of 36,000,000 ms: at 00:30 UTC timein reads 10:30 once
		// the calendar is set to UTC.
		timein = timestamp + setting_miliseconds;
		mStartCal = Calendar.getInstance();
		Date date = new Date(timein);
		mStartCal.setTime(date);
		// Changing the zone after setTime keeps the instant and only changes how the fields are
		// read, so the offset added above decides the shown hour.
		if(setting_timezone==0){
			mStartCal.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		hours = mStartCal.get(Calendar.HOUR_OF_DAY);
        minutes = mStartCal.get(Calendar.MINUTE);
        seconds =  mStartCal.get(Calendar.SECOND);
        long[] ret = new long[4];
        ret[0] = hours;
        ret[1] = minutes;
        ret[2] = seconds;
        // The offset-adjusted instant; setCurrentTimeInSetting reads it when the setting screen is
        // open.
        ret[3] = timein;
        return ret;
	}
	/**
	 * Shared by onCreate and onResume. The first draw happens here so the clock doesn't stay blank
	 * until the first tick.
	 */
	private void makeWorking() {
		long hours, minutes, seconds;
		 long[] arrtime= getCurrentTime();
		 hours = arrtime[0];
		 minutes = arrtime[1];
		 seconds= arrtime[2];
		
        
        
		// set up timer
		setTimeForDigital((int)(hours/10), (int)(hours%10), (int)(minutes/10), (int)(minutes%10), (int)(seconds/10), (int)(seconds%10));
		// Must be cleared before scheduling, or the first task would return at once and end the
		// chain.
		isStopped = false;
		startRefreshTimer();
	}
	
	
	
	/**
	 * type 0 picks the old-style images and 1 the digital ones. A digit outside 0-9 or any other
	 * type leaves currentid at 0, so the view keeps its previous image.
	 */
	private void loadBitMaps(ImageView btnTimer,int type, int number){
		
		int currentid = 0;
		if(type==0){
			switch (number) {
			case 0:
				currentid = R.drawable.number_old_0;
				break;
	
			case 1:
				currentid = R.drawable.number_old_1;
				break;
			case 2:
				currentid = R.drawable.number_old_2;
				break;
			case 3:
				currentid = R.drawable.number_old_3;
				break;
			case 4:
				currentid = R.drawable.number_old_4;
				break;
			case 5:
				currentid = R.drawable.number_old_5;
				break;
			case 6:
				currentid = R.drawable.number_old_6;
				break;
			case 7:
				currentid = R.drawable.number_old_7;
				break;
			case 8:
				currentid = R.drawable.number_old_8;
				break;
			case 9:
				currentid = R.drawable.number_old_9;
				break;
	
			default:
				break;
			}
		}else if(type==1){
			switch (number) {
			case 0:
				currentid = R.drawable.number_digital_0;
				break;
	
			case 1:
				currentid = R.drawable.number_digital_1;
				break;
			case 2:
				currentid = R.drawable.number_digital_2;
				break;
			case 3:
				currentid = R.drawable.number_digital_3;
				break;
			case 4:
				currentid = R.drawable.number_digital_4;
				break;
			case 5:
				currentid = R.drawable.number_digital_5;
				break;
			case 6:
				currentid = R.drawable.number_digital_6;
				break;
			case 7:
				currentid = R.drawable.number_digital_7;
				break;
			case 8:
				currentid = R.drawable.number_digital_8;
				break;
			case 9:
				currentid = R.drawable.number_digital_9;
				break;
	
			default:
				break;
			}
		}
		 
		 
		 if(currentid>0){
			 Common.setBackground(btnTimer, getResources().getDrawable(currentid));
		 }
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		// Nothing is handled here; every item goes to the default Activity handling.
		return super.onOptionsItemSelected(item);		
	}
	
	@Override
	protected void onResume() {
		// Reopened here because onPause closes the data source and stops the clock each time the
		// activity leaves the foreground.
		datasource.open();
		makeWorking();
		super.onResume();
	}

	@Override
	protected void onPause() {
		datasource.close();
		// Set before cancelling so a task that still fires returns without posting a redraw that
		// would restart the chain.
		isStopped = true;
		cancelRefreshTimer();
		super.onPause();
	}
	
	/**
	 * Updates the fields first and then persists them. Any exception is swallowed, so the fields
	 * can change even when the write fails.
	 */
	private void saveTimezoneSetting(int timezonesetting, long miliseconds, long settime, long startime, int timezoneindex){
		try{
			this.setting_timezone = timezonesetting;
			this.setting_miliseconds = miliseconds;
			this.setting_settime = settime;
			this.setting_starttime = startime;
			this.setting_indextimezone = timezoneindex;
			
			SharedPreferences settings = getSharedPreferences(AppConstants.App_Key, Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putInt("setting_timezone", timezonesetting);
	        editor.putLong("setting_miliseconds", miliseconds);
	        editor.putLong("setting_settime", settime);
	        editor.putLong("setting_starttime", startime);
	        editor.putInt("setting_indextimezone", timezoneindex);
	        // The boot count and the wall time of the save let onCreate spot a reboot and move the
	        // mode-2 time forward.
	        editor.putInt("setting_bootcount", getBootCount());
	        editor.putLong("setting_savedtime", System.currentTimeMillis());
	        // commit writes at once, before the next onCreate can read the values.
	        editor.commit();
		}catch(Exception e){
			
		}
		
		
	}
	
	
	/**
	 * Counts the phone's boots; always 0 before Android 7, which doesn't keep the count.
	 */
	private int getBootCount(){
		return Settings.Global.getInt(getContentResolver(), Settings.Global.BOOT_COUNT, 0);
	}
	
	/**
	 * timein must already include any offset. Mode 0 reads the fields as UTC and other modes use
	 * the default zone, matching getCurrentTime.
	 */
	private void setCurrentTimeInSetting(long timein, int timezonesetting){
		Date date = new Date(timein);
		mStartCal = Calendar.getInstance();
		mStartCal.setTime(date);
		if(timezonesetting==0){
			mStartCal.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		// SETTING
		int hours = mStartCal.get(Calendar.HOUR_OF_DAY);
        int minutes = mStartCal.get(Calendar.MINUTE);
        int seconds = mStartCal.get(Calendar.SECOND);
        setTimeForSetting(hours/10, hours%10, minutes/10, minutes%10, seconds/10, seconds%10);
	}
	
	
	/**
	 * Looks the digit views up on each call. The first comes from settingScreen; the others are
	 * found through the activity's view tree, which includes settingScreen once it has been added
	 * to container.
	 */
	private void setTimeForSetting(int hour10, int hour1, int minute10,int minute1, int second10, int second1){
		
		ImageView btnTimerHour1Setting = (ImageView) settingScreen.findViewById(R.id.btnTimerHour1Setting);
		ImageView btnTimerHour2Setting = (ImageView) findViewById(R.id.btnTimerHour2Setting);
		ImageView btnTimerMinutes1Setting = (ImageView) findViewById(R.id.btnTimerMinutes1Setting);
		ImageView btnTimerMinutes2Setting = (ImageView) findViewById(R.id.btnTimerMinutes2Setting);
		ImageView btnTimerSecond1Setting = (ImageView) findViewById(R.id.btnTimerSecond1Setting);
		ImageView btnTimerSecond2Setting = (ImageView) findViewById(R.id.btnTimerSecond2Setting);
		
		loadBitMaps(btnTimerSecond2Setting,0,second1);
		loadBitMaps(btnTimerSecond1Setting,0, second10);		
		loadBitMaps(btnTimerMinutes2Setting,0,minute1);
		loadBitMaps(btnTimerMinutes1Setting,0, minute10);		
		loadBitMaps(btnTimerHour2Setting,0,hour1);
		loadBitMaps(btnTimerHour1Setting,0, hour10);	
       
		
	}
	
	/**
	 * Hides all three ticks and disables all three main buttons, then shows and enables only those
	 * of the given mode; any other value leaves every one hidden or disabled.
	 */
	private void setStickSetting(int timezonesetting){
		btnCloudTimeStick.setVisibility(View.INVISIBLE);
		btnPhoneTimeStick.setVisibility(View.INVISIBLE);
		btnInputTimeStick.setVisibility(View.INVISIBLE);
		
		// Main Screen
		btnCloudTimeMainScreen.setEnabled(false);
		btnPhoneTimeMainScreen.setEnabled(false);
		btnInputTimeMainScreen.setEnabled(false);
		
		if(timezonesetting==0){
			btnCloudTimeStick.setVisibility(View.VISIBLE);
			btnCloudTimeMainScreen.setEnabled(true);
		}else if(timezonesetting==1){
			btnPhoneTimeStick.setVisibility(View.VISIBLE);
			btnPhoneTimeMainScreen.setEnabled(true);
		}else if(timezonesetting==2){
			btnInputTimeStick.setVisibility(View.VISIBLE);
			btnInputTimeMainScreen.setEnabled(true);
		}
		
		
	}
	/**
	 * Same main-screen handling as setStickSetting without the ticks, so it can run before the
	 * setting screen exists.
	 */
	private void setStatesFor3Buttons(int timezonesetting){
		// Main Screen
		btnCloudTimeMainScreen.setEnabled(false);
		btnPhoneTimeMainScreen.setEnabled(false);
		btnInputTimeMainScreen.setEnabled(false);

		if(timezonesetting==0){
			btnCloudTimeMainScreen.setEnabled(true);
		}else if(timezonesetting==1){
			btnPhoneTimeMainScreen.setEnabled(true);
		}else if(timezonesetting==2){
			btnInputTimeMainScreen.setEnabled(true);
		}
		
		
	}
	
	


	/**
	 * Toggles the setting screen, closing the left menu first. The screen and its handlers are
	 * built only on the first call.
	 */
	private void createSettingScreen(){
		if(leftMenuContainer!=null && leftMenuContainer.getVisibility()==View.VISIBLE){
			leftMenuContainer.setVisibility(View.GONE);
		}
		try {
		
			if(settingScreen==null){
				 LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);                        
				 settingScreen = layoutInflater.inflate(R.layout.setting_screen,
						 (ViewGroup) this.findViewById(R.id.setting_screen1));
				 RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				 lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				 lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				 lp.setMargins(0, 0, 0, 0);

				 btnCloudTimeStick = ((ImageView)settingScreen.findViewById(R.id.btnCloudTimeStick));
				 btnPhoneTimeStick = ((ImageView)settingScreen.findViewById(R.id.btnPhoneTimeStick));
				 btnInputTimeStick = ((ImageView)settingScreen.findViewById(R.id.btnInputTimeStick));
				 
				 // Full-size overlay on container; its own click listener takes clicks so they
				 // don't reach the screen below.
				 container.addView(settingScreen, lp);
				 settingScreen.setOnClickListener(this);
        		
        		settingScreen.findViewById(R.id.btnBackMenu).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						settingScreen.setVisibility(View.GONE);
					}
				});
        		
        		settingScreen.findViewById(R.id.btnCloudTime).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens the zone list; the choice comes back through onSetTimeZone.
						createTimeZoneScreen();
					}
				});
        		
        		
        		settingScreen.findViewById(R.id.btnPhoneTime).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Phone time also clears the offset, the mode-2 fields and the zone index.
						saveTimezoneSetting(1, 0, 0, 0, -1);
						long timein = System.currentTimeMillis();
						setCurrentTimeInSetting(timein, 1);
						setStickSetting(1);
					}
				});
        		
 
        		settingScreen.findViewById(R.id.btnInputTime).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 // Keeps today's date for the entered time; the picker changes only its
						 // hour and minute.
						 final Calendar c = Calendar.getInstance();
						 
						 TimePickerDialog dp =
				                    new TimePickerDialog(MainActivity.this, new TimePickerDialog.OnTimeSetListener() {
				                        @Override
				                        public void onTimeSet(TimePicker view, int hourOfDay, int minute){
				                        	 
				                        	// c carries today's date from when the picker opened;
				                        	// only hour and minute come from the dialog, and
				                        	// seconds and milliseconds are forced to 0.
				                        	c.set(Calendar.HOUR_OF_DAY, hourOfDay);
				                            c.set(Calendar.MINUTE, minute);
				                            c.set(Calendar.SECOND, 0);
				                            c.set(Calendar.MILLISECOND, 0);
				                            // The entered time is stored together with the
				                            // elapsedRealtime of this moment; getCurrentTime
				                            // needs both to advance it.
				                            saveTimezoneSetting(2, 0, SystemClock.elapsedRealtime(), c.getTimeInMillis(), -1);
				                            // Passes 1 so the preview is read in the default zone,
				                            // as getCurrentTime does for mode 2.
				                            setCurrentTimeInSetting(c.getTimeInMillis(), 1);
				    						setStickSetting(2);

				                        }
				                    }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
				            dp.show();
						 
						
					}
				});
        		// Starts hidden so the toggle below shows it on this first call.
        		settingScreen.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			System.out.print("createSettingScreen");
		}
		
		if(settingScreen.getVisibility()==View.VISIBLE){
			settingScreen.setVisibility(View.GONE);
		}else{
			settingScreen.setVisibility(View.VISIBLE);
			// The tick is refreshed each time the screen is shown, since the mode can change
			// elsewhere.
			setStickSetting(this.setting_timezone);
		}
		
	}

	
	

	
	/**
	 * Builds the left menu once, hidden, with buttons for the history and settings screens.
	 */
	private void createLeftMenu(){
		try {
		
			if(leftMenuContainer==null){
				 LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);                        
				 leftMenuContainer = layoutInflater.inflate(R.layout.left_menu_screen,
						 (ViewGroup) this.findViewById(R.id.left_menu_screen1));
				 RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				 lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				 lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				 lp.setMargins(0, 0, 0, 0);
				 controlsContainer.addView(leftMenuContainer, lp);
				 leftMenuContainer.setVisibility(View.INVISIBLE);
				 leftMenuContainer.setOnClickListener(this);
        		
        		 // Any touch on the panel beside the menu closes it; returning false lets the
        		 // touch carry on to other handlers.
        		 leftMenuContainer.findViewById(R.id.rightMenuPanel).setOnTouchListener(new View.OnTouchListener() {

        			 @Override
     				public boolean onTouch(View v, MotionEvent event) {
     					if(leftMenuContainer.getVisibility()==View.VISIBLE){
     			    		leftMenuContainer.setVisibility(View.GONE);
     					}
     					return false;
     				}
				});
        		 leftMenuContainer.findViewById(R.id.btnHistory).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						createHistoryScreen();
					}
				});
        		 
        		 leftMenuContainer.findViewById(R.id.btnSettings).setOnClickListener(new View.OnClickListener() {
 					
 					@Override
 					public void onClick(View v) {
 						createSettingScreen();
 					}
 				});
        		 leftMenuContainer.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			System.out.print("createLeftMenu");
		}
		
	}
	/**
	 * Builds the horse list once and toggles it on each call; opening it closes the left menu.
	 */
	@SuppressLint("DefaultLocale")
	private void createRightMenu(){
		try {
		
			if(rightMenuContainer==null){
				 LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);                        
				 rightMenuContainer = layoutInflater.inflate(R.layout.right_menu_screen,
						 (ViewGroup) this.findViewById(R.id.right_menu_screen1));
				 RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
				 lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				 lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				 controlsContainer.addView(rightMenuContainer, lp);
				 rightMenuContainer.setVisibility(View.INVISIBLE);
				 rightMenuContainer.setVisibility(View.GONE);
				 
				 txtResultLogs = (LinearLayout)rightMenuContainer.findViewById(R.id.txtResultLogs);
				
				 // With startHorseNumber 1 this adds 20 rows, 001 to 020; %03d pads, so 7 becomes
				 // "007".
				 for(int i= startHorseNumber; i<=20; i++){
					 String horsenumber = String.format("%03d",i);
					 HorseItemView item = new HorseItemView(this, horsenumber, i);
					 txtResultLogs.addView(item);
				 }
				 
				 // The more button starts at 21, the first number not yet listed.
				 this.moreHorseBtn = new MoreHorseItemView(this, startHorseNumber +20);
				 txtResultLogs.addView(moreHorseBtn);
				 
			}
			
			if(rightMenuContainer.getVisibility()==View.VISIBLE){
				rightMenuContainer.setVisibility(View.GONE);
			}else{
				rightMenuContainer.setVisibility(View.VISIBLE);
				if(leftMenuContainer.getVisibility()==View.VISIBLE){
		    		leftMenuContainer.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			System.out.print("createRightMenu");
		}
		
	}
	/**
	 * mode 0 enables only Stop (a running horse); mode 1 and any other value enable only Start.
	 * Selecting closes the list, records the number for start and stop, and clears the tick on
	 * every row.
	 */
	public void onSelectHorseItem(String horsenumber, int mode){
		
		//MODE =1 match: start
		if(mode ==1){
			btnStartTimer.setEnabled(true);
			btnStopTimer.setEnabled(false);
		}else if(mode ==0){
			btnStartTimer.setEnabled(false);
			btnStopTimer.setEnabled(true);
		}else{
			btnStartTimer.setEnabled(true);
			btnStopTimer.setEnabled(false);
		}
		if(rightMenuContainer.getVisibility()==View.VISIBLE){
			rightMenuContainer.setVisibility(View.GONE);
		}
		globalhorsenumber = horsenumber;
		for(int i=0; i<txtResultLogs.getChildCount(); i++){
			if(txtResultLogs.getChildAt(i) instanceof HorseItemView){
				HorseItemView view = (HorseItemView)txtResultLogs.getChildAt(i);
				view.updateStick(false);
			}
		}
	}
	
	/**
	 * Adds idx through idx+20 inclusive, 21 rows, then re-adds the more button so it stays last.
	 * Example: idx 21 adds 021 to 041 and the next batch starts at 42.
	 */
	@SuppressLint("DefaultLocale")
	public void showNextHorse(int idx){
		if(moreHorseBtn!=null){
			txtResultLogs.removeView(moreHorseBtn);
		}
		
		for(int i= idx; i<=idx+20; i++){
			String horsenumber = String.format("%03d",i);
			HorseItemView item = new HorseItemView(this, horsenumber, i);
			txtResultLogs.addView(item);
		}
		
		moreHorseBtn.startIndex = idx +20+1;
		txtResultLogs.addView(moreHorseBtn);
	}
	
	
	
	
	/**
	 * Reloads the actions from the data source on every call, closing as well as opening, then
	 * toggles the history screen.
	 */
	private void createHistoryScreen(){
		if(leftMenuContainer!=null && leftMenuContainer.getVisibility()==View.VISIBLE){
			leftMenuContainer.setVisibility(View.GONE);
		}
		
		
		
		mActions.clear();
		if(mAdapter!=null)
			mAdapter.clear();
		// Swaps in a new list, so an adapter from an earlier opening still holds the old one until
		// a new adapter is made below.
		mActions = datasource.getAllActions();
		
		
		
		try {
		
			if(historyScreen==null){
				LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);                        
				 historyScreen = layoutInflater.inflate(R.layout.history_screen,
						 (ViewGroup) this.findViewById(R.id.history_screen1));
				 RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				 lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				 lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				 lp.setMargins(0, 0, 0, 0);
				 container.addView(historyScreen, lp);
				 historyScreen.setOnClickListener(this);
        		 historyScreen.findViewById(R.id.btnBackMenu).setOnClickListener(new View.OnClickListener() {
 					
 					@Override
 					public void onClick(View v) {
 						historyScreen.setVisibility(View.INVISIBLE);
 					}
 				});
        		
        		 historyScreen.findViewById(R.id.btnResetCourse).setOnClickListener(new View.OnClickListener() {
             		
          					@Override
          					public void onClick(View v) {
          						// On OK, clears the shown list and the whole table.
          						final InfoDialog confirm = new InfoDialog(MainActivity.this,1,
								 		getResources().getString(R.string.reset_confirm_delete_message), null, getString(R.string.ok_label), getString(R.string.cancel_label));
          						confirm.setInfoDialogListener(new InfoDialogListener() {

          						@Override
          						public void onClickOkButton(int id) {
          							mActions.clear();
									mAdapter.notifyDataSetChanged();
									datasource.resetTable();
          						}

          						@Override
          						public void onClickCancelButton(int id) {
          						}
          					});
          						confirm.show();
          					}
          				});
        		 historyScreen.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			System.out.print("createHistoryScreen");
		}
		
		if(historyScreen.getVisibility()==View.VISIBLE){
			historyScreen.setVisibility(View.GONE);
		}else{
			// A new adapter is bound on each opening so the list shows the rows just loaded.
			mAdapter = new ActionListAdapter(this, mActions);
			mListView = (ListView)historyScreen.findViewById(R.id.action_base_listview);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View v, int position, long rowId)
				{
					// Kept for the detail screen's delete, which reads this field rather than its
					// pos argument.
					currentLocation = position;
					final ActionObject actionObj = mActions.get(position);
					createActionHistoryDetailScreen(actionObj, position);
				}
			});

			historyScreen.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.VISIBLE);
			mAdapter.notifyDataSetChanged();
			mAdapter.notifyDataSetInvalidated();
		}
		
	}
	
	
	/**
	 * Builds the detail screen once and toggles it. When showing, it fills in the name, the horse
	 * suffix and the three time strings of the given action.
	 */
	private void createActionHistoryDetailScreen(final ActionObject actionObj, int pos){
		try {
		
			if(detailHistoryScreen==null){
				LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);                        
				 detailHistoryScreen = layoutInflater.inflate(R.layout.history_action_screen,
						 (ViewGroup) this.findViewById(R.id.history_action_screen1));
				 RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				 lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				 lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				 lp.setMargins(0, 0, 0, 0);
				 container.addView(detailHistoryScreen, lp);
				 detailHistoryScreen.setOnClickListener(this);
        		 detailHistoryScreen.findViewById(R.id.btnBackMenu).setOnClickListener(new View.OnClickListener() {
 					
 					@Override
 					public void onClick(View v) {
 						detailHistoryScreen.setVisibility(View.GONE);
 					}
 				});
        		
        		txtActionDetailName = ((TextView)detailHistoryScreen.findViewById(R.id.txtActionDetailName));
        		txtStartTimeLog = ((TextView)detailHistoryScreen.findViewById(R.id.txtStartTimeLog));
        		txtEndTimeLog = ((TextView)detailHistoryScreen.findViewById(R.id.txtEndTimeLog));
        		txtElapsedTimeLog = ((TextView)detailHistoryScreen.findViewById(R.id.txtElapsedTimeLog));
        		
        		
        		
        		detailHistoryScreen.findViewById(R.id.btnDeleteAction).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						final InfoDialog confirm = new InfoDialog(MainActivity.this,1,
						 		getResources().getString(R.string.confirm_delete_message), null, getString(R.string.ok_label), getString(R.string.cancel_label));
						confirm.setInfoDialogListener(new InfoDialogListener() {

						@Override
						public void onClickOkButton(int id) {
							// Deletes the row at currentLocation from the table, then from the
							// list and adapter, so both stay at the same positions.
							detailHistoryScreen.setVisibility(View.INVISIBLE);
							final ActionObject aobj = mActions.get(currentLocation);
							datasource.deleteAction(aobj);
							// Remove action from adapter
			    			mActions.remove(currentLocation);
			    			mAdapter.notifyDataSetChanged();
						}

						@Override
						public void onClickCancelButton(int id) {
							
						}
					});
						confirm.show();
					}
				});
        		detailHistoryScreen.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			System.out.print("createActionHistoryDetailScreen");
		}
		
		if(detailHistoryScreen.getVisibility()==View.VISIBLE){
			detailHistoryScreen.setVisibility(View.GONE);
		}else{
			
			// The name is the template formatted with the action id; the horse suffix is added
			// only when the number is non-null and non-empty.
			String sname = getResources().getString(R.string.action_name_template);
			String shorsenumber ="";
			if(actionObj.horsenumber!=null){
				if(actionObj.horsenumber.length()>0){
					 shorsenumber = " - " +String.format(getResources().getString(R.string.horse_number_template), actionObj.horsenumber);
				}
			}
			txtActionDetailName.setText(String.format(sname, actionObj.id) + shorsenumber);
			txtStartTimeLog.setText(actionObj.starttime);
			txtEndTimeLog.setText(actionObj.endtime);
			txtElapsedTimeLog.setText(actionObj.elapsedtime);
			detailHistoryScreen.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Builds one row per entry of the zone string array once, ticking the saved index, then
	 * toggles the screen.
	 */
	private void createTimeZoneScreen(){
		
		try {
		
			if(timeZoneScreen==null){
				LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);                        
				 timeZoneScreen = layoutInflater.inflate(R.layout.timezone_screen,
						 (ViewGroup) this.findViewById(R.id.timezone_screen1));
				 RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				 lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				 lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				 lp.setMargins(0, 0, 0, 0);
				 container.addView(timeZoneScreen, lp);
				 timeZoneScreen.setOnClickListener(this);
        		 timeZoneScreen.findViewById(R.id.btnBackMenu).setOnClickListener(new View.OnClickListener() {
        			 
        			 @Override
        			 public void onClick(View v) {
        				 timeZoneScreen.setVisibility(View.GONE);
        			 }
        		 });
        		 
        		 time_zone_control = (LinearLayout)timeZoneScreen.findViewById(R.id.time_zone_control);
        		 // Cleared so the container holds only TimeZoneItemView rows, which onSetTimeZone
        		 // casts without checking.
        		 time_zone_control.removeAllViews();
        		 for (int c = 0; c < timeZones.length; ++c) {
        			 TimeZoneItemView titemView = new TimeZoneItemView(this, timeZones[c], c);
        			 if(c== setting_indextimezone){
        				 titemView.updateStick(true);
        			 }
        			 time_zone_control.addView(titemView);
        		 }
        		 timeZoneScreen.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			System.out.print("createActionHistoryDetailScreen");
		}
		
		if(timeZoneScreen.getVisibility()==View.VISIBLE){
			timeZoneScreen.setVisibility(View.GONE);
		}else{
			timeZoneScreen.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Back hides the topmost open overlay in a fixed order: zone list, detail, history, settings,
	 * left menu, right menu. The zone list opens over settings and the detail over history, so
	 * these are checked first. With nothing open it asks to exit; every Back press is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// on keycode back 
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			if(timeZoneScreen!=null && timeZoneScreen.getVisibility()==View.VISIBLE){
				timeZoneScreen.setVisibility(View.GONE);
				return true;
			}
			
			if(detailHistoryScreen!=null && detailHistoryScreen.getVisibility()==View.VISIBLE){
				detailHistoryScreen.setVisibility(View.GONE);
				return true;
			}
			if(historyScreen!=null && historyScreen.getVisibility()==View.VISIBLE){
				historyScreen.setVisibility(View.GONE);
				return true;
			}
			if(settingScreen!=null && settingScreen.getVisibility()==View.VISIBLE){
				settingScreen.setVisibility(View.GONE);
				return true;
			}
			   if(leftMenuContainer!=null && leftMenuContainer.getVisibility()==View.VISIBLE){
				   leftMenuContainer.setVisibility(View.GONE);
				   return true;
			   }
			   
			   if(rightMenuContainer!=null && rightMenuContainer.getVisibility()==View.VISIBLE){
				   rightMenuContainer.setVisibility(View.GONE);
				   return true;
			   }
			   
			   exitapp();
			   return true;
		   
		} 

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Asks for confirmation; on OK, System.exit ends the process.
	 */
	private void exitapp(){
		final InfoDialog info = new InfoDialog(MainActivity.this,1,
		 		getResources().getString(R.string.confirm_exit_app), null, getString(R.string.ok_label), getString(R.string.cancel_label));
		info.setInfoDialogListener(new InfoDialogListener() {

			@Override
			public void onClickOkButton(int id) {
				try {
					System.exit(-1);
					finish();
				} catch (Exception e) {
				}
				
			}

			@Override
			public void onClickCancelButton(int id) {
			}
		});
		info.show();
	}
	
	
	
	
	/**
	 * Toggles the left menu, closing the right one when opening; leftMenuContainer is built in
	 * onCreate, so it is non-null here.
	 */
	private void showLeftMenu(){
		if(leftMenuContainer.getVisibility()==View.VISIBLE){
    		leftMenuContainer.setVisibility(View.GONE);
		}else{
			leftMenuContainer.setVisibility(View.VISIBLE);
			if(rightMenuContainer !=null && rightMenuContainer.getVisibility()==View.VISIBLE){
				rightMenuContainer.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Called on each tick. While the setting screen is visible, it updates that screen's digits
	 * instead of the live clock, so the main clock stays frozen until settings close.
	 */
	private void setUpWorkingTimer(){
		long[] arrtime= getCurrentTime();
		int hour10 = (int) (arrtime[0]/10);
		int hour1 = (int) (arrtime[0]%10);
		int minute10 = (int) (arrtime[1]/10);
		int minute1 = (int) (arrtime[1]%10);
		int second10 = (int) (arrtime[2]/10);
		int second1 = (int) (arrtime[2]%10);
        
        
		if(this.settingScreen!=null && this.settingScreen.getVisibility()==View.VISIBLE){
			setCurrentTimeInSetting(arrtime[3], this.setting_timezone);
		}else{
			setTimeForDigital(hour10, hour1, minute10, minute1, second10, second1);
		}
		
	}
	
	/**
	 * Replaces any pending timer with a new one-shot task due in 700 ms; each tick calls this
	 * again, so the chain goes on until isStopped is set or the timer is cancelled.
	 */
	public  void startRefreshTimer(){
		cancelRefreshTimer();
		timerControlViewsRefresh = new Timer(); 
		timerControlViewsRefresh.schedule(new MyTimerTask(), 700);		
	}
	
	/**
	 * Safe to call with no timer pending; afterwards the field is null.
	 */
	public  void cancelRefreshTimer(){
		if(timerControlViewsRefresh!=null){
			timerControlViewsRefresh.cancel();
			timerControlViewsRefresh.purge();
		}
		timerControlViewsRefresh = null; 
	}
	
	
	/**
	 * run executes on the Timer's thread, so view work is posted to the UI thread.
	 */
	class MyTimerTask extends TimerTask
	 {
	  public void run() 
	  {
		  if(isStopped){
			  return;
		  }
		  runOnUiThread(new Runnable()
	      {
	       public void run() 
	       {
	    	   setUpWorkingTimer();
	    	   // The next tick is scheduled only after this redraw, so redraws never overlap.
	    	   startRefreshTimer();
	       }
	   });
	  }
	 }
	
	/**
	 * Enables only Stop, draws the current time on both clocks and stores it as the start, then
	 * copies the start to the selected horse's row.
	 */
	private void doStartTimer(){
		btnStartTimer.setEnabled(false);
		btnStopTimer.setEnabled(true);
	
		long[] arrtime= getCurrentTime();

        
        startedTime = System.currentTimeMillis();
        
		int hour10 = (int) (arrtime[0]/10);
		int hour1 = (int) (arrtime[0]%10);
		int minute10 = (int) (arrtime[1]/10);
		int minute1 = (int) (arrtime[1]%10);
		int second10 = (int) (arrtime[2]/10);
		int second1 = (int) (arrtime[2]%10);
		
		setTimeForDigital(hour10, hour1, minute10, minute1, second10, second1);
		
		// Joins the six digits, so 9:05:03 becomes "09:05:03".
		startTimeStr1 = String.format("%s%s:%s%s:%s%s", hour10, hour1, minute10, minute1, second10, second1);
		startTimeStr2 = String.format("%s%s:%s%s:%s%s", hour10, hour1, minute10, minute1, second10, second1);
		
		startTimeStr = startTimeStr1;
		setTimeForStart( hour10, hour1, minute10, minute1, second10, second1);
		
        
		
		
		isStopped = false;
		startRefreshTimer();
		
		// With no horse selected, only the activity fields keep the start.
		if(globalhorsenumber!=null){
			if(globalhorsenumber.length()>0){
				for(int i=0; i<txtResultLogs.getChildCount(); i++){
					if(txtResultLogs.getChildAt(i) instanceof HorseItemView){
						HorseItemView view = (HorseItemView)txtResultLogs.getChildAt(i);
						if(view.globalhorsenumber.equals(globalhorsenumber)){
							view.startTimeStr = startTimeStr;
							view.setting_timezone = setting_timezone;
							view.startedTime = startedTime;
							// runningmode 0 marks this horse as running; doStopTimer sets it back
							// to 1. Only the first row with this number is updated.
							view.runningmode = 0;
							return;
						}
					}
				}
			}
		}
	}
	
	private void setTimeForStart(int hour10, int hour1, int minute10,int minute1, int second10, int second1){
		loadBitMaps(btnTimerSecond2,0,second1);
		loadBitMaps(btnTimerSecond1,0, second10);		
		loadBitMaps(btnTimerMinutes2,0,minute1);
		loadBitMaps(btnTimerMinutes1,0, minute10);		
		loadBitMaps(btnTimerHour2,0,hour1);
		loadBitMaps(btnTimerHour1,0, hour10);
		

	}
	
	private void setTimeForDigital(int hour10, int hour1, int minute10,int minute1, int second10, int second1){
		loadBitMaps(btnTimerDigitalSecond2,1,second1);
		loadBitMaps(btnTimerDigitalSecond1,1, second10);		
		loadBitMaps(btnTimerDigitalMinutes2,1,minute1);
		loadBitMaps(btnTimerDigitalMinutes1,1, minute10);		
		loadBitMaps(btnTimerDigitalHour2,1,hour1);
		loadBitMaps(btnTimerDigitalHour1,1, hour10);
	}
	private void setTimeForElapsed(int hour10, int hour1, int minute10,int minute1, int second10, int second1){
		
		loadBitMaps(btnTimerElapsedSecond2,1,second1);
		loadBitMaps(btnTimerElapsedSecond1,1, second10);		
		loadBitMaps(btnTimerElapsedMinutes2,1,minute1);
		loadBitMaps(btnTimerElapsedMinutes1,1, minute10);		
		loadBitMaps(btnTimerElapsedHour2,1,hour1);
		loadBitMaps(btnTimerElapsedHour1,1, hour10);
	}
	
	/**
	 * Computes the current time the same way getCurrentTime does, shows it as the stop time,
	 * enables only Start, then works out the elapsed time and records it.
	 */
	private void doStopTimer(){
		mStartCal = Calendar.getInstance();
		long hours, minutes, seconds, timein ;
		 long timestamp  = System.currentTimeMillis();
		 if(setting_timezone==2){
			 timestamp = setting_starttime + (-setting_settime + SystemClock.elapsedRealtime());
		 }
		timein = timestamp + setting_miliseconds;
		// Wall clock, like startedTime, so the elapsed seconds use the same source whatever the
		// clock mode.
		stoppedtime = System.currentTimeMillis();
		
		Date date = new Date(timein);
		mStartCal.setTime(date);
		if(setting_timezone==0){
			mStartCal.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		
		// START & STOP
		hours = mStartCal.get(Calendar.HOUR_OF_DAY);
        minutes = mStartCal.get(Calendar.MINUTE);
        seconds =  mStartCal.get(Calendar.SECOND);
		
		int hour10 = (int) (hours/10);
		int hour1 = (int) (hours%10);
		int minute10 = (int) (minutes/10);
		int minute1 = (int) (minutes%10);
		int second10 = (int) (seconds/10);
		int second1 = (int) (seconds%10);
		
		stopTimeStr = String.format("%s%s:%s%s:%s%s", hour10, hour1, minute10, minute1, second10, second1);
		// The stop time replaces the start time in the same digit views.
		setTimeForStart( hour10, hour1, minute10, minute1, second10, second1);
		
		 mStartCal = Calendar.getInstance();
		
		btnStopTimer.setEnabled(false);
		btnStartTimer.setEnabled(true);
		
		if(stoppedtime>0){
			// With a horse selected, the elapsed time runs from that row's own start, so each
			// horse keeps its own start time.
			if(this.globalhorsenumber.length()>0){
				for(int i=0; i<txtResultLogs.getChildCount(); i++){
					if(txtResultLogs.getChildAt(i) instanceof HorseItemView){
						HorseItemView view = (HorseItemView)txtResultLogs.getChildAt(i);
						if(view.globalhorsenumber.equals(globalhorsenumber)){
							
							view.runningmode=1;
							view.setting_timezone = setting_timezone;
							view.stopTimeStr = stopTimeStr;
							// Example: 3,725,000 ms gives 3725 s, so hours = 1, minutes = 2,
							// seconds = 5 and "01:02:05" is shown and stored.
							this.elapsed = (stoppedtime - view.startedTime) / 1000; 
							
							// elapsed time

					        hours = (int) (elapsed - (elapsed % 3600))/3600;
					        minutes = (int) (elapsed - hours*3600)/60;
					        seconds = (int) (elapsed - hours*3600 - minutes*60);
					        
					        hour10 = (int) (hours/10);
							hour1 = (int) (hours%10);
							minute10 = (int) (minutes/10);
							minute1 = (int) (minutes%10);
							second10 = (int) (seconds/10);
							second1 = (int) (seconds%10);
							setTimeForElapsed(hour10, hour1, minute10, minute1, second10, second1);
							 	
							 // set elapsed TIme
					    	 String elapsedtimestr = String.format("%s%s:%s%s:%s%s", hour10, hour1, minute10, minute1, second10, second1);
					    	 if(datasource!=null){
									try {
										 // The record uses the row's own start, stop and mode; a
										 // failure is only printed, and the elapsed digits are
										 // already set.
										 datasource.createAction( view.startTimeStr, view.stopTimeStr, elapsedtimestr, view.setting_timezone, view.globalhorsenumber); 
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							// Only the first row with this number is used.
							break;
						}
					}
				}
			}else{
				// With no horse selected, this uses the activity's start and the strings set by
				// doStartTimer.
				this.elapsed = (stoppedtime - startedTime) / 1000; 
				
				// elapsed time

		        hours = (int) (elapsed - (elapsed % 3600))/3600;
		        minutes = (int) (elapsed - hours*3600)/60;
		        seconds = (int) (elapsed - hours*3600 - minutes*60);
		        
		        hour10 = (int) (hours/10);
				hour1 = (int) (hours%10);
				minute10 = (int) (minutes/10);
				minute1 = (int) (minutes%10);
				second10 = (int) (seconds/10);
				second1 = (int) (seconds%10);
				setTimeForElapsed(hour10, hour1, minute10, minute1, second10, second1);
				 
				 // set elapsed TIme
		    	 String elapsedtimestr = String.format("%s%s:%s%s:%s%s", hour10, hour1, minute10, minute1, second10, second1);
		    	 if(datasource!=null){
						try {
							 datasource.createAction( startTimeStr, stopTimeStr, elapsedtimestr, setting_timezone, globalhorsenumber); 
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
			}
		}
	}
	
	
	/**
	 * Clears only the elapsed digits and values; the start and stop digits and any saved records
	 * stay.
	 */
	private void doResetTimer(){
		elapsed = 0;
		stoppedtime = 0;
		setTimeForElapsed(0, 0, 0, 0, 0, 0);
	}
	
	
	/**
	 * Acts only on the five main-screen buttons. Overlay roots also route here and fall through,
	 * so their clicks are consumed without action.
	 */
	@Override
	public void onClick(View view) {
		
		if(view.getId()==R.id.btnShowListHorse){
			createRightMenu();
		}else if(view.getId()==R.id.btnTopMenu){
			showLeftMenu();
		}else if(view.getId()==R.id.btnStartTimer){
			doStartTimer();
		}else if(view.getId()==R.id.btnStopTimer){
			doStopTimer();
		}else if(view.getId()==R.id.btnResetTimer){
			doResetTimer();
		}
	}
	
	/**
	 * After confirmation, deletes the first loaded action with this id from the table and the
	 * shown list. Only rows loaded by the last history opening are searched.
	 */
	@Override
	public void doClickOnActionMenu(final long id) {

		final InfoDialog confirm = new InfoDialog(MainActivity.this,1,
		 		getResources().getString(R.string.confirm_delete_message), null, getString(R.string.ok_label), getString(R.string.cancel_label));
		confirm.setInfoDialogListener(new InfoDialogListener() {

		@Override
		public void onClickOkButton(int dialogId) {
			
			for (int x = 0; x < mActions.size(); ++x)
			{
				ActionObject ac = mActions.get(x);
				if(ac.id!=id){
					continue;
				}
				datasource.deleteAction(ac);
    			mActions.remove(x);
    			mAdapter.notifyDataSetChanged();
		    	break;
			}
			
			
    		
		}

		@Override
		public void onClickCancelButton(int dialogId) {
			
		}
	});
		confirm.show();
	}
	
	/**
	 * id indexes timeZones. This switches to mode 0 with the parsed offset and clears the mode-2
	 * fields.
	 */
	@Override
	public void onSetTimeZone(int id) {
		long miliseconds = Common.parseMiliSecondsUTCTime(timeZones[id]);
		saveTimezoneSetting(0, miliseconds,0,0, id);
		// Previews now plus the offset, read as UTC, as getCurrentTime will show it.
		setCurrentTimeInSetting(System.currentTimeMillis() + miliseconds, 0);
		setStickSetting(0);
		// Clears the tick on every zone row.
		for(int i=0; i<time_zone_control.getChildCount(); i++){
			TimeZoneItemView view = (TimeZoneItemView)time_zone_control.getChildAt(i);
			view.updateStick(false);
		}
	}

}
