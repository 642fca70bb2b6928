/*
 * Backs a list view of guest feedback messages and chooses each row's layout from the item's id.
 * Items with id 0 use the guest layout; any other id uses the team reply layout. Each row shows
 * the item's getData value and its content on two lines. setItems swaps the backing list, and the
 * caller then has to call notifyDataSetChanged for the view to redraw.
 */
package com.evmeria.android.ilisten;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmeria.android.istory.R;

import java.util.List;

public   class FeedbackAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private List<GuestFeedback> items;
	
	
	public FeedbackAdapter(Context context,List<GuestFeedback> items) 
	{
		this.inflater=LayoutInflater.from(context);
		this.items=items;
		
	}
	
	@Override
	public int getCount()
	{
		// A null list reports zero rows, so the list view asks for no positions.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) 
	{
		return getItemAt(position);
	}

	public GuestFeedback getItemAt(int position)
	{
		return this.items.get(position);
	}
	
	public void setItems(List<GuestFeedback> items)
	{
		this.items=items;
	}
	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		GuestFeedback feedback = getItemAt(position);
		TextView textView;
		
		// A new view is inflated on every call and the passed convertView is not reused, so a row
		// always gets the layout that matches its own item.
		if(feedback.getId() == 0)
		{
			convertView=inflater.inflate( R.layout.guestbook_guest_item,  null);
			textView=(TextView) convertView.findViewById(R.id.user_feedback_tv);
			convertView.setTag(textView);		
		}
		else
		{
			convertView=inflater.inflate(R.layout.guestbook_team_item,  null);
			textView=(TextView) convertView.findViewById( R.id.team_reply_tv);
			convertView.setTag(textView);
		}
		
		textView.setText(feedback.getData() + "\n" + feedback.getContent());  
		
		return convertView;
	}

}
