/*
 * A "more" row in the horse list; tapping it calls MainActivity.showNextHorse with the startIndex
 * value current at tap time.
 */
package team.eventing.nsw.elapsedtimeapp.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import team.eventing.nsw.elapsedtimeapp.MainActivity;
import team.eventing.nsw.elapsedtimeapp.R;

public class MoreHorseItemView extends LinearLayout
{
    /**
     * Public and read at tap time, so a change after construction takes effect on the next tap.
     */
    public int startIndex;
    private MainActivity _context;
	
	public MoreHorseItemView(Context context, int indx)
    {
        super(context);
        
        startIndex = indx;
        
    	_context = (MainActivity)context;
        
        View view = LayoutInflater.from(context).inflate(R.layout.more_item, this, true);
        
        view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				_context.showNextHorse(startIndex);
			}
		});
    }
}
