package com.briledex.microedition.util;

import java.util.Hashtable;

/**
 * Abstract, so it cannot be instantiated; its only field is static.
 */
public abstract class ImageTiles {
	private static Hashtable tileCache = new Hashtable();

}
