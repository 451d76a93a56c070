/*
 * Supplies a list with one row per entry in fonts, showing a fixed sample text in that font. A
 * row's layout is inflated and its TextView looked up only when no recycled view is passed in, and
 * a ViewHolder kept as the view's tag carries the TextView to later binds. On every bind the
 * typeface is loaded again from the app's assets by file name.
 */
package com.meldeto;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dream.view.pipframe.R;

public class FontAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;

	/**
	 * Names are looked up relative to the assets root; the array order sets each row's position
	 * and the row count.
	 */
	private final String[] fonts = { "SKETCHYCOMIC.TTF", "adrip.ttf",
			"ANVIL.ttf", "blow.ttf", "Buffied.ttf", "SNAP.ttf", "babybloc.ttf",
			"batmfa.ttf", "brannbollfet.ttf", "calphi.ttf", "caviardreams.ttf",
			"cheri.ttf", "chinrg.ttf", "floralie.ttf", "gisele.ttf",
			"goodfoot.ttf", "halohandletter.ttf", "hand_writing_mutlu.ttf",
			"handsean.ttf", "ihatcs.ttf", "jester.ttf", "josheoriginal.ttf",
			"korean_calligraphy.ttf"

	};

	private final String[] fontforList = { "baby blocks", "batman",
			"brannbollfet", "calphi", "caviar dreams", "cheri", "chinrg",
			"floralie", "gisele", "good foot", "hand letter", "hand writing",
			"hand sean", "i hate cs", "jester", "joshe", "korean calligraphy",
			"lucky penny", "ott trial", "simple life", "tabitha",
			"wildflowers n wings"

	};

	public FontAdapter(Context con) {
		context = con;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return fonts.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position itself, not the font file name.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Inflation and the TextView lookup happen only for a new row; a recycled row gets its
		// holder back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_icon_text, null);

			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.fontTextType);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Builds a new Typeface on every bind, including for recycled rows; each name must exist
		// under assets or this call fails.
		Typeface tf = Typeface.createFromAsset(context.getAssets(), fonts[position]);
		holder.text.setTypeface(tf);
		holder.text.setText("Hi Buddy");

		return convertView;
	}
}
