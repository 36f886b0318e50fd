/*
 * Inflates one fixed layout when created and keeps no state; it reads no intent extras and handles
 * no menu or other input.
 */
package se.alverex.bulliontestfree;

import android.app.Activity;
import android.os.Bundle;

/**
 * The help screen; its layout's view_help shows the help text.
 */
public class DisplayMessageActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_message);
	}
}
