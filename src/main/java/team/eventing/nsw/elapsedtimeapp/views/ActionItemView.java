/*
 * Renders one saved action as a list row. The row shows its position number, a name built from a
 * string template with the row id and an optional horse number, and the creation time in local
 * time or UTC. The delete image calls back into MainActivity with the id held in _id. updateValue
 * refreshes _id, so a reused row reports the action it now shows. The context must be a
 * MainActivity, or the cast in the constructor throws.
 */
package team.eventing.nsw.elapsedtimeapp.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import team.eventing.nsw.elapsedtimeapp.MainActivity;
import team.eventing.nsw.elapsedtimeapp.R;
import team.eventing.nsw.elapsedtimeapp.objects.ActionObject;
import team.eventing.nsw.elapsedtimeapp.utils.AppConstants;

public class ActionItemView extends LinearLayout
{
    /**
     * The row id of the action currently shown; the click listener reads it at click time, so
     * updating this field is enough when the view is reused.
     */
    private long _id;
    private MainActivity _context;
    private View view;

	@SuppressLint("SimpleDateFormat")
	public ActionItemView(Context context, ActionObject action, int indx)
    {
        super(context);
        
        _context = (MainActivity)context;
        _id = action.id;
        
        // With attachToRoot set to true, the layout is placed inside this LinearLayout and the
        // call returns this view, so later lookups search the inflated children.
        view = LayoutInflater.from(context).inflate(R.layout.action_result_item, this, true);

    	TextView txtCreatedDate = (TextView)view.findViewById(R.id.txtCreatedDate);
    	TextView txtActionName = (TextView)view.findViewById(R.id.txtActionName);
    	TextView txtActionID = (TextView)view.findViewById(R.id.txtActionID);
    	txtActionID.setText(String.valueOf(indx));
    	
    	String formatStr = getResources().getString(R.string.action_name_template);
    	
    	String horseInfo = "";
    	
    	// The horse suffix is added only for a non-empty number; for number "7" it is " - "
    	// followed by the horse template filled with "7".
    	if (action.horsenumber != null && action.horsenumber.length() > 0)
    	{
    		horseInfo = " - " + String.format(getResources().getString(R.string.horse_number_template), action.horsenumber);
    	}
    	
    	txtActionName.setText(String.format(formatStr, action.id) + horseInfo);

    	// A new formatter is built on each call; with no zone set it uses the device default, and
    	// timezone 0 switches it to UTC.
    	SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.DATE_FORMAT);
    	
    	if (action.timezone == 0) // if time zone is UTC time
    		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    	
    	// createddate is in epoch milliseconds, and DateFormat.format accepts the boxed Long as a
    	// time value.
    	txtCreatedDate.setText(sdf.format(action.createddate));
    	
    	ImageView btnImg = (ImageView)view.findViewById(R.id.btnDeleteAction);
    	btnImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				_context.doClickOnActionMenu(_id);
			}
		});
    }
    
    @SuppressLint("SimpleDateFormat")
	public void updateValue(ActionObject action, int indx)
    {
    	_id = action.id;
    	TextView txtCreatedDate = (TextView)view.findViewById(R.id.txtCreatedDate);
    	TextView txtActionName = (TextView)view.findViewById(R.id.txtActionName);
    	TextView txtActionID = (TextView)view.findViewById(R.id.txtActionID);
    	txtActionID.setText(String.valueOf(indx));
    	
    	String formatStr = getResources().getString(R.string.action_name_template);
    	String horseInfo = "";
    	
    	if (action.horsenumber != null && action.horsenumber.length() > 0)
    	{
    		horseInfo = " - " + String.format(getResources().getString(R.string.horse_number_template), action.horsenumber);
    	}
    	
    	txtActionName.setText(String.format(formatStr, action.id) + horseInfo);
    	
    	SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.DATE_FORMAT);
    	
    	if (action.timezone == 0) // if time zone is UTC time
    		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    	
    	txtCreatedDate.setText(sdf.format(action.createddate));
    }
}
