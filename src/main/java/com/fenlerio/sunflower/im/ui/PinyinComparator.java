package com.fenlerio.sunflower.im.ui;

import com.fenlerio.sunflower.im.entity.SortModel;

import java.util.Comparator;

/**
 * Orders members by their sort letters, A to Z, with "#" (names that do not start with a letter)
 * after all letters.
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		boolean other1 = "#".equals(o1.getSortLetters());
		boolean other2 = "#".equals(o2.getSortLetters());
		if (other1 != other2) {
			return other1 ? 1 : -1;
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
