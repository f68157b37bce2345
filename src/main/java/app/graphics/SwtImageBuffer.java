/*
 * Lets AWT Java2D drawing appear on an SWT GC. prepareBuffer grows an offscreen ARGB image to
 * cover the GC clip and fills the clip with key colour 0x123456. The caller then draws through
 * getGraphics. drawTo copies the clip's pixels into a 24-bit ImageData, rebuilds the SWT image and
 * draws the clip. Each paint needs prepareBuffer, drawing, then drawTo, in that order. Pixels left
 * at the key colour count as transparent, because imageData uses that same value as its
 * transparent pixel.
 */
package app.graphics;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public final class SwtImageBuffer
{
	/**
	 * The masks put red in the high byte, green in the middle and blue in the low byte, matching
	 * the byte order that drawTo writes.
	 */
	private final static PaletteData rgbPalette = new PaletteData(0xFF0000, 0xFF00, 0xFF);

	private BufferedImage offscreenImage;
	private Image swtImage;
	private ImageData imageData;
	private int[] pixels;

	public final void prepareBuffer(GC gc)
	{
		final int x = gc.getClipping().x, y = gc.getClipping().y, w = gc.getClipping().width, h = gc.getClipping().height;

		int imageWidth = 0, imageHeight = 0;
		// swtImage exists only after drawTo, so before that the known size is 0 by 0 and every
		// prepareBuffer call reallocates.
		if (this.swtImage != null)
		{
			imageWidth = swtImage.getImageData().width;
			imageHeight = swtImage.getImageData().height;
		}

		// Buffers only grow. With an existing 200x100 image and a clip at x=150 of width 100, the
		// new width is max(250, 200) = 250.
		if (x + w > imageWidth || y + h > imageHeight)
		{
			if (this.offscreenImage != null)
				this.offscreenImage.flush();
			if (this.swtImage != null)
				this.swtImage.dispose();
			this.offscreenImage = null;
			this.imageData = null;
			this.pixels = null;
			int imgWidth = Math.max(x + w, imageWidth), imgHeight = Math.max(y + h, imageHeight);
			this.offscreenImage = new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_INT_ARGB);
			this.imageData = new ImageData(imgWidth, imgHeight, 24, rgbPalette);
			this.imageData.transparentPixel = 0x123456;
			// The pixel array spans the whole image, so any clip's w*h values fit.
			this.pixels = new int[imgWidth * imgHeight];
		}

		Graphics g = this.offscreenImage.getGraphics();
		g.setColor(new Color(0x123456));
		g.fillRect(x, y, w, h);
	}

	/**
	 * Returns null before the first prepareBuffer. Otherwise each call returns a new Graphics on
	 * the shared offscreen image.
	 */
	public final Graphics2D getGraphics()
	{
		if (this.offscreenImage == null)
			return null;
		else
			return (Graphics2D) this.offscreenImage.getGraphics();
	}

	public final void drawTo(GC gc)
	{
		if (this.offscreenImage == null)
			return;
		final int x = gc.getClipping().x, y = gc.getClipping().y, w = gc.getClipping().width, h = gc.getClipping().height;
		// A depth of 24 gives 3 bytes per pixel.
		final int bpp = this.imageData.depth / 8;
		final byte[] source = this.imageData.data;
		int index;
		int offset;
		// Fills pixels row by row with stride w, starting at index 0.
		this.offscreenImage.getRGB(x, y, w, h, this.pixels, 0, w);
		for (int yy = 0; yy < h; ++yy)
			for (index = (y + yy) * this.imageData.bytesPerLine + x * bpp, offset = 0; offset < w; ++offset)
			{
				final int pixel = this.pixels[offset + yy * w];
				// bp takes the values 16, 8 and 0, so 0xFF123456 writes bytes 0x12, 0x34 and 0x56
				// and drops the alpha.
				for (int bp = this.imageData.depth - 8; bp >= 0; bp -= 8)
					source[index++] = (byte) (pixel >> bp);
			}
		// The previous image is disposed before a new one replaces it, to release its native
		// handle.
		if (this.swtImage != null)
			this.swtImage.dispose();
		this.swtImage = new Image(Display.getDefault(), this.imageData);
		// The source and destination rectangles are both the clip, so only that region is redrawn,
		// in place.
		gc.drawImage(this.swtImage, gc.getClipping().x, gc.getClipping().y, gc.getClipping().width, gc.getClipping().height, gc.getClipping().x,
				gc.getClipping().y, gc.getClipping().width, gc.getClipping().height);
	}
}
