/*
 * Checks the coin screen under Robolectric, started from the package's launcher entry. Picks go
 * through the action bar's list navigation and settle by advancing the main looper. The tests then
 * read the details, the face sizes, the switchers and the intents that menu items start. The
 * generic coin is locked in this package, so it is written straight into the activity's field for
 * its diameter check to run. Every test starts from a fresh screen built in start.
 */
package se.alverex.bulliontestfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * A fixed size, orientation and density make the pixel sizes the tests compute repeatable.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-xhdpi")
public class SelectCoinActivityTest {
	private ActivityController<SelectCoinActivity> controller;
	private SelectCoinActivity activity;
	private ShadowActivity shadow;

	@Before
	public void start() {
		// Started as a home screen starts it, from the manifest's launcher entry.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("se.alverex.bulliontestfree");
		// The launcher entry must name this screen; the same intent then starts it.
		assertEquals(SelectCoinActivity.class.getName(), launch.getComponent().getClassName());
		controller = Robolectric.buildActivity(SelectCoinActivity.class, launch).setup();
		activity = controller.get();
		shadow = shadowOf(activity);
		// Lets posts made during creation run, so the first coin shows before any test reads it.
		idle();
	}

	private void idle() {
		// Advances the main looper's clock by 500 ms. This runs pending posts and delayed posts
		// that fall due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private void pick(int position) {
		// Selecting an item in the action bar calls the navigation listener, as a user's pick
		// would.
		activity.getActionBar().setSelectedNavigationItem(position);
		idle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Spinner findSpinner(View view) {
		// Searches depth-first and returns the first Spinner found, or null when the tree has
		// none. The tests take the action bar's list to be the first spinner in the decor view.
		if (view instanceof Spinner)
			return (Spinner) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Spinner found = findSpinner(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void coinListIsTheActionBarsListWithLockedCoinsMarked() {
		assertEquals(21, activity.getActionBar().getNavigationItemCount());
		Spinner list = findSpinner(activity.getWindow().getDecorView());
		SpinnerAdapter adapter = list.getAdapter();
		assertEquals(21, adapter.getCount());

		// Position 1 is a free coin with an icon. Position 2 is locked and carries a suffix after
		// a line break.
		View free = adapter.getDropDownView(1, null, list);
		assertEquals("1oz Silver buffalo", ((TextView) free.findViewById(R.id.CoinName)).getText().toString());
		assertNotNull(((ImageView) free.findViewById(R.id.CoinIcon)).getDrawable());
		View locked = adapter.getDropDownView(2, null, list);
		assertEquals("1oz Liberty silver\r\n(Upgrade app)", ((TextView) locked.findViewById(R.id.CoinName)).getText().toString());
		// The first coin shows from the start.
		assertEquals("1oz American Silver Eagle", text(R.id.coinName));
	}

	@Test
	public void pickingAFreeCoinShowsItSizedToItsDiameter() {
		pick(1);
		assertEquals("1oz Silver buffalo", text(R.id.coinName));
		assertEquals("31.1g", text(R.id.Weight));
		assertEquals("39.0mm", text(R.id.textDiameter));
		assertEquals("2.8mm", text(R.id.Thickness));
		assertEquals("0.999", text(R.id.Purity));
		assertEquals("31.101g", text(R.id.Content));
		ViewSwitcher diameter = (ViewSwitcher) activity.findViewById(R.id.DiameterSwitcher);
		assertSame(activity.findViewById(R.id.textDiameter), diameter.getCurrentView());
		ImageView front = (ImageView) activity.findViewById(R.id.coinFront);
		ImageView back = (ImageView) activity.findViewById(R.id.coinBack);
		assertNotNull(front.getDrawable());
		assertNotNull(back.getDrawable());

		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// The face width is the diameter turned into pixels, mm × dpi / 25.4, cut to an int. At
		// 320 dpi, 39 × 320 / 25.4 = 491.3, which gives 491.
		int size = (int) (39.0 * metrics.xdpi / 25.4);
		assertEquals(size, front.getLayoutParams().width);
		assertEquals(size, back.getLayoutParams().height);
		LinearLayout coinLayout = (LinearLayout) activity.findViewById(R.id.CoinLayout);
		assertEquals(LinearLayout.VERTICAL, coinLayout.getOrientation());

		// The activity handles the turn itself: coin and details go side by side.
		RuntimeEnvironment.setQualifiers("+land");
		// A copy of the new configuration is passed in. assertSame shows the screen was not
		// recreated, so the same layout object changes its orientation.
		controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
		assertSame(activity, controller.get());
		assertEquals(LinearLayout.HORIZONTAL, coinLayout.getOrientation());
		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
		assertEquals(LinearLayout.VERTICAL, coinLayout.getOrientation());
	}

	/**
	 * A smaller screen, where a 39 mm face cannot fit below the details.
	 */
	@Test
	@Config(qualifiers = "w320dp-h440dp-port-xhdpi")
	public void aFaceTooLargeForTheScreenFillsTheHeightLeft() {
		// Sizing takes the details' height from the last layout, so a second pick reads it settled.
		pick(14);
		pick(1);
		View content = activity.findViewById(android.R.id.content);
		View about = activity.findViewById(R.id.AboutCoinLayout);
		// The height the content leaves under the details. The face is checked not to fit at its
		// true size, and then to take exactly this height.
		int left = content.getHeight() - about.getHeight();
		assertTrue(left < 39.0 * activity.getResources().getDisplayMetrics().ydpi / 25.4);
		assertEquals(left, activity.findViewById(R.id.coinFront).getLayoutParams().height);
	}

	@Test
	public void pickingALockedCoinOpensTheStoreAndKeepsTheCoin() {
		pick(1);
		// Cleared so that the next started activity is the one the locked pick starts.
		shadow.clearNextStartedActivities();
		pick(2);
		Intent store = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store page names the package se.alverex.bulliontest, not this one.
		assertEquals("market://details?id=se.alverex.bulliontest", store.getDataString());
		// After a locked pick, the details keep showing the last free coin.
		assertEquals("1oz Silver buffalo", text(R.id.coinName));
		assertEquals("39.0mm", text(R.id.textDiameter));
	}

	@Test
	public void flipShowsTheOtherFace() {
		ViewSwitcher coin = (ViewSwitcher) activity.findViewById(R.id.CoinSwitcher);
		assertSame(activity.findViewById(R.id.coinFront), coin.getCurrentView());
		// The menu item moves the coin switcher from the front face to the back.
		shadow.clickMenuItem(R.id.flipCoin);
		assertSame(activity.findViewById(R.id.coinBack), coin.getCurrentView());
	}

	@Test
	public void testStartsTheTestScreenWithTheCoinsBins() {
		// Position 14 is the coin whose bins, 223, 503 and 857, the main screen's tests use.
		pick(14);
		shadow.clearNextStartedActivities();
		shadow.clickMenuItem(R.id.testCoin);
		Intent test = shadow.getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), test.getComponent().getClassName());
		assertEquals("1oz Krugerrand", test.getStringExtra(SelectCoinActivity.COIN_NAME));
		assertArrayEquals(new int[]{223, 503, 857}, test.getIntArrayExtra(SelectCoinActivity.COIN_FREQ));
	}

	@Test
	public void genericCoinTakesItsBinsFromTheDiameterInRange() {
		// The generic coin is locked in the free package: the test selects it itself.
		Spinner list = findSpinner(activity.getWindow().getDecorView());
		// Reflection writes the field SelectedCoin directly, since picking position 13 would open
		// the store instead.
		ReflectionHelpers.setField(activity, "SelectedCoin", list.getAdapter().getItem(13));
		EditText diameter = (EditText) activity.findViewById(R.id.editDiameter);
		shadow.clearNextStartedActivities();

		diameter.setText("40.0");
		shadow.clickMenuItem(R.id.testCoin);
		Intent test = shadow.getNextStartedActivity();
		assertEquals("Generic 1oz 40.0mm .999 Silver Coin", test.getStringExtra(SelectCoinActivity.COIN_NAME));
		// A diameter of 40.0 mm gives bins 183, 424 and 739. The name carries the diameter as
		// typed.
		assertArrayEquals(new int[]{183, 424, 739}, test.getIntArrayExtra(SelectCoinActivity.COIN_FREQ));

		diameter.setText("45");
		shadow.clickMenuItem(R.id.testCoin);
		// Out-of-range input is clamped into 36.0 to 42.0 mm and written back: 45 becomes 42.0 and
		// 30 becomes 36.0. An empty field gets 40.0.
		assertEquals("42.0", diameter.getText().toString());
		diameter.setText("30");
		shadow.clickMenuItem(R.id.testCoin);
		assertEquals("36.0", diameter.getText().toString());
		diameter.setText("");
		shadow.clickMenuItem(R.id.testCoin);
		assertEquals("40.0", diameter.getText().toString());
		// The first click's intent was already taken, so this shows that none of the corrected
		// clicks started a test.
		assertNull(shadow.getNextStartedActivity());
	}

	@Test
	public void supportMailHoldsPackageAndVersion() {
		shadow.clickMenuItem(R.id.support);
		Intent chooser = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[]{"appsupport@vendor.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// The body begins with the package name, the version and a device line.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("se.alverex.bulliontestfree 1.0 Device type:"));
	}

	@Test
	public void helpOpensTheHelpText() {
		shadow.clickMenuItem(R.id.help);
		Intent help = shadow.getNextStartedActivity();
		assertEquals(DisplayMessageActivity.class.getName(), help.getComponent().getClassName());
		// Builds the help screen from the very intent the menu started, then compares its view
		// with the string resource.
		DisplayMessageActivity screen = Robolectric.buildActivity(DisplayMessageActivity.class, help).setup().get();
		assertEquals(screen.getString(R.string.helptext), ((TextView) screen.findViewById(R.id.view_help)).getText().toString());
	}
}
