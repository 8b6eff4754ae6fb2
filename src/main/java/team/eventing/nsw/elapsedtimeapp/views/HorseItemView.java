/*
 * Shows one horse number as a selectable row with a marker image. Tapping the row reports the
 * label text and the current runningmode to MainActivity and shows the marker. updateStick sets
 * the marker from outside, so hiding it on other rows is up to the caller. The public fields hold
 * timing state for this horse and are read and written by code outside this class.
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

public class HorseItemView extends LinearLayout
{
    TextView txtHorseNumberLabel;
    ImageView btnHorseStick;
    /**
     * Starts at -1 and is passed to onSelectHorseItem on each tap, so the activity sees the mode
     * this horse has at that moment.
     */
    public int runningmode = -1;
    public String startTimeStr = "";
    public String stopTimeStr = "";
    public String elapsedtime = "";
    public int setting_timezone = 1;
    
    private MainActivity _context;
    
    public String globalhorsenumber = "";
    
    public long startedTime = 0;
    
	public HorseItemView(Context context, String horsenumber, int indx)
    {
        super(context);
        
        _context = (MainActivity)context;
        
        View view = LayoutInflater.from(context).inflate(R.layout.horse_item, this, true);
        
        txtHorseNumberLabel = (TextView)view.findViewById(R.id.txtHorseNumberLabel);
        txtHorseNumberLabel.setText(horsenumber);
        
        globalhorsenumber = horsenumber;
        
        btnHorseStick = (ImageView)view.findViewById(R.id.btnHorseStick);

        view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The number is read back from the label, not from globalhorsenumber; the
				// constructor sets the two to the same value.
				_context.onSelectHorseItem(txtHorseNumberLabel.getText().toString(), runningmode);
				
				btnHorseStick.setVisibility(View.VISIBLE);
			}
		});
    }
	
	public void updateStick(boolean val)
	{
		if (val == true)
			btnHorseStick.setVisibility(View.VISIBLE);
		else
			btnHorseStick.setVisibility(View.INVISIBLE);
	}
}
