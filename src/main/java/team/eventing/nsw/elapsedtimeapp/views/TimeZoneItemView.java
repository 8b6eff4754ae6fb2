/*
 * One selectable time zone row. It shows the given label, and on tap it passes its construction
 * index to MainActivity.onSetTimeZone and shows its marker. updateStick lets the caller hide the
 * marker on rows that are no longer selected.
 */
package team.eventing.nsw.elapsedtimeapp.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import team.eventing.nsw.elapsedtimeapp.MainActivity;
import team.eventing.nsw.elapsedtimeapp.R;

public class TimeZoneItemView extends LinearLayout
{
    ImageView btnTimeZoneStick;
    private MainActivity _context;
	
	/**
	 * indx is final so the click listener can capture it; it identifies this row's zone to the
	 * activity.
	 */
	public TimeZoneItemView(Context context, String timezone, final int indx)
    {
        super(context);
        
        _context = (MainActivity)context;
        
        View view = LayoutInflater.from(context).inflate(R.layout.timezone_item, this, true);
        
        TextView txtTimeZoneLabel = (TextView)view.findViewById(R.id.txtTimeZoneLabel);
        txtTimeZoneLabel.setText(timezone);
        
        btnTimeZoneStick = (ImageView)view.findViewById(R.id.btnTimeZoneStick);

        view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				_context.onSetTimeZone(indx);
				
				btnTimeZoneStick.setVisibility(View.VISIBLE);
			}
		});
    }
	
	public void updateStick(boolean val)
	{
		if (val == true)
			btnTimeZoneStick.setVisibility(View.VISIBLE);
		else
			btnTimeZoneStick.setVisibility(View.INVISIBLE);
	}
}
