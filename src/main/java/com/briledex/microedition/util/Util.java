package com.briledex.microedition.util;

public class Util {
	/*
	 * Returns true if the two sets of ranges have any overlap. No range can be negative (left border <= right border).
	 */
	public static boolean rangesOverlap(int r1a, int r1b, int r2a, int r2b) {
		// b is a length added to a, and touching ends count, so (0,10) and (10,5) overlap.
		if (r1a <= r2a+r2b && r1a+r1b >= r2a) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Each rectangle is given as x, y, width, height.
	 */
	public static boolean rectsOverlap(int r1a, int r1b, int r1c, int r1d, int r2a, int r2b, int r2c, int r2d) {
		if (rangesOverlap(r1a, r1c, r2a, r2c) && rangesOverlap(r1b, r1d, r2b, r2d)) {
			return true;
		} else {
			return false;
		}
	}
}
