/*
 * Checks the game-layer classes against MIDP by drawing into 12x12 white images and comparing the
 * pixels. Sprite frames and transforms are compared with Graphics.drawRegion, and TiledLayer is
 * checked for static and animated cells. LayerManager is checked for draw order, view window and
 * clip, and ImageTransform for its variant cache. frames gives two 3x2 frames of distinct colours,
 * and plain splits each row into equal colour bands. The host is started first so that the MIDP
 * image and graphics calls have a running emulator.
 */
package com.briledex.microedition;

import static java.util.Arrays.copyOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.briledex.game.Host;
import com.briledex.microedition.lcdui.game.LayerManager;
import com.briledex.microedition.lcdui.game.Sprite;
import com.briledex.microedition.lcdui.game.TiledLayer;
import com.briledex.microedition.util.ImageTransform;

import java.util.function.Consumer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class LibraryTest
{
    static final int RED = 0xFF0000, BLUE = 0x0000FF, WHITE = 0xFFFFFF;

    @BeforeClass
    public static void startHost()
    {
        Host.start();
    }

    /** The 12x12 pixels that paint draws on a white image, without alpha. */
    static int[] drawn(Consumer<Graphics> paint)
    {
        // A new mutable MIDP image starts white, so any pixel left untouched reads as WHITE.
        Image image = Image.createImage(12, 12);
        paint.accept(image.getGraphics());
        int[] rgb = new int[144];
        // With a scan length of 12, pixel (x, y) lands at index y * 12 + x; for example, rgb[13]
        // is (1, 1).
        image.getRGB(rgb, 0, 12, 0, 0, 12, 12);
        for(int i = 0; i < rgb.length; i++)
            rgb[i] &= 0xFFFFFF;
        return rgb;
    }

    /** Two 3x2 frames side by side, each pixel its own colour. */
    static Image frames()
    {
        int[] rgb = new int[12];
        for(int i = 0; i < rgb.length; i++)
            rgb[i] = 0xFF000000 | (i + 1) * 0x150B07;
        // Frame 0 fills columns 0 to 2 and frame 1 fills columns 3 to 5.
        return Image.createRGBImage(rgb, 6, 2, false);
    }

    static Image plain(int width, int height, int... colours)
    {
        int[] rgb = new int[width * height];
        for(int i = 0; i < rgb.length; i++)
            rgb[i] = 0xFF000000 | colours[i % width / (width / colours.length)];
        return Image.createRGBImage(rgb, width, height, false);
    }

    @Test
    public void aSpriteDrawsItsFrameAtItsReferencePixelUnderEachTransform()
    {
        // Covers the eight MIDP transforms, numbered 0 to 7.
        for(int transform = 0; transform < 8; transform++)
        {
            Sprite sprite = new Sprite(frames(), 3, 2);
            // The sequence {1, 0} shows frame 1 first, which is why the first comparison reads
            // from x = 3 and the one after nextFrame reads from x = 0.
            sprite.setFrameSequence(new int[] {1, 0});
            sprite.trackReference(1, 0);
            // Reference pixel (1, 0) placed at (6, 6) puts the untransformed corner at (5, 6).
            sprite.setReferencePixel(6, 6);
            if(transform == 0)
            {
                assertEquals(5, sprite.x);
                assertEquals(6, sprite.y);
            }
            sprite.setTransform(transform);
            // MIDP's drawRegion turns the same frame at the sprite's corner
            final int turn = transform;
            assertArrayEquals("transform " + turn, drawn(g -> g.drawRegion(frames(), 3, 0, 3, 2, turn, sprite.x, sprite.y, 0)), drawn(sprite::paint));
            sprite.nextFrame();
            assertArrayEquals("transform " + turn, drawn(g -> g.drawRegion(frames(), 0, 0, 3, 2, turn, sprite.x, sprite.y, 0)), drawn(sprite::paint));
        }
        // A frame window of the first two columns leaves the third undrawn
        Sprite sprite = new Sprite(frames(), 3, 2);
        sprite.setFrameWindow(0, 0, 2, 2);
        int[] rgb = drawn(sprite::paint);
        // These are frame 0's first two pixels; rgb[2] and rgb[14], at (2, 0) and (2, 1), stay
        // white.
        assertEquals(0x150B07, rgb[0]);
        assertEquals(0x2A160E, rgb[1]);
        assertEquals(WHITE, rgb[2]);
        assertEquals(WHITE, rgb[14]);
    }

    @Test
    public void aTiledLayerDrawsStaticAndAnimatedTiles()
    {
        Image sheet = plain(4, 2, RED, BLUE);
        // A 4x2 sheet cut into 2x2 tiles gives tile 1 red and tile 2 blue, and a cell left at 0
        // draws nothing.
        TiledLayer still = new TiledLayer(3, 1, sheet, 2, 2);
        still.setCell(0, 0, 2);
        still.setCell(1, 0, 1);
        int[] rgb = drawn(still::paint);
        assertArrayEquals(new int[] {BLUE, BLUE, RED, RED, WHITE, WHITE}, copyOf(rgb, 6));
        // rgb[15] is (3, 1), in the second row of the red tile.
        assertEquals(RED, rgb[15]);
        // The same sheet cut into narrower tiles
        TiledLayer narrow = new TiledLayer(1, 1, sheet, 1, 2);
        // Cut into 1x2 tiles, tile 3 is sheet column 2, which is blue.
        narrow.setCell(0, 0, 3);
        assertEquals(BLUE, drawn(narrow::paint)[0]);

        TiledLayer animated = new TiledLayer(3, 1, sheet, 2, 2);
        int tile = animated.createAnimatedTile(1);
        // Animated tiles take negative indices, and the first is -1.
        assertEquals(-1, tile);
        animated.setCell(0, 0, 2);
        animated.setCell(1, 0, tile);
        assertArrayEquals(new int[] {BLUE, BLUE, RED, RED, WHITE, WHITE}, copyOf(drawn(animated::paint), 6));
        animated.setAnimatedTile(tile, 2);
        assertArrayEquals(new int[] {BLUE, BLUE, BLUE, BLUE, WHITE, WHITE}, copyOf(drawn(animated::paint), 6));
        animated.setAnimatedTile(tile, 0);
        // An animated tile set to 0 draws nothing, just as an empty cell does.
        assertArrayEquals(new int[] {BLUE, BLUE, WHITE, WHITE, WHITE, WHITE}, copyOf(drawn(animated::paint), 6));
    }

    @Test
    public void aLayerManagerDrawsTheFirstAppendedOnTopInsideItsViewWindow()
    {
        Sprite top = new Sprite(plain(2, 2, RED), 2, 2);
        Sprite under = new Sprite(plain(2, 2, BLUE), 2, 2);
        under.setPosition(1, 1);
        LayerManager manager = new LayerManager();
        manager.append(top);
        manager.append(under);
        int[] rgb = drawn(g -> manager.paint(g, 0, 0));
        // At (1, 1) both sprites overlap and the first-appended red one wins; (2, 2) is covered by
        // the blue sprite alone.
        assertEquals(RED, rgb[13]);
        assertEquals(BLUE, rgb[26]);
        // View point (1, 1) lands on (4, 4), and nothing is drawn past the 2x2 window
        manager.setViewWindow(1, 1, 2, 2);
        rgb = drawn(g -> manager.paint(g, 4, 4));
        // (1, 1) lies outside the view window's new position, so it stays white.
        assertEquals(WHITE, rgb[13]);
        assertEquals(RED, rgb[4 * 12 + 4]);
        // (5, 5) shows view point (2, 2), which only the blue sprite covers.
        assertEquals(BLUE, rgb[5 * 12 + 5]);
        assertEquals(WHITE, rgb[6 * 12 + 6]);
        // The caller's clip still holds
        rgb = drawn(g -> { g.setClip(0, 0, 5, 5); manager.paint(g, 4, 4); });
        assertEquals(RED, rgb[4 * 12 + 4]);
        // The 5x5 clip ends before (5, 5), so the blue pixel is cut off.
        assertEquals(WHITE, rgb[5 * 12 + 5]);
    }

    @Test
    public void imageVariantsAreCachedForImmutableImagesOrReadFromAVariantFile() throws Exception
    {
        Image immutable = frames();
        // An immutable image returns the same variant object on every call, while a mutable one
        // gets a new object each time.
        assertSame(ImageTransform.getVariant(immutable, 5), ImageTransform.getVariant(immutable, 5));
        Image mutable = Image.createImage(3, 2);
        assertNotSame(ImageTransform.getVariant(mutable, 5), ImageTransform.getVariant(mutable, 5));

        // tile.png is red, and its _MIRROR file blue
        Image tile = com.briledex.microedition.lcdui.Image.load("/tile.png");
        Image mirror = ImageTransform.getVariant(tile, 2);
        assertEquals(BLUE, drawn(g -> g.drawImage(mirror, 0, 0, 0))[0]);
        Image turned = ImageTransform.getVariant(tile, 3);
        // Transform 3 still shows tile.png's red, while transform 2 takes its blue from the
        // _MIRROR file.
        assertEquals(RED, drawn(g -> g.drawImage(turned, 0, 0, 0))[0]);
    }
}
