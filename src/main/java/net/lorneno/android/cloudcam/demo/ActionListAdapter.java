package net.lorneno.android.cloudcam.demo;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The running-tasks list; rows are tagged with a ListItemHolder. Items are matched by title, so
 * each feature is listed once.
 */
class ActionListAdapter extends BaseAdapter {
	final Context context;
	private final List<ActionItem> items = new ArrayList<ActionItem>();

	ActionListAdapter(Context context) {
		this.context = context;
	}

	void addItem(ActionItem item) {
		if(item != null && findItem(item.getTitle()) == null)
			items.add(item);
	}

	void removeItem(ActionItem item) {
		if(item != null)
			items.remove(findItem(item.getTitle()));
	}

	ActionItem findItem(String title) {
		for(ActionItem item : items) {
			if(item.getTitle().equals(title))
				return item;
		}
		return null;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
			ListItemHolder holder = new ListItemHolder();
			holder.label = (TextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(holder);
		}
		ActionItem item = items.get(position);
		TextView label = ((ListItemHolder) convertView.getTag()).label;
		label.setText(item.getTitle());
		label.setCompoundDrawablesWithIntrinsicBounds(item.drawableId, 0, 0, 0);
		label.setEnabled(item.selected);
		return convertView;
	}
}
