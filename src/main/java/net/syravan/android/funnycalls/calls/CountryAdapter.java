/*
 * Adapts a list of Country items to rows that show the name and the dialing code, and highlights
 * the selected country. It also indexes fast-scroll sections by the uppercased first letter of
 * each name. The constructor walks the list once and records the first position of each letter in
 * order of first appearance. It then copies the letters into both sections and sectionLetters,
 * which the SectionIndexer methods read. With a list sorted by name, the sections come out
 * alphabetical.
 */
package net.syravan.android.funnycalls.calls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;

import net.syravan.android.funnycalls.bean.Country;
import net.syravan.android.funnycalls.darkfather.R;

public class CountryAdapter extends ArrayAdapter<Country> implements SectionIndexer {

	/**
	 * Section labels returned to the list view; same order as sectionLetters.
	 */
	String[] sections;
    /**
     * Maps each letter to the index of its first country; LinkedHashMap keeps insertion order, so
     * the key order follows the list.
     */
    HashMap<String, Integer> sectionPositions;
    private ArrayList<String> sectionLetters;

	private Country selectedCountry;

	public CountryAdapter(Context context, ArrayList<Country> itemsList, Country selectedCountry) {
		super(context, R.layout.list_item, itemsList);
		if(selectedCountry != null) {
			this.selectedCountry = selectedCountry;
		}
		final Locale currentLocale = context.getResources().getConfiguration().locale;

    	sectionPositions = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < itemsList.size(); i++) {
        	// Every name must be non-empty, since substring(0, 1) throws on an empty string.
        	String upperSelection = itemsList.get(i).getCountry().substring(0, 1);
            if(currentLocale != null) {
            	upperSelection = upperSelection.toUpperCase(currentLocale);
            } else {
            	upperSelection = upperSelection.toUpperCase();
            }
            // Only the first occurrence is kept: names Albania, Algeria, Belgium give A→0 and B→2.
            if (!sectionPositions.containsKey(upperSelection)) {
                sectionPositions.put(upperSelection, i);
            }
        }

        Set<String> sectionLetters = sectionPositions.keySet();
        this.sectionLetters = new ArrayList<String>(sectionLetters);
        sections = new String[this.sectionLetters.size()];
        this.sectionLetters.toArray(sections);
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Get the data item for this position
		Country item = getItem(position);
		// Check if an existing view is being reused, otherwise inflate the view
		ViewHolder viewHolder; // view lookup cache stored in tag

		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item, parent, false);

			viewHolder.countryName = (TextView) convertView.findViewById(R.id.tvListCountry);
			viewHolder.countryCode = (TextView) convertView.findViewById(R.id.tvListCountryCode);
			
			convertView.setTag(viewHolder);
		} else {
			// View is being recycled, retrieve the viewHolder object from tag
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Populate the data into the template view using the data object
		
		if(selectedCountry != null && selectedCountry.getCountryCode().equals(item.getCountryCode())
				&& selectedCountry.getCountryIso().equals(item.getCountryIso())) {
			// Matching uses both dialing code and ISO, because one code can belong to several
			// countries. Both branches set colors, since a recycled row would otherwise keep the
			// highlight of the country it showed before.
			convertView.setBackgroundColor(0xFF53C1F3);
			viewHolder.countryName.setTextColor(0xFFFFFFFF);
		} else {
			convertView.setBackgroundColor(0xFFFFFFFF);
			viewHolder.countryName.setTextColor(0xFF8899A6);
		}
		viewHolder.countryName.setText(item.getCountry());
		viewHolder.countryCode.setText(item.getCountryCode());
		// Return the completed view to render on screen
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	public int getPositionForSection(int sectionIndex) {
        // With the example above, section 1 (B) gives position 2; an index outside sections
        // throws.
        return sectionPositions.get(sections[sectionIndex]);
    }

	public int getSectionForPosition(int position) {
        String upperSelection = getItem(position).getCountry().substring(0, 1);
        // indexOf returns -1 when the uppercased letter is not among the recorded sections.
        return sectionLetters.indexOf(upperSelection.toUpperCase());
    }

	public Object[] getSections() {
        return sections;
    }

	/**
	 * Caches a row's two text views in its tag, so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		TextView countryName;
		TextView countryCode;
	}
}
