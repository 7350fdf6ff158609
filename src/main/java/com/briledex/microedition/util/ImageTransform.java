/*
 * Builds mirrored and rotated copies of images by painting the source one pixel at a time through
 * a clip rectangle. It then draws single tiles of a tile sheet in any of the Sprite.TRANS_*
 * orientations. getVariant sits between drawTile and buildVariant and caches results only for
 * immutable images. buildVariant first tries a pre-made resource whose name comes from
 * setSourceName, and computes the transform only when that load yields nothing. Both caches are
 * static, keyed by image hashCode, and never emptied.
 */
package com.briledex.microedition.util;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public abstract class ImageTransform {
	/**
	 * Image hashCode (Integer) to an inner Hashtable of variant number (Integer) to finished
	 * Image; filled only for immutable sources.
	 */
	private static Hashtable variantCache = new Hashtable();
	/**
	 * Image hashCode to the resource name given to setSourceName; read by buildVariant to look for
	 * pre-made variant files.
	 */
	private static Hashtable sourceNames = new Hashtable();
	/**
	 * Returns a mirrored version of the image
	 * @param image
	 * @return Mirrored version of the image
	 */
	public static Image mirrorHorizontal(Image image) {
		Image ret = Image.createImage(image.getWidth(), image.getHeight());
		Graphics g = ret.getGraphics();
		// Each pass clips to column i and shifts the image so source column w-1-i lands there;
		// with w=4, i=0 draws at x=-3 and shows column 3.
		int x = -image.getWidth() + 1;
		for(int i=0;i<image.getWidth();i++) {
			g.setClip(i,0,1,image.getHeight());
			g.drawImage(image,x,0,Graphics.TOP|Graphics.LEFT);
			x += 2;
		}
		return ret;
	}
	/**
	 * Same one-line clip trick as mirrorHorizontal but by rows: destination row i shows source row
	 * h-1-i.
	 */
	public static Image mirrorVertical(Image image) {
		Image ret = Image.createImage(image.getWidth(), image.getHeight());
		Graphics g = ret.getGraphics();
		int y = -image.getHeight() + 1;
		for(int i=0;i<image.getHeight();i++) {
			g.setClip(0,i,image.getWidth(),1);
			g.drawImage(image,0,y,Graphics.TOP|Graphics.LEFT);
			y += 2;
		}
		return ret;
	}
	/**
	 * Output is h wide and w tall; each of the w*h draws clips to destination pixel (y,x), which
	 * receives source pixel (x, h-1-y).
	 */
	public static Image rotate90(Image image) {
		Image ret = Image.createImage(image.getHeight(), image.getWidth());
		Graphics g = ret.getGraphics();
		for(int x=0;x<image.getWidth();x++) {
			for(int y=0;y<image.getHeight();y++) {				
				g.setClip(y,x,1,1);
				g.drawImage(image,y-x,-(image.getHeight()-y)+1+x,Graphics.TOP|Graphics.LEFT);
			}
		}
		return ret;	
	}
	/**
	 * Destination pixel (x,y) receives source pixel (w-1-x, h-1-y), so with w=4 the draw at x=0 is
	 * offset by -3.
	 */
	public static Image rotate180(Image image) {
		Image ret = Image.createImage(image.getWidth(), image.getHeight());
		Graphics g = ret.getGraphics();
		for(int y=0;y<image.getHeight();y++) {
			for(int x=0;x<image.getWidth();x++) {
				g.setClip(x,y,1,1);
				g.drawImage(image,-image.getWidth()+2*x+1,-image.getHeight()+2*y+1,Graphics.TOP|Graphics.LEFT);
			}
		}
		return ret;	
	}
	/**
	 * Destination pixel (y,x) receives source pixel (w-1-x, y); output size is swapped as in
	 * rotate90.
	 */
	public static Image rotate270(Image image) {
		Image ret = Image.createImage(image.getHeight(), image.getWidth());
		Graphics g = ret.getGraphics();
		for(int x=0;x<image.getWidth();x++) {
			for(int y=0;y<image.getHeight();y++) {
				g.setClip(y,x,1,1);
				g.drawImage(image,-image.getWidth()+1+y+x,-y+x,Graphics.TOP|Graphics.LEFT);
			}
		}
		return ret;
	}
	/**
	 * Destination pixel (y,x) receives source pixel (w-1-x, h-1-y).
	 */
	public static Image mirrorRotate90(Image image) {
		Image ret = Image.createImage(image.getHeight(), image.getWidth());
		Graphics g = ret.getGraphics();
		for(int x=0;x<image.getWidth();x++) {
			for(int y=0;y<image.getHeight();y++) {				
				g.setClip(y,x,1,1);
				g.drawImage(image,-image.getWidth()+1+y+x,-image.getHeight()+1+y+x,Graphics.TOP|Graphics.LEFT);
			}
		}
		return ret;	
	}
	/**
	 * Offsets cancel so destination pixel (y,x) receives source pixel (x,y), a plain transpose of
	 * rows and columns.
	 */
	public static Image mirrorRotate270(Image image) {
		Image ret = Image.createImage(image.getHeight(), image.getWidth());
		Graphics g = ret.getGraphics();
		for(int x=0;x<image.getWidth();x++) {
			for(int y=0;y<image.getHeight();y++) {				
				g.setClip(y,x,1,1);
				g.drawImage(image,y-x,-y+x,Graphics.TOP|Graphics.LEFT);
			}
		}
		return ret;
	}

	public static Image getVariant(Image image, int imageVariant) {
		/*
		 * Since we can't read the contents of a mutable image, the best we can do is rebuild
		 * a new variant every possible time. However, if the image is not mutable (loaded as a file), 
		 * we can cache a variant once for a given set of variant settings.
		 */
		if (image.isMutable()) {
			return buildVariant(image,imageVariant);
		}
		// The key is the hashCode alone, so a cached variant is found again only through the same
		// hashCode.
		Integer sourceHash = new Integer(image.hashCode());
		Hashtable variantHashtable;
		Integer variantHash = new Integer(imageVariant);
		if (variantCache.containsKey(sourceHash)) {
			/* 
			 * We make the assumption that at variantCache[sourceHash], we will have a Hashtable, and
			 * never any other datatype.
			 */
			variantHashtable = (Hashtable) variantCache.get(sourceHash);
			if (!variantHashtable.containsKey(variantHash)) {
				Image variantImage = buildVariant(image,imageVariant);
				variantHashtable.put(variantHash, variantImage);
				return variantImage;
			} else {
				/*
				 * Just return this image, which represents (sourceHash,variantHash)
				 */
				return (Image) variantHashtable.get(variantHash);
			}
		} else {
			/*
			 * The data in the variantCache[sourceHash] is undefined, or at least 1 level
			 * deeper, we have no variants for this base image. 
			 */
			variantHashtable = new Hashtable();
			variantCache.put(sourceHash, variantHashtable);
			// The empty inner table now exists, so this second call takes the branch above and
			// builds and stores the variant.
			return getVariant(image, imageVariant);
		}
	}
	/**
	 * Returns a loaded file variant when a name is registered and the load succeeds; otherwise
	 * computes the transform, or returns the same image object for TRANS_NONE.
	 */
	private static Image buildVariant(Image image, int imageVariant) {
		Integer sourceHash = new Integer(image.hashCode());
		Image variantImage;
		if (sourceNames.containsKey(sourceHash)) {
			variantImage = loadVariant((String) sourceNames.get(sourceHash), imageVariant);
			if (variantImage != null) {
				return variantImage;
			}
		}
		/*
		 *  Icky switch statement.
		 */
		switch (imageVariant) {
		// The Sprite.TRANS_* values that drawTile passes through. Any other number returns the
		// image unchanged.
		default:
		case Sprite.TRANS_NONE:
			return image;
		// A mirror followed by a half turn equals a top-to-bottom flip, hence mirrorVertical.
		case Sprite.TRANS_MIRROR_ROT180:
			return ImageTransform.mirrorVertical(image);
		case Sprite.TRANS_MIRROR:
			return ImageTransform.mirrorHorizontal(image);
		case Sprite.TRANS_ROT180:
			return ImageTransform.rotate180(image);
		case Sprite.TRANS_MIRROR_ROT270:
			return ImageTransform.mirrorRotate270(image);
		case Sprite.TRANS_ROT90:
			return ImageTransform.rotate90(image);
		case Sprite.TRANS_ROT270:
			return ImageTransform.rotate270(image);
		case Sprite.TRANS_MIRROR_ROT90:
			return ImageTransform.mirrorRotate90(image);
		}
	}
	/**
	 * Derives a sibling resource name from the source name and variant suffix, for example
	 * "tiles.png" with TRANS_ROT90 becomes "tiles_ROT90.png".
	 */
	private static Image loadVariant(String sourceName, int imageVariant) {
		try {
			StringBuffer variantName;
			int dotIndex;
			String baseName = sourceName;
			String fileExtension = "";
			// Requiring the dot past index 0 keeps a name like ".png" whole as the base; a
			// trailing dot as in "a." gives base "a" and no extension.
			if ((dotIndex = sourceName.lastIndexOf('.')) > 0) {
				baseName = sourceName.substring(0,dotIndex);
				if (dotIndex+1 < sourceName.length()) {
					fileExtension = "." + sourceName.substring(dotIndex+1);
				}
			}
			switch (imageVariant) {
			default:
			case Sprite.TRANS_NONE:
				// TRANS_NONE or an unknown number gives null, so buildVariant uses its own switch.
				return null;
			case Sprite.TRANS_MIRROR_ROT180:
				variantName = new StringBuffer(baseName).append("_MIRROR_ROT180").append(fileExtension);
				// Prints each attempted resource name to standard error before loading.
				System.err.println(variantName.toString());
				return Image.createImage(variantName.toString());
			case Sprite.TRANS_MIRROR:
				variantName = new StringBuffer(baseName).append("_MIRROR").append(fileExtension);
				System.err.println(variantName.toString());
				return Image.createImage(variantName.toString());
			case Sprite.TRANS_ROT180:
				variantName = new StringBuffer(baseName).append("_ROT180").append(fileExtension);
				System.err.println(variantName.toString());
				return Image.createImage(variantName.toString());
			case Sprite.TRANS_MIRROR_ROT270:
				variantName = new StringBuffer(baseName).append("_MIRROR_ROT270").append(fileExtension);
				System.err.println(variantName.toString());
				return Image.createImage(variantName.toString());
			case Sprite.TRANS_ROT90:
				variantName = new StringBuffer(baseName).append("_ROT90").append(fileExtension);
				System.err.println(variantName.toString());
				return Image.createImage(variantName.toString());
			case Sprite.TRANS_ROT270:
				variantName = new StringBuffer(baseName).append("_ROT270").append(fileExtension);
				System.err.println(variantName.toString());
				return Image.createImage(variantName.toString());
			case Sprite.TRANS_MIRROR_ROT90:
				variantName = new StringBuffer(baseName).append("_MIRROR_ROT90").append(fileExtension);
				System.err.println(variantName.toString());
				return Image.createImage(variantName.toString());
			}
		} catch (Exception e) {
			// Any load failure, such as a missing resource, becomes null so buildVariant falls
			// back to computing the transform.
			return null;
		}
	}

	/**
	 * Associates a resource name with an Image
	 */
	public static void setSourceName(Image sourceImage, String sourceName) {
		Integer sourceHash = new Integer(sourceImage.hashCode());
		// The first name stored for a hashCode stays; later calls with another name are ignored.
		if (!sourceNames.containsKey(sourceHash)) {
			sourceNames.put(sourceHash, sourceName);
		}
	}
	
	/**
	 * Draws the whole transformed sheet at a negative offset so the chosen tile's corner sits at
	 * g's origin; g must be clipped or sized to one tile. In the rotated cases the tile occupies
	 * tileHeight by tileWidth.
	 */
	public static void drawTile(Graphics g, Image image, int tileWidth, int tileHeight, int tileIndex, int variant) {
		int imageTileWidth = image.getWidth()/tileWidth;
		int imageTileHeight = image.getHeight()/tileHeight;
		// Tiles are numbered row by row: a 64x32 sheet of 16x16 tiles has 4 columns, so tileIndex
		// 5 is column 1, row 1.
		int transformCol = tileIndex % imageTileWidth;
		int transformRow = tileIndex / imageTileWidth;
		int transformX;
		int transformY;
		
		// For a mutable sheet this rebuilds the whole transformed sheet on every call, since
		// getVariant does not cache mutable images.
		Image sourceImage = getVariant(image, variant);
		
		switch(variant) {
		case Sprite.TRANS_MIRROR_ROT270:
			transformX = -transformRow*tileHeight;
			transformY = -transformCol*tileWidth;
			g.drawImage(sourceImage, transformX, transformY, Graphics.TOP|Graphics.LEFT);
			break;
		case Sprite.TRANS_ROT270:
			transformX = -transformRow*tileHeight;
			transformY = -(imageTileWidth-transformCol-1)*tileWidth;
			g.drawImage(sourceImage, transformX, transformY, Graphics.TOP|Graphics.LEFT);
			break;
		case Sprite.TRANS_ROT90:
			// After rotate90, source rows become columns counted from the right and source columns
			// become rows, so both axes swap and one is reversed.
			transformX = -(imageTileHeight-transformRow-1)*tileHeight;
			transformY = -transformCol*tileWidth;
			g.drawImage(sourceImage, transformX, transformY, Graphics.TOP|Graphics.LEFT);
			break;
		case Sprite.TRANS_MIRROR_ROT90:
			transformX = -(imageTileHeight-transformRow-1)*tileHeight;
			transformY = -(imageTileWidth-transformCol-1)*tileWidth;
			g.drawImage(sourceImage, transformX, transformY, Graphics.TOP|Graphics.LEFT);
			break;
		case Sprite.TRANS_ROT180:
			// After a half turn both axes reverse: tile 5 of the 4x2 example moves to column 2,
			// row 0, giving offset (-32, 0).
			transformX = -(imageTileWidth-transformCol-1)*tileWidth;
			transformY = -(imageTileHeight-transformRow-1)*tileHeight;
			g.drawImage(sourceImage, transformX, transformY, Graphics.TOP|Graphics.LEFT);
			break;
		case Sprite.TRANS_MIRROR:
			transformX = -(imageTileWidth-transformCol-1)*tileWidth;
			transformY = -transformRow*tileHeight;
			g.drawImage(sourceImage, transformX, transformY, Graphics.TOP|Graphics.LEFT);
			break;
		case Sprite.TRANS_NONE:
			transformX = -transformCol*tileWidth;
			transformY = -transformRow*tileHeight;
			g.drawImage(sourceImage, transformX, transformY, Graphics.TOP|Graphics.LEFT);
			break;
		case Sprite.TRANS_MIRROR_ROT180:
			transformX = -transformCol*tileWidth;
			transformY = -(imageTileHeight-transformRow-1)*tileHeight;
			g.drawImage(sourceImage, transformX, transformY, Graphics.TOP|Graphics.LEFT);
			break;
		// An unknown variant draws nothing here, even though getVariant has already returned the
		// image unchanged.
		default:
			break;
		}
	}
}
