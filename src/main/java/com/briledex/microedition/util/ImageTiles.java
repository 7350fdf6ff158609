package com.briledex.microedition.util;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Abstract, so it cannot be instantiated; its only field is static.
 */
public abstract class ImageTiles {
	/**
	 * The sheet's hashCode and tile size to its array of cut tiles.
	 */
	private static Hashtable tileCache = new Hashtable();

	/**
	 * Cuts a sheet into mutable tile images, row by row, once per sheet and tile size.
	 */
	public static Image[] getTiles(Image sheet, int tileWidth, int tileHeight) {
		String sheetKey = sheet.hashCode() + " " + tileWidth + "x" + tileHeight;
		if (tileCache.containsKey(sheetKey)) {
			return (Image[]) tileCache.get(sheetKey);
		}
		Image[] tiles = new Image[(sheet.getWidth() / tileWidth) * (sheet.getHeight() / tileHeight)];
		for (int i = 0; i < tiles.length; i++) {
			tiles[i] = Image.createImage(tileWidth, tileHeight);
			ImageTransform.drawTile(tiles[i].getGraphics(), sheet, tileWidth, tileHeight, i, Sprite.TRANS_NONE);
		}
		tileCache.put(sheetKey, tiles);
		return tiles;
	}
}
