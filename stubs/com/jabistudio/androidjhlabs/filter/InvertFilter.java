/*
 * Stand-in for the Android port of the JH Labs filters: com.jhlabs' InvertFilter does the work.
 */
package com.jabistudio.androidjhlabs.filter;

import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;

public class InvertFilter extends com.jhlabs.image.InvertFilter {

	public int[] filter(int[] src, int width, int height) {
		return AndroidUtils.filter(this, src, width, height);
	}
}
