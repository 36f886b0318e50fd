/*
 * Checks the verdict texts that the diagram view draws for one known coin. Each case inflates the
 * main layout off-screen and gives the view a list of peak indexes. The drawn texts are then read
 * back through the text capture that MainActivityTest shares.
 */
package se.alverex.bulliontestfree;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawViewTest {
	/**
	 * The frequency of bin 100 with 2048 samples per frame at 44100 Hz: 100 × 21.533 ≈ 2153.3 Hz.
	 * The view's index 0 therefore lies on bin 100.
	 */
	static final double FIRST_FREQUENCY = 100 * 44100.0 / 2048;
	static final double HZ_PER_INDEX = 44100.0 / 2048;

	/** Draws the Krugerrand's diagram with peaks given, as MainActivity hands them on. */
	private static List<String> verdict(int... peaks) {
		View layout = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.activity_main, null);
		// Measuring and laying out at 480 × 800 gives the view a size. drawnTexts makes a bitmap
		// of that size, and a zero width or height would fail there.
		layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 480, 800);
		DrawView view = (DrawView) layout.findViewById(R.id.drawing_area0);
		view.setCoin(new Coin("1oz Krugerrand", new int[]{223, 503, 857}, 0, 0, 0, 32.77, "", "", "", "", ""));
		view.setData(new double[924], new double[924], peaks, FIRST_FREQUENCY, HZ_PER_INDEX);
		return MainActivityTest.drawnTexts(view);
	}

	@Test
	public void verdictRules() {
		// Peaks are relative to bin 100; up to three peaks beyond the expected ones are allowed.
		List<String> texts = verdict(123, 403, 757, 300, 500, 600);
		// The coin's bins less 100 give 123, 403 and 757; 300, 500 and 600 are the three allowed
		// extras.
		assertTrue(texts.toString(), texts.containsAll(List.of("All 3 frequencies match!", "\u2714")));

		// All but the highest frequency match: the microphone may cut it off.
		texts = verdict(123, 403, 600);
		assertTrue(texts.toString(), texts.containsAll(List.of("\u2154 frequencies match.", "Possibly mic limitation?", "\u2154")));

		// These lie on bins 160, 400 and 750, none of them near 223, 503 or 857.
		texts = verdict(60, 300, 650);
		assertTrue(texts.toString(), texts.containsAll(List.of("Tap coin to redo test.", "\u2718")));
		assertFalse(texts.toString(), texts.contains("All 3 frequencies match!"));

		// Four peaks beyond the expected ones are noise, even where the expected ones match.
		texts = verdict(123, 403, 757, 300, 500, 600, 650);
		assertTrue(texts.toString(), texts.containsAll(List.of("Too much noise!", "?")));

		texts = verdict();
		assertTrue(texts.toString(), texts.containsAll(List.of("Expected resonance frequencies of:", "\"1oz Krugerrand\"", "\u25CF")));
	}
}
