/*
 * Drives the test screen under Robolectric with a scripted microphone. Every AudioRecord the
 * screen opens is handed the same source, which plays noise with a ring in frames six to eight.
 * The tests poll the diagram view until peaks appear, then read its drawn texts. Each recorder
 * must be released on pause, which the tests check through its state. The menu tests click items,
 * then inspect the started intents and the PNG written for sending.
 */
package se.alverex.bulliontestfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	/**
	 * Each recorder seen so far, in order of first use. A newly seen one resets the sample count,
	 * so it hears the ring from the start.
	 */
	private final List<AudioRecord> records = new ArrayList<AudioRecord>();
	private int[] ringBins;

	/** The test screen as the coin screen starts it for the Krugerrand. */
	private void start() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.putExtra(SelectCoinActivity.COIN_NAME, "1oz Krugerrand");
		intent.putExtra(SelectCoinActivity.COIN_FREQ, new int[]{223, 503, 857});
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
	}

	/**
	 * Runs after every test; it is skipped when the test started no screen or the screen is
	 * already finishing.
	 */
	@After
	public void pause() {
		if (activity != null && !activity.isFinishing())
			controller.pause();
	}

	private DrawView drawView() {
		return (DrawView) activity.findViewById(R.id.drawing_area0);
	}

	/** The texts that the view draws, in order. */
	static List<String> drawnTexts(DrawView view) {
		// The canvas takes the view's current size, so the view must already be laid out.
		// ShadowCanvas records every drawText call in order.
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowCanvas shadow = shadowOf(canvas);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < shadow.getTextHistoryCount(); i++)
			texts.add(shadow.getDrawnTextEvent(i).text);
		return texts;
	}

	/**
	 * Seed 7 makes the noise the same on every run.
	 */
	private final Random random = new Random(7);
	private long sample;
	/**
	 * Set on the test thread and read on the reading thread, hence volatile.
	 */
	private volatile boolean slowRead;
	/**
	 * The count is one, so only the first slow read opens it. Its opening tells the test that the
	 * reading thread is inside a read.
	 */
	private final CountDownLatch reading = new CountDownLatch(1);

	/**
	 * A microphone that hears low noise, then from the sixth frame on three frames of a ring of
	 * sines at ringBins, then low noise again; each new recorder hears it from the start. While
	 * slowRead is set, a read takes 300 ms.
	 */
	private final ShadowAudioRecord.AudioRecordSource microphone = new ShadowAudioRecord.AudioRecordSource() {
		@Override
		public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
			if (slowRead) {
				reading.countDown();
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}
			}
			for (int i = 0; i < size; i++, sample++) {
				double value = 100 * random.nextGaussian();
				// Samples 10240 to 16383 are frames six to eight of 2048 samples. Each sine makes
				// a whole number of cycles per 2048 samples, so it falls exactly on its bin. Three
				// sines of amplitude 5000 reach at most 15000, plus noise of deviation 100, well
				// inside the short range.
				if (sample >= 5 * 2048 && sample < 8 * 2048)
					for (int bin : ringBins)
						value += 5000 * Math.sin(2 * Math.PI * bin * sample / 2048.0);
				data[offset + i] = (short) value;
			}
			return size;
		}
	};

	private void waitForPeaks() throws InterruptedException {
		// Polls up to 1000 times at 20 ms, about 20 s, idling the main looper so posted results
		// reach the view. It stops at the first peaks but never fails on its own.
		for (int i = 0; i < 1000 && drawView().displayAllPeaks.length == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void waitForRelease(AudioRecord record) throws InterruptedException {
		// Polls the recorder's own state without idling the looper. Fails if the recorder is still
		// initialized after about 20 s.
		for (int i = 0; i < 1000 && record.getState() != AudioRecord.STATE_UNINITIALIZED; i++)
			Thread.sleep(20);
		assertEquals(AudioRecord.STATE_UNINITIALIZED, record.getState());
	}

	@Test
	public void measuringARingFindsItsPeaksAndTheVerdict() throws Exception {
		// A recorder not yet listed is added and restarts the sample count; a repeat request for
		// it leaves the count alone.
		ShadowAudioRecord.setSourceProvider(record -> {
			if (!records.contains(record)) {
				records.add(record);
				sample = 0;
			}
			return microphone;
		});
		ringBins = new int[]{223, 503, 857};
		start();
		waitForPeaks();
		List<String> texts = drawnTexts(drawView());
		// The expected texts are cut, not rounded: 857 × 21.533 = 18453.96 shows as 18453Hz, and
		// 223 gives 4801.9, shown as 4801Hz.
		assertTrue(texts.toString(), texts.containsAll(List.of("4801Hz", "10831Hz", "18453Hz",
				"Freq. deviations: 0.0+0.0+0.0%", "All 3 frequencies match!", "\u2714")));
		// Paused and at once resumed while the thread waits for the microphone: the first
		// recorder is still released. Then a ring of the Silver Eagle's bins does not match.
		ringBins = new int[]{174, 401, 698};
		slowRead = true;
		// Waits until the reading thread sleeps inside a slow read. Later reads are then made fast
		// again before the pause and resume.
		reading.await();
		slowRead = false;
		controller.pause().resume();
		waitForRelease(records.get(0));
		waitForPeaks();
		texts = drawnTexts(drawView());
		// Each deviation is taken against the heard bin: (223−174)/174 = 28.2%, (503−401)/401 =
		// 25.4%, (857−698)/698 = 22.8%. Bin 174 × 21.533 = 3746.8 shows as 3746Hz.
		assertTrue(texts.toString(), texts.containsAll(List.of("3746Hz", "Freq. deviations: 28.2+25.4+22.8%", "\u2718")));
		controller.pause();
		waitForRelease(records.get(1));
	}

	@Test
	public void discardClearsTheDiagram() {
		start();
		drawView().setData(new double[924], new double[924], new int[]{123, 403, 757}, DrawViewTest.FIRST_FREQUENCY, DrawViewTest.HZ_PER_INDEX);
		shadowOf(activity).clickMenuItem(R.id.discard);
		assertEquals(0, drawView().displayAllPeaks.length);
		assertTrue(drawnTexts(drawView()).contains("Expected resonance frequencies of:"));
	}

	/** Picks the menu item on a new test screen; it must send the diagram on black as a PNG. */
	private Intent sendDiagram(int menuItem) throws IOException {
		start();
		shadowOf(activity).clickMenuItem(menuItem);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The screen must have written this file before starting the chooser, and the send intent
		// must point at it.
		File file = new File(activity.getExternalFilesDir(null), "FrequencyDiagram.png");
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
		try (FileInputStream in = new FileInputStream(file)) {
			Bitmap png = BitmapFactory.decodeStream(in);
			assertEquals(drawView().getWidth(), png.getWidth());
			assertEquals(drawView().getHeight(), png.getHeight());
			// A black top-left pixel shows that the background was painted, not left transparent.
			assertEquals(Color.BLACK, png.getPixel(0, 0));
		}
		return send;
	}

	/**
	 * Native graphics mode gives bitmaps real pixels, which decoding the PNG and reading a pixel
	 * need.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shareSendsTheDiagramOnBlack() throws IOException {
		Intent send = sendDiagram(R.id.share);
		assertEquals("image/*", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("\"1oz Krugerrand\""));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void supportMailAttachesTheDiagram() throws IOException {
		Intent send = sendDiagram(R.id.support);
		assertArrayEquals(new String[]{"contact@coin-tester.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("se.alverex.bulliontestfree 1.0 Test result of a \"1oz Krugerrand\""));
	}

	@Test
	public void helpOpensTheHelpScreen() {
		start();
		shadowOf(activity).clickMenuItem(R.id.help);
		assertEquals(DisplayMessageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
