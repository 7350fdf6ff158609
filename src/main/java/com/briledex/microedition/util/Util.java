package com.briledex.microedition.util;

public class Util {
	/*
	 * Returns true if the two sets of ranges have any overlap. No length can be negative.
	 */
	public static boolean rangesOverlap(int start1, int length1, int start2, int length2) {
		// Each range is a start and a length, and touching ends count, so (0,10) and (10,5) overlap.
		if (start1 <= start2+length2 && start1+length1 >= start2) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Each rectangle is given as x, y, width, height.
	 */
	public static boolean rectsOverlap(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2) {
		if (rangesOverlap(x1, width1, x2, width2) && rangesOverlap(y1, height1, y2, height2)) {
			return true;
		} else {
			return false;
		}
	}
}
