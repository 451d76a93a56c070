package com.meldeto;

import android.widget.TextView;

/**
 * Holds a font row's views, kept in the row's tag by FontAdapter.
 */
class ViewHolder {
	TextView text;
}
