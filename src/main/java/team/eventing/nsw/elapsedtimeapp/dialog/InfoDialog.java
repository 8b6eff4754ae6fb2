/*
 * Shows a dialog with a title, a message and up to two buttons. The constructor inflates the
 * layout and caches its views, then fills in the text and the button colours. Each button reports
 * the code given at construction to the listener, if one is set, and then dismisses the dialog.
 * Button text colour depends on mIsError and, for the OK button, also on the code.
 */
package team.eventing.nsw.elapsedtimeapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import team.eventing.nsw.elapsedtimeapp.R;

public class InfoDialog extends Dialog {

	private Context mContext = null;
	/**
	 * Passed back unchanged to the listener from either button, so one listener can tell several
	 * dialogs apart.
	 */
	private int mCode;
	private TextView mTitle = null;
	private TextView mMessage = null;
	private Button mOK = null;
	private Button mCancel = null;
	private boolean mIsError = true;
	private InfoDialogListener mListener = null;
	
	
	public InfoDialog(Context context, int code, String title, String message, String okButtonTitle, String cancelButtonTitle)
	{
		super(context);
		setCancelable(true); 
		mContext = context;
		mCode = code;
		
		// initView must run before the setters, because they write into views that initView looks
		// up; with the order reversed those fields would still be null.
		initView();
		setTitle(title);
		setMessage(message);
		setOKButton(okButtonTitle);
		setCancelButton(cancelButtonTitle);
	}
	
	public void setInfoDialogListener(InfoDialogListener listener)
	{
		mListener = listener;
	}
	
	private void initView(){		
		// requestFeature has to come before setContentView, because the platform throws if a
		// window feature is requested after content is added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		setContentView(R.layout.info_dialog_layout);
		
		View btnCancel = findViewById(R.id.info_dlg_cancel_btn);
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is optional; with none set, the button only dismisses the dialog.
				if (mListener != null)
				{
					mListener.onClickCancelButton(mCode);
				}
				dismiss();
			}
		});
		
		View btnOK = findViewById(R.id.info_dlg_ok_btn);
		btnOK.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null)
				{
					mListener.onClickOkButton(mCode);
				}
				dismiss();
			}
		});
		
		View dialogLayout = findViewById(R.id.dialog_main_layout);
		dialogLayout.setBackgroundResource(R.drawable.success_dialog_bg);
		
		mTitle = (TextView)findViewById(R.id.info_dlg_title);
		mMessage = (TextView)findViewById(R.id.info_dlg_msg);
		mOK = (Button)findViewById(R.id.info_dlg_ok_btn);
		mCancel = (Button)findViewById(R.id.info_dlg_cancel_btn);
	}
	
	/**
	 * Writes into the layout's own title view rather than the window title, since initView removes
	 * the title bar.
	 */
	public void setTitle(String title){
        mTitle.setText(title);
    }
    
    public void setMessage(String msg){
    	mMessage.setText(msg);
    }
    
    public void setCancelButton(String title){
    	// A null or empty title hides the cancel button with GONE, so it takes no space and the
    	// dialog shows only the OK button.
    	if (title == null || title.equals(""))
    	{
    		mCancel.setVisibility(View.GONE);
    	}
    	else
    	{
    		mCancel.setText(title);
    		
    		if (mIsError)
    			mCancel.setTextColor(mContext.getResources().getColor(R.color.pink_color));
    		else
    			mCancel.setTextColor(mContext.getResources().getColor(R.color.green_success_color));
    	}
    }
    
    public void setOKButton(String title){
    	mOK.setText(title);
    	
    	if (mIsError)
		{
			mOK.setTextColor(mContext.getResources().getColor(R.color.pink_color));
		}
		else
		{
			// Even outside the error case, code 200 keeps the pink colour; every other code gets
			// green.
			if (mCode == 200)
				mOK.setTextColor(mContext.getResources().getColor(R.color.pink_color));
			else
				mOK.setTextColor(mContext.getResources().getColor(R.color.green_success_color));
		}
    }
}
