/*
 * Loads an image resource by name and, before returning it, registers that name with
 * ImageTransform against the loaded image.
 */
package com.briledex.microedition.lcdui;

import com.briledex.microedition.util.ImageTransform;

import java.io.IOException;

public class Image {
    public static javax.microedition.lcdui.Image load(String name) throws IOException {
        javax.microedition.lcdui.Image immutableImage = javax.microedition.lcdui.Image.createImage(name);
        ImageTransform.setSourceName(immutableImage,name);
        return immutableImage;
    }
}
