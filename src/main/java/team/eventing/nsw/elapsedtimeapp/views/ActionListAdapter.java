/*
 * Backs a ListView with a list of ActionObject rows, numbered from 1 in display order. getView
 * reuses a recycled ActionItemView when it gets one and refreshes it through updateValue, so a
 * reused row does not keep showing its previous action.
 */
package team.eventing.nsw.elapsedtimeapp.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import team.eventing.nsw.elapsedtimeapp.objects.ActionObject;

public class ActionListAdapter extends BaseAdapter
{
	/**
	 * Public, and replaced by the second constructor or by setListItems, which keep the caller's
	 * list by reference.
	 */
	public List<ActionObject> mItems = new LinkedList<ActionObject>();
	private Context mContext;
	
	public ActionListAdapter(Context context)
	{
		mContext = context;
		mItems.clear();
	}
	
	public ActionListAdapter(Context context, List<ActionObject> items)
	{
		mContext = context;
		mItems = items;
	}
	
	public Object getItem(int position) {
		return mItems.get(position);
	}
	
	public void insert(int position, ActionObject item)
	{
		int totalItemSize = mItems.size();
		// Positions past the end are clamped to the end, so insert(99, x) on three items adds at
		// index 3; a negative position still throws.
		int pos = (position > totalItemSize ? totalItemSize : position);
		mItems.add(pos, item);
	}
	
	public void addItem(ActionObject item)
	{
		// contains uses ActionObject equality, which is identity because ActionObject does not
		// override equals, so two objects for the same row are both added.
		if (!mItems.contains(item))
			mItems.add(item);
	}
	
	public void removeItem(ActionObject item)
	{
		if (mItems.contains(item))
			mItems.remove(item);
	}
	
	/**
	 * Unlike clear, this does not notify the list; call notifyDataSetChanged afterwards.
	 */
	public void setListItems(ArrayList<ActionObject> items)
	{
		mItems = items;
	}
	
	public void clear()
	{
		if (mItems != null)
		{
			mItems.clear();
			notifyDataSetChanged();
		}
	}
	
	public int getCount() {
		return mItems.size();
	}
	
	public long getItemId(int position) {
		// The position doubles as the item id, so ids shift when items are inserted or removed.
		return position;
	}
	
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
    {
		ActionObject act = mItems.get(position);

        ActionItemView itemView;
        if (convertView == null)
        {
            itemView = new ActionItemView(mContext, act, position + 1);
        }
        else
        {
            itemView = (ActionItemView) convertView;
        }
        
        itemView.updateValue(act, position + 1);
        
        return itemView;
    }
}
