/*
 * Compares BankData by sort letter. "#" entries go after all others, two "#" entries tie, and the
 * rest compare as plain strings.
 */
package com.bridevio.expert.sortlistview;

import com.bridevio.expert.list.data.BankData;

import java.util.Comparator;

/**
 * Orders banks by their sort letter, A to Z, with "#" last.
 */
public class PinyinComparator_Address implements Comparator<BankData> {

	@Override
	public int compare(BankData o1, BankData o2) {
		String l1 = o1.getSortLetters();
		String l2 = o2.getSortLetters();
		boolean other1 = "#".equals(l1);
		boolean other2 = "#".equals(l2);
		if (other1 || other2) {
			// For example, "#" against "B" gives 1, so "#" sorts after "B".
			return other1 == other2 ? 0 : (other1 ? 1 : -1);
		}
		// Plain String order, so here both letters must be non-null.
		return l1.compareTo(l2);
	}
}
