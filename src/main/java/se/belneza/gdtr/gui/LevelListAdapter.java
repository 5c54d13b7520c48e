/*
 * Backs a list of levels grouped under header rows. Keys 0..lastKey in a sparse array each hold a
 * LevelEntry or null, and a null key is drawn as a header that shows the pack name of the entry
 * right after it. The constructor puts null at key 0, so a fresh adapter starts with a header, and
 * addLevel appends at the next key, where null starts a new section. Three view types separate
 * headers, plain rows, and rows with a time and star icon. notifyDataSetChanged hands the non-null
 * entries to LevelUnlocker before refreshing.
 */
package se.belneza.gdtr.gui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import se.belneza.gdtr.R;
import se.belneza.gdtr.LevelEntry;
import se.belneza.gdtr.LevelUnlocker;

public final class LevelListAdapter extends BaseAdapter {
	private SparseArray levels = new SparseArray();
	private Context context;
	/**
	 * Static, so it is shared by all instances, and each constructor resets it to 0.
	 */
	private static int lastKey = 0;
	/**
	 * Holds only the non-null entries, in insertion order, and is the list passed to
	 * LevelUnlocker.
	 */
	private List levelList = new ArrayList();

	public LevelListAdapter(Context context) {
		this.context = context;
		lastKey = 0;
		levels.put(0, null);
	}
	
	public final void addLevel(LevelEntry entry) {
		// Keys stay dense. On a fresh adapter, two addLevel calls give keys 0 (header), 1 and 2,
		// and getCount returns 3.
		lastKey++;
		levels.put(lastKey, entry);
		if (entry != null) //we don't add null levels
			levelList.add(entry);
	}
	
	public final int getCount() {
		return lastKey + 1;
	}
	
	public final Object getItem(int position) {
		return levels.get(position);
	}
	
	public final long getItemId(int position) {
		return position + 1;
	}
	
	public final int getItemViewType(int position) {
		LevelEntry entry = (LevelEntry) levels.get(position);
		// Returns 0 for headers, 2 for entries with a time text, and 1 otherwise. The result must
		// stay below getViewTypeCount() so that recycled views match their layout.
		return entry == null ? 0 : (entry.getTimeText() != null) ? 2 : 1;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LevelEntry entry = (LevelEntry) levels.get(position);
		View view;
		if (entry == null) {
			String pack;
			// Uses the following entry's pack name when that position exists and has one;
			// otherwise a default name is shown.
			if (levels.size() > (position + 1)) {
				LevelEntry tempEntry = (LevelEntry) levels.get(position + 1);
				if (tempEntry != null && tempEntry.packName != null)
					pack = tempEntry.packName;
				else
					pack = "Gravity Defied";
			} else pack = "Gravity Defied";
			if (convertView == null) { //header row showing the pack name of the following level
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.listhead, null);
			} else view = convertView;
			((TextView) view.findViewById(R.id.levelviewhead)).setText(pack);
		} else {
			String timeText = entry.getTimeText();
			boolean detailed = timeText != null;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (detailed)
					view = inflater.inflate(R.layout.detailedlistitem, null);
				else
					view = inflater.inflate(R.layout.listitem, null);
			} else view = convertView;
			TextView levelText = (TextView) view.findViewById(R.id.levelname);
			ImageView iconImg = (ImageView) view.findViewById(R.id.icon);
			levelText.setText(entry.getName());
			// Locked levels show a padlock and gray text, and skip the time and rating.
			if (entry.isLocked()) {
				iconImg.setImageResource(R.drawable.ic_list_padlock);
				levelText.setTextColor(Color.DKGRAY);
			} else {
				if (detailed) {
					((TextView) view.findViewById(R.id.leveldetails))
							.setText(timeText);
					levelText.setTextColor(Color.WHITE);
				} else {
					Resources r = context.getResources();
					levelText.setTextColor(r.getColor(R.color.listItemGreen));
				}
				int rating = entry.getStarRating();
				// Plain rows map to -1 and get the go icon. A rating outside 0..3 sets no icon, so
				// a recycled view keeps its previous image.
				switch (detailed ? rating : -1) {
				case 0:
					iconImg.setImageResource(R.drawable.ic_list_blank);
					break;
				case 1:
					iconImg.setImageResource(R.drawable.ic_list_stars1);
					break;
				case 2:
					iconImg.setImageResource(R.drawable.ic_list_stars2);
					break;
				case 3:
					iconImg.setImageResource(R.drawable.ic_list_stars3);
					break;
				case -1:
					iconImg.setImageResource(R.drawable.ic_list_go);
					break;
				}
			}
		}
		return view;
	}
	
	public final int getViewTypeCount() {
		return 3;
	}
	
	public final boolean isEnabled(int position) {
		// Header rows cannot be selected.
		return levels.get(position) == null ? false : super.isEnabled(position);
	}
	
	public final void notifyDataSetChanged() {
		// Unlocking runs on every refresh, before the base class notifies observers.
		LevelUnlocker.unlockLevels(levelList);
		super.notifyDataSetChanged();
	}

}
