/*
 * A RelativeLayout base with an empty onBackKeyboard hook that subclasses may override.
 */
package team.eventing.nsw.elapsedtimeapp.views;

import android.content.Context;
import android.widget.RelativeLayout;

public class BaseChildLayout extends RelativeLayout 
{
	
	public BaseChildLayout(Context context) {
		super(context);
	}
	
	public void onBackKeyboard(RelativeLayout layout)
	{
		
	}
}
