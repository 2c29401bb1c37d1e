package com.solmerel.dslrcamera.utils.filter;

import java.util.function.IntConsumer;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;

/**
 * Sets the strength of one filter. For the box blur the value is in tenths of a pixel of blur
 * radius, for the glass sphere in hundredths of the picture's width, and for the pixelation it is
 * the block size in pixels.
 */
public class FilterIntensityApplier {

	private final IntConsumer strengthSetter;

	public FilterIntensityApplier(final GPUImageBoxBlurFilter boxBlur) {
		strengthSetter = value -> boxBlur.setBlurSize(value / 10f);
	}

	public FilterIntensityApplier(final GPUImageGlassSphereFilter glass) {
		strengthSetter = value -> glass.setRadius(value / 100f);
	}

	public FilterIntensityApplier(final GPUImagePixelationFilter pixelation) {
		strengthSetter = value -> pixelation.setPixel(value);
	}

	public void adjust(int value) {
		strengthSetter.accept(value);
	}
}
