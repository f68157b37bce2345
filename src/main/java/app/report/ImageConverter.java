package app.report;

import java.awt.image.BufferedImage;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;

/**
 * Converts an AWT image into SWT image data (24-bit direct colour), as the main panel does for the
 * system icon of an external program.
 */
public final class ImageConverter {

	public static ImageData toImageData(BufferedImage image) {
		int width = image.getWidth();
		int height = image.getHeight();
		// The masks place red in bits 16 to 23, green in 8 to 15 and blue in 0 to 7, the same
		// layout getRGB returns.
		ImageData data = new ImageData(width, height, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// The mask drops alpha, so transparent pixels show whatever RGB they store.
				data.setPixel(x, y, image.getRGB(x, y) & 0xFFFFFF);
			}
		}
		return data;
	}
}
