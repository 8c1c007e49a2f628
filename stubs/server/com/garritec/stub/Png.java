// Part of the backend stand-in (stubs/server, see README): a small replacement of the app's server for tests and the start.
package com.garritec.stub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Small generated PNGs: plain placeholders for image URLs and the picture captcha (no fonts). */
public class Png {

	/** 3x5 pixel digits 0-9, rows top to bottom, 3 bits each. */
	private static final int[][] DIGITS = {
			{7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
			{7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 1, 1, 1}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};

	/** A solid image whose colour is derived from the name, so different URLs look different. */
	public static byte[] placeholder(String name) {
		int h = name.hashCode();
		int rgb = 0x404040 | (h & 0xbfbfbf);
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		return encode(img);
	}

	/** The digits drawn dark on light, 4 pixels a font dot. */
	public static byte[] digits(String code) {
		int scale = 4;
		int w = (code.length() * 4 + 1) * scale;
		int h = 7 * scale;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, 0xf0f0e0);
			}
		}
		for (int i = 0; i < code.length(); i++) {
			int[] glyph = DIGITS[code.charAt(i) - '0'];
			for (int row = 0; row < 5; row++) {
				for (int col = 0; col < 3; col++) {
					if ((glyph[row] >> (2 - col) & 1) == 1) {
						for (int dy = 0; dy < scale; dy++) {
							for (int dx = 0; dx < scale; dx++) {
								img.setRGB((1 + i * 4 + col) * scale + dx, (1 + row) * scale + dy, 0x203060);
							}
						}
					}
				}
			}
		}
		return encode(img);
	}

	private static byte[] encode(BufferedImage img) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
