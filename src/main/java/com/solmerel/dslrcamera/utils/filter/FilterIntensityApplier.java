package com.solmerel.dslrcamera.utils.filter;

import java.util.function.IntConsumer;

import jp.co.cyberagent.android.gpuimage.d;
import jp.co.cyberagent.android.gpuimage.q;
import jp.co.cyberagent.android.gpuimage.z;

/**
 * Sets the strength of one filter. For the box blur and the glass the value is in tenths of a
 * pixel of blur radius or scatter; for the pixelation it is the block size in pixels.
 */
public class FilterIntensityApplier {

	private final IntConsumer strengthSetter;

	public FilterIntensityApplier(final d boxBlur) {
		strengthSetter = value -> boxBlur.setBlurSize(value / 10f);
	}

	public FilterIntensityApplier(final q glass) {
		strengthSetter = value -> glass.setScatter(value / 10f);
	}

	public FilterIntensityApplier(final z pixelation) {
		strengthSetter = value -> pixelation.setPixel(value);
	}

	public void adjust(int value) {
		strengthSetter.accept(value);
	}
}
