/*
 * The photo editor's effects. Each one reads the input's pixels and returns a new bitmap of the
 * same size; alpha is kept. Colour maths works per channel clamped to 0..255, and the kernel
 * effects run a 3x3 convolution whose border pixels reuse their nearest neighbours.
 */
package dl.car.frames.imageeffect;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Random;

public class ImageFilters {

	private static int[] pixels(Bitmap src) {
		int[] pixels = new int[src.getWidth() * src.getHeight()];
		src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
		return pixels;
	}

	private static Bitmap bitmap(Bitmap src, int[] pixels) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		out.setPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
		return out;
	}

	private static int clamp(double value) {
		return (int) Math.max(0, Math.min(255, Math.round(value)));
	}

	private static int luminance(int color) {
		return clamp(0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color));
	}

	private static Bitmap convolve(Bitmap src, double[][] kernel, double factor, double offset) {
		int width = src.getWidth(), height = src.getHeight();
		int[] in = pixels(src), out = new int[in.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				double r = 0, g = 0, b = 0;
				for (int ky = -1; ky <= 1; ky++) {
					for (int kx = -1; kx <= 1; kx++) {
						int px = in[Math.max(0, Math.min(height - 1, y + ky)) * width + Math.max(0, Math.min(width - 1, x + kx))];
						double k = kernel[ky + 1][kx + 1];
						r += k * Color.red(px);
						g += k * Color.green(px);
						b += k * Color.blue(px);
					}
				}
				out[y * width + x] = Color.argb(Color.alpha(in[y * width + x]),
						clamp(r / factor + offset), clamp(g / factor + offset), clamp(b / factor + offset));
			}
		}
		return bitmap(src, out);
	}

	/** Sets each pixel's hue to hue * hueFactor + hueShift and multiplies its saturation, capped at 1. */
	private static Bitmap adjustHsv(Bitmap src, float hueFactor, float hueShift, float saturationFactor) {
		int[] px = pixels(src);
		float[] hsv = new float[3];
		for (int i = 0; i < px.length; i++) {
			Color.colorToHSV(px[i], hsv);
			hsv[0] = (hsv[0] * hueFactor + hueShift) % 360;
			hsv[1] = Math.min(1f, hsv[1] * saturationFactor);
			px[i] = Color.HSVToColor(Color.alpha(px[i]), hsv);
		}
		return bitmap(src, px);
	}

	/** Black and white: each pixel becomes black or white by its luminance. */
	public Bitmap applyBlackFilter(Bitmap src) {
		int[] px = pixels(src);
		for (int i = 0; i < px.length; i++)
			px[i] = (px[i] & 0xFF000000) | (luminance(px[i]) < 128 ? 0 : 0xFFFFFF);
		return bitmap(src, px);
	}

	/** Multiplies one channel (1 red, 2 green, 3 blue) by 1 + strength. */
	public Bitmap applyBoostEffect(Bitmap src, int type, int strength) {
		int[] px = pixels(src);
		double factor = 1 + strength;
		for (int i = 0; i < px.length; i++) {
			int r = Color.red(px[i]), g = Color.green(px[i]), b = Color.blue(px[i]);
			px[i] = Color.argb(Color.alpha(px[i]), type == 1 ? clamp(r * factor) : r,
					type == 2 ? clamp(g * factor) : g, type == 3 ? clamp(b * factor) : b);
		}
		return bitmap(src, px);
	}

	public Bitmap applyBrightnessEffect(Bitmap src, int value) {
		int[] px = pixels(src);
		for (int i = 0; i < px.length; i++)
			px[i] = Color.argb(Color.alpha(px[i]), clamp(Color.red(px[i]) + value),
					clamp(Color.green(px[i]) + value), clamp(Color.blue(px[i]) + value));
		return bitmap(src, px);
	}

	/** Scales each channel by its level out of 255, so (255, 0, 0) keeps only red. */
	public Bitmap applyColorFilterEffect(Bitmap src, double red, double green, double blue) {
		int[] px = pixels(src);
		for (int i = 0; i < px.length; i++)
			px[i] = Color.argb(Color.alpha(px[i]), clamp(Color.red(px[i]) * red / 255),
					clamp(Color.green(px[i]) * green / 255), clamp(Color.blue(px[i]) * blue / 255));
		return bitmap(src, px);
	}

	/** Rounds each channel down to a multiple of bitOffset. */
	public Bitmap applyDecreaseColorDepthEffect(Bitmap src, int bitOffset) {
		int[] px = pixels(src);
		for (int i = 0; i < px.length; i++) {
			int r = Color.red(px[i]), g = Color.green(px[i]), b = Color.blue(px[i]);
			px[i] = Color.argb(Color.alpha(px[i]), r - r % bitOffset, g - g % bitOffset, b - b % bitOffset);
		}
		return bitmap(src, px);
	}

	/** Spreads each channel away from mid-grey by ((100 + value) / 100) squared. */
	public Bitmap applyContrastEffect(Bitmap src, double value) {
		int[] px = pixels(src);
		double contrast = Math.pow((100 + value) / 100, 2);
		for (int i = 0; i < px.length; i++)
			px[i] = Color.argb(Color.alpha(px[i]), clamp((Color.red(px[i]) - 127.5) * contrast + 127.5),
					clamp((Color.green(px[i]) - 127.5) * contrast + 127.5), clamp((Color.blue(px[i]) - 127.5) * contrast + 127.5));
		return bitmap(src, px);
	}

	public Bitmap applyEmbossEffect(Bitmap src) {
		return convolve(src, new double[][] { { -1, 0, -1 }, { 0, 4, 0 }, { -1, 0, -1 } }, 1, 127);
	}

	public Bitmap applyEngraveEffect(Bitmap src) {
		return convolve(src, new double[][] { { -2, 0, 0 }, { 0, 2, 0 }, { 0, 0, 0 } }, 1, 95);
	}

	/** Speckles the picture: each pixel's channels are OR-ed with one random grey level. */
	public Bitmap applyFleaEffect(Bitmap src) {
		int[] px = pixels(src);
		Random random = new Random();
		for (int i = 0; i < px.length; i++) {
			int noise = random.nextInt(256);
			px[i] |= Color.rgb(noise, noise, noise);
		}
		return bitmap(src, px);
	}

	public Bitmap applyGaussianBlurEffect(Bitmap src) {
		return convolve(src, new double[][] { { 1, 2, 1 }, { 2, 4, 2 }, { 1, 2, 1 } }, 16, 0);
	}

	/** Raises each channel, as a fraction of 255, to the power 1 / gamma of that channel. */
	public Bitmap applyGammaEffect(Bitmap src, double red, double green, double blue) {
		int[] px = pixels(src);
		for (int i = 0; i < px.length; i++)
			px[i] = Color.argb(Color.alpha(px[i]), clamp(255 * Math.pow(Color.red(px[i]) / 255.0, 1 / red)),
					clamp(255 * Math.pow(Color.green(px[i]) / 255.0, 1 / green)), clamp(255 * Math.pow(Color.blue(px[i]) / 255.0, 1 / blue)));
		return bitmap(src, px);
	}

	public Bitmap applyGreyscaleEffect(Bitmap src) {
		int[] px = pixels(src);
		for (int i = 0; i < px.length; i++) {
			int grey = luminance(px[i]);
			px[i] = Color.argb(Color.alpha(px[i]), grey, grey, grey);
		}
		return bitmap(src, px);
	}

	/** Multiplies each pixel's hue angle by level. */
	public Bitmap applyHueFilter(Bitmap src, int level) {
		return adjustHsv(src, level, 0, 1);
	}

	public Bitmap applyInvertEffect(Bitmap src) {
		int[] px = pixels(src);
		for (int i = 0; i < px.length; i++)
			px[i] ^= 0x00FFFFFF;
		return bitmap(src, px);
	}

	/** Sharpens: the kernel takes the mean of the neighbours away from nine times the pixel. */
	public Bitmap applyMeanRemovalEffect(Bitmap src) {
		return convolve(src, new double[][] { { -1, -1, -1 }, { -1, 9, -1 }, { -1, -1, -1 } }, 1, 0);
	}

	/** Multiplies each pixel's saturation by 1 + level. */
	public Bitmap applySaturationFilter(Bitmap src, int level) {
		return adjustHsv(src, 1, 0, 1 + level);
	}

	/** Greyscale toned by adding depth times each channel's factor to the grey level. */
	public Bitmap applySepiaToningEffect(Bitmap src, int depth, double red, double green, double blue) {
		int[] px = pixels(src);
		for (int i = 0; i < px.length; i++) {
			int grey = luminance(px[i]);
			px[i] = Color.argb(Color.alpha(px[i]), clamp(grey + depth * red), clamp(grey + depth * green), clamp(grey + depth * blue));
		}
		return bitmap(src, px);
	}

	/** Blurs lightly: the pixel weighs value against its eight neighbours' one each. */
	public Bitmap applySmoothEffect(Bitmap src, double value) {
		return convolve(src, new double[][] { { 1, 1, 1 }, { 1, value, 1 }, { 1, 1, 1 } }, value + 8, 0);
	}

	/** Keeps only the colour bits that shadingColor holds. */
	public Bitmap applyShadingFilter(Bitmap src, int shadingColor) {
		int[] px = pixels(src);
		for (int i = 0; i < px.length; i++)
			px[i] &= shadingColor | 0xFF000000;
		return bitmap(src, px);
	}

	/** Turns each pixel's hue by degree. */
	public Bitmap applyTintEffect(Bitmap src, int degree) {
		return adjustHsv(src, 1, degree, 1);
	}
}
