/*
 * Lets the user pick a bullion coin from a fixed table, shows its pictures and specifications, and
 * launches the coin test screen for it. onCreate builds the Coin array, which both the adapter and
 * SelectedCoin draw from. Selection then arrives either from a spinner (before Honeycomb) or from
 * the action bar list, and goes through onCoinSelected. onCoinSelected fills the detail views and
 * calls UpdateLayouts, which sizes both coin images to real-world millimetres, capped to the free
 * screen area. showMainActivity passes the chosen coin's name and frequency array to MainActivity
 * as Intent extras.
 */
package se.alverex.bulliontestfree;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

public class SelectCoinActivity extends Activity {

	/**
	 * Extra keys read by the launched activity: COIN_FREQ carries an int array and COIN_NAME a
	 * String.
	 */
	public final static String COIN_FREQ = "se.alverex.cointestfree.COIN_FREQ";
	public final static String COIN_NAME = "se.alverex.cointestfree.COIN_NAME";
	public final static String COIN_MINDECAY = "se.alverex.cointestfree.COIN_MINDECAY";

	private LinearLayout CoinLayout;
	private LinearLayout AboutCoinLayout;
	private double MaxImageDimensionX;
	private double MaxImageDimensionY;
	private double MaxImageDimension;
	private ViewSwitcher switcher;
	private ImageView CoinFront;
	private ImageView CoinBack;
	private TextView CoinName;
	private TextView Weight;
	private TextView TextDiameter;
	private EditText EditDiameter;
	private TextView Thickness;
	private TextView Purity;
	private TextView Content;
	private ViewSwitcher DiameterTextSwitcher;
	private Spinner mySpinner;
	private SpinAdapter adapter;
	
	/**
	 * Cached pixel size of the details panel; UpdateLayouts subtracts it from the screen when it
	 * works out how much room is left for the coin image.
	 */
	private double AboutWidth = 0.0;
	private double AboutHeight = 0.0;

	private Coin SelectedCoin;

	/**
	 * Pixels per density-independent pixel, and physical pixels per millimetre on each axis, all
	 * set once in onCreate.
	 */
	private double PxPerDp;
	private double dotsPerMmX;
	private double dotsPerMmY;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Scales every frequency entry below; at 1 the table values are used as written.
		final int FREQ_FACTOR = 1;
		
		// The array order fixes the position each coin has in the spinner or action bar list, and
		// onCoinSelected maps positions back through the adapter.
		Coin [] coins = new Coin[21];
		coins[0] =new Coin("1oz American Silver Eagle",new int[]{174*FREQ_FACTOR,401*FREQ_FACTOR,698*FREQ_FACTOR},R.drawable.ase1_512,R.drawable.ase2_512,R.drawable.ase_thumb,40.6,"31.101g","40.60mm","2.98mm","0.999","31.072g");	
		coins[1] = new Coin("1oz Silver buffalo",new int[]{200*FREQ_FACTOR,458*FREQ_FACTOR,792*FREQ_FACTOR},R.drawable.sb1_512,R.drawable.sb2_512,R.drawable.sb_thumb,39.0,"31.1g","39mm","2.8mm","0.999","31.101g");
		
		coins[2] =new Coin("1oz Liberty silver",new int[]{198*FREQ_FACTOR,208*FREQ_FACTOR,468*FREQ_FACTOR,810*FREQ_FACTOR},R.drawable.ls1_512,R.drawable.ls2_512,R.drawable.ls_thumb,39.0,"","39mm","2.59mm","0.999","31.101g");
		coins[3] =new Coin("1oz African Wildlife Elephant",new int[]{206*FREQ_FACTOR,209*FREQ_FACTOR,474*FREQ_FACTOR,815*FREQ_FACTOR},R.drawable.elephant1_512,R.drawable.elephant2_512,R.drawable.elephant_thumb,39.0,"31.1g","39mm","3mm","0.999","31.101g");
		coins[4] =new Coin("1oz Silver Maple leaf",new int[]{219*FREQ_FACTOR,223*FREQ_FACTOR,506*FREQ_FACTOR,873*FREQ_FACTOR},R.drawable.ml1_512,R.drawable.ml2_512,R.drawable.ml_thumb,38.0,"31.1g","38mm","3.29mm","0.9999","31.101g");
		coins[5] =new Coin("1oz Philharmonic",new int[]{245*FREQ_FACTOR,556*FREQ_FACTOR,949*FREQ_FACTOR},R.drawable.phil1_512,R.drawable.phil2_512,R.drawable.phil_thumb,37.0,"31.10g","37.00mm","3.2mm","0.999","31.10g");
		coins[6] =new Coin("1oz Australian Kookaburra",new int[]{175*FREQ_FACTOR,402*FREQ_FACTOR,698*FREQ_FACTOR},R.drawable.kookaburra1,R.drawable.kookaburra2,R.drawable.kookaburra_thumb,40.60,"31.135g (min)","40.60mm (max)","4.00mm (max)","0.999","31.1g");
		coins[7] =new Coin("1oz Australian Koala",new int[]{175*FREQ_FACTOR,402*FREQ_FACTOR,698*FREQ_FACTOR},R.drawable.koala1,R.drawable.koala2,R.drawable.koala_thumb,40.60,"31.135g (min)","40.60mm (max)","4.00mm (max)","0.999","31.1g");
		coins[8] =new Coin("2oz Australian Lunar",new int[]{105*FREQ_FACTOR,242*FREQ_FACTOR,424*FREQ_FACTOR,646*FREQ_FACTOR,904*FREQ_FACTOR},R.drawable.lunar1_2oz,R.drawable.lunar2_2oz,R.drawable.lunar2oz_thumb,55.60,"62.270g (min)","55.60mm (max)","3.60mm (max)","0.999","62.2g");
		//Other coins
		coins[9] =new Coin("1oz Chinese Panda",new int[]{178*FREQ_FACTOR,180*FREQ_FACTOR,420*FREQ_FACTOR,738*FREQ_FACTOR},R.drawable.panda1,R.drawable.panda2,R.drawable.panda_thumb,40.0,"31.235g","40mm","","0.999","31.1035g");		
		coins[10] =new Coin("Swedish 100kr Commemorative",new int[]{235*FREQ_FACTOR,540*FREQ_FACTOR,938*FREQ_FACTOR},R.drawable.kr100sek1,R.drawable.kr100sek2,R.drawable.kr100sek_thumb,32.0,"18g","32mm","","0.925","16.65g");		
		coins[11] =new Coin("Swedish 5kr 1954-71",new int[]{276*FREQ_FACTOR,630*FREQ_FACTOR},R.drawable.kr5sek1,R.drawable.kr5sek2,R.drawable.kr5sek_thumb,34.0,"18g","34mm","","0.400","7.2g");		
		coins[12] =new Coin("Morgan/Peace dollar",new int[]{203*FREQ_FACTOR,468*FREQ_FACTOR,812*FREQ_FACTOR},R.drawable.dollar1,R.drawable.dollar2,R.drawable.dollar_thumb,38.1,"26.73g","38.1mm","2.4mm","0.900","24g");

		coins[13] =new Coin("Generic 1oz .999 Silver Coin",new int[]{1*FREQ_FACTOR,2*FREQ_FACTOR,3*FREQ_FACTOR},R.drawable.blank,R.drawable.blank,R.drawable.blank_thumb,40.0,"31.1g","40mm","","0.999","31.1g");
		coins[14] =new Coin("1oz Krugerrand",new int[]{223*FREQ_FACTOR,503*FREQ_FACTOR,857*FREQ_FACTOR},R.drawable.kr1_512,R.drawable.kr2_512,R.drawable.kr_thumb,32.77,"33.930g","32.77mm (max)","2.84mm (max)","0.916","31.103g");
		coins[15] =new Coin("1oz Australian Kangaroo",new int[]{173*FREQ_FACTOR,399*FREQ_FACTOR,696*FREQ_FACTOR},R.drawable.kangaroo1_512,R.drawable.kangaroo2_512,R.drawable.kangaroo_thumb,32.6,"31.112g (min)","32.600mm (max)","2.800mm (max)","0.9999","31.103g");	
		//Gold coins
		coins[16] =new Coin("1oz American Gold Eagle",new int[]{211*FREQ_FACTOR,487*FREQ_FACTOR,843*FREQ_FACTOR},R.drawable.eagle1,R.drawable.eagle2,R.drawable.eagle_thumb,32.7,"33.930g","32.7mm","2.87mm","0.9167","31.1g");		
		coins[17] =new Coin("1oz Gold Vienna Philharmonic",new int[]{104*FREQ_FACTOR,233*FREQ_FACTOR,408*FREQ_FACTOR,623*FREQ_FACTOR,875*FREQ_FACTOR},R.drawable.goldphil1,R.drawable.goldphil2,R.drawable.goldphil_thumb,37.0,"31.1g","37.0mm","2.0mm","0.9999","31.1g");		
		coins[18] =new Coin("1oz Gold Lunar 2008-",new int[]{193*FREQ_FACTOR,341*FREQ_FACTOR,526*FREQ_FACTOR,744*FREQ_FACTOR,812*FREQ_FACTOR},R.drawable.goldlunar1,R.drawable.goldlunar2,R.drawable.goldlunar_thumb,38.80,"31.1g","38.8mm","???mm","0.9999","31.1g");		
		coins[19] =new Coin("1oz Gold Buffalo",new int[]{158*FREQ_FACTOR,168*FREQ_FACTOR,373*FREQ_FACTOR,651*FREQ_FACTOR},R.drawable.buffalo1,R.drawable.buffalo2,R.drawable.buffalo_thumb,32.70,"31.1g","32.7mm","2.95mm","0.9999","31.1g");		
		coins[20] =new Coin("1oz Gold Maple Leaf",new int[]{218*FREQ_FACTOR,227*FREQ_FACTOR,509*FREQ_FACTOR,868*FREQ_FACTOR,876*FREQ_FACTOR},R.drawable.goldmaple1,R.drawable.goldmaple2,R.drawable.goldmaple_thumb,30.00,"31.1g","30.0mm","???mm","0.9999","31.1g");

		// Starts from the first entry so UpdateLayouts has a diameter before any selection
		// callback runs.
		SelectedCoin = coins[0];		
		adapter = new SpinAdapter(this,android.R.layout.simple_spinner_item,coins);
		setContentView(R.layout.activity_select_coin);
		switcher = (ViewSwitcher) findViewById(R.id.CoinSwitcher);
		CoinFront = (ImageView) findViewById(R.id.coinFront);
		CoinBack = (ImageView) findViewById(R.id.coinBack);
		CoinName = (TextView) findViewById(R.id.coinName);
		Weight = (TextView) findViewById(R.id.Weight);
		EditDiameter = (EditText) findViewById(R.id.editDiameter);
		TextDiameter = (TextView) findViewById(R.id.textDiameter);
		Thickness = (TextView) findViewById(R.id.Thickness);
		Purity = (TextView) findViewById(R.id.Purity);
		Content = (TextView) findViewById(R.id.Content);
		DiameterTextSwitcher = (ViewSwitcher) findViewById(R.id.DiameterSwitcher);
		CoinLayout = (LinearLayout) findViewById(R.id.CoinLayout);
		AboutCoinLayout = (LinearLayout) findViewById(R.id.AboutCoinLayout);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// densityDpi is a bucket such as 160, 240 or 320, so 320 gives 2.0 pixels per dp.
		PxPerDp = metrics.densityDpi/160.0f;
	
		// Each reported dpi is compared with the density bucket. For example, xdpi 160 on a 320
		// bucket gives |0.5 - 1| = 0.5 > 0.3, so the bucket is used; xdpi 315 gives about 0.016
		// and the reported value is kept. 320 / 25.4 is about 12.6 pixels per mm.
		if(Math.abs(metrics.xdpi/metrics.densityDpi -1.0f)>0.3 || Math.abs(metrics.ydpi/metrics.densityDpi -1.0f)>0.3){
			//Reported dpi deviates too much from density, use density instead
			dotsPerMmX = metrics.densityDpi/25.4;
			dotsPerMmY = metrics.densityDpi/25.4;
		}else{
			dotsPerMmX = metrics.xdpi/25.4;
			dotsPerMmY = metrics.ydpi/25.4;
		}
		// Older devices have no action bar list navigation, so they use the layout's spinner and
		// on-screen flip and test buttons. Newer devices reach the same actions through the
		// options menu.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

			mySpinner = (Spinner) findViewById(R.id.coinspinner);
			mySpinner.setAdapter(adapter);

			mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Reads the position back from the spinner rather than the callback argument;
					// both name the newly chosen row.
					onCoinSelected(mySpinner.getSelectedItemPosition());
				}
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			ImageButton testCoinButton = (ImageButton) findViewById(R.id.test_coin_button);
			testCoinButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMainActivity();					
				}
			});
			ImageButton flipCoinButton = (ImageButton) findViewById(R.id.flip_coin_button);
			flipCoinButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {				
					flipCoin();
				}
			});

		}else{
			// The action bar list is fed by the same adapter, so its positions index the same Coin
			// array.
			getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			ActionBar.OnNavigationListener navigationListener = new ActionBar.OnNavigationListener() {
				@Override
				public boolean onNavigationItemSelected(int itemPosition, long itemId) {
					onCoinSelected(itemPosition);		
					return false;
				}
			};
			getActionBar().setListNavigationCallbacks(adapter, navigationListener);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		//About coin layout dimensions must be known before coin image can be resized
		//Get these using getWidth()
		AboutWidth = AboutCoinLayout.getWidth();
		AboutHeight = AboutCoinLayout.getHeight();
		// Resizes the images for the current orientation with the panel sizes just read; before
		// the first layout pass these views report zero size.
		UpdateLayouts(getResources().getConfiguration().orientation);		
	}

	@Override
	//Respond to device change in orientation
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Orientation changes arrive here rather than recreating the activity, so the layout is
		// switched and the images are resized in place.
		UpdateLayouts(newConfig.orientation);
	}
	private void UpdateLayouts(int orientation){
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int ScreenHeight=displaymetrics.heightPixels;
		int ScreenWidth=displaymetrics.widthPixels;		
		View content = getWindow().findViewById(Window.ID_ANDROID_CONTENT);	
		int ContentHeight=content.getHeight();
		int ContentWidth=content.getWidth();
		// Estimates the height taken by system and title bars by comparing screen and content
		// sides, short with short and long with long. For example, a 1080x1920 screen with
		// 1080x1776 content gives max(0, 144) = 144 pixels.
		double BarHeight=Math.max(Math.min(ScreenHeight,ScreenWidth)-Math.min(ContentHeight,ContentWidth),Math.max(ScreenHeight,ScreenWidth)-Math.max(ContentHeight,ContentWidth));
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			// Reserves room for the spinner row that sits above the content on pre-Honeycomb
			// layouts; at 2.0 px/dp that is 112 pixels.
			BarHeight+=56.0*PxPerDp; //Add ~56dp SpinnerList	
		}

		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {						
			CoinLayout.setOrientation(LinearLayout.HORIZONTAL);			
			// In landscape the panel sits beside the coin, so its width comes off the long side
			// and the bars come off the short side.
			MaxImageDimensionX=Math.max(ScreenWidth,ScreenHeight)-AboutWidth;
			MaxImageDimensionY=Math.min(ScreenWidth,ScreenHeight)-BarHeight;
		} else {
			CoinLayout.setOrientation(LinearLayout.VERTICAL);			
			// In portrait the panel sits below the coin, so the bars and the panel height both
			// come off the long side.
			MaxImageDimensionX=Math.min(ScreenWidth,ScreenHeight);
			MaxImageDimensionY=Math.max(ScreenWidth,ScreenHeight)-BarHeight-AboutHeight;
		}
		// The image is kept square-bounded by the smaller free side. At 12.6 px/mm, a 40.6 mm coin
		// wants about 512 pixels and is shrunk only if less space is free.
		MaxImageDimension = Math.min(MaxImageDimensionX,MaxImageDimensionY);
		CoinFront.getLayoutParams().width = (int) Math.min(SelectedCoin.Diameter*dotsPerMmX,MaxImageDimension);
		CoinFront.getLayoutParams().height = (int) Math.min(SelectedCoin.Diameter*dotsPerMmY,MaxImageDimension);
		CoinBack.getLayoutParams().width = (int) Math.min(SelectedCoin.Diameter*dotsPerMmX,MaxImageDimension);
		CoinBack.getLayoutParams().height = (int) Math.min(SelectedCoin.Diameter*dotsPerMmY,MaxImageDimension);
	}

	private void showMainActivity(){
		Intent intent = new Intent(this, MainActivity.class);
		Coin coin = SelectedCoin;
		// Only the generic coin takes a user-entered diameter; its frequencies are computed from
		// that value instead of taken from the table.
		if(SelectedCoin.Name.equals("Generic 1oz .999 Silver Coin")){
			double CoinDiam;
			try {
				CoinDiam = Double.valueOf(EditDiameter.getText().toString());
			} catch(NumberFormatException e) {
				// Empty or non-numeric text puts the coin's diameter back, and nothing starts.
				EditDiameter.setText(Double.toString(SelectedCoin.Diameter));
				return;
			}
			// Each frequency is a quadratic in the diameter, rounded to the nearest int by adding
			// 0.5 before truncation. This is computed before the range check but used only if the
			// check passes.
			int[] freq = new int[]{0,0,0};
			
			freq[0] = (int) (1 * (1.4269 * CoinDiam * CoinDiam  - 130.71 * CoinDiam + 3128.1) + 0.5);
			freq[1] = (int) (1 * (1.6231 * CoinDiam * CoinDiam  - 168.98 * CoinDiam + 4585.8) + 0.5);
			freq[2] = (int) (1 * (0.744 * CoinDiam * CoinDiam   - 127.02 * CoinDiam + 4629.1) + 0.5);

			// Out-of-range diameters are not used: the field is set to the nearest bound (36 to 42
			// mm) and the user must press test again.
			if(CoinDiam>42.0){
				EditDiameter.setText(Double.toString(42.0));
				return;
			}
			if(CoinDiam<36.0){
				EditDiameter.setText(Double.toString(36.0));
				return;
			}
			// Writes the computed frequencies into the shared generic Coin entry, so they stay
			// attached to it after this call.
			coin.FrequencyIndexes = freq;
			// The name passed on includes the diameter exactly as typed.
			intent.putExtra(COIN_NAME,"Generic 1oz " + EditDiameter.getText().toString() + "mm .999 Silver Coin");
			intent.putExtra(COIN_FREQ,freq);								
		}else{
			intent.putExtra(COIN_NAME,coin.Name);
			intent.putExtra(COIN_FREQ,coin.FrequencyIndexes);
			Log.e("showMainActivity", "putExtra Name="+coin.Name);
			Log.e("showMainActivity", "putExtra Freq="+coin.FrequencyIndexes);

		}
		// Starts the test screen with whichever extras the chosen branch set.
		startActivity(intent);								
	}
	private void flipCoin(){
		// The switcher holds the front and back images, so each call toggles which face is shown.
		switcher.showNext();			
	}

	private void onCoinSelected(int itemPosition){
		Coin PreviousCoin=SelectedCoin;
		SelectedCoin = adapter.getItem(itemPosition);
		String packageName=this.getPackageName();
		
		// In the free package only three named coins can be used. Picking any other coin, or an
		// entry named for upgrading, opens the store listing instead of showing it.
		if(
		SelectedCoin.Name.equals("Upgrade for more coins")
		||
		(
		packageName.equals("se.alverex.bulliontestfree")
		&&
		!(SelectedCoin.Name.equals("1oz American Silver Eagle")
		||	SelectedCoin.Name.equals("1oz Silver buffalo")
		||	SelectedCoin.Name.equals("1oz Krugerrand"))
		)
		)
		{
			//Go to Play store to upgrade
			try {
				// Tries the store app's URI first. If no activity handles it, the same listing is
				// opened as a web page.
				startActivity(new Intent(Intent.ACTION_VIEW,
				        Uri.parse("market://details?id=se.alverex.bulliontest")));
			} catch (ActivityNotFoundException anfe) {
			    startActivity(new Intent(Intent.ACTION_VIEW,
			        Uri.parse("http://play.google.com/store/apps/details?id=se.alverex.bulliontest")));
			}
			// Restores the earlier coin so the detail views and the next test keep using a coin
			// that was allowed.
			SelectedCoin = PreviousCoin;
		}else{
			//Go on as if nothing happened, show selected coin
			if(SelectedCoin.Name.equals("Generic 1oz .999 Silver Coin")){
				//Generic silver coin, fix diameter and allow changes			
				if(DiameterTextSwitcher.getCurrentView()==TextDiameter){
					// For the generic coin, the editable field is brought to the front of the
					// diameter switcher and made editable by touch.
					DiameterTextSwitcher.showPrevious();
				}
				EditDiameter.setFocusableInTouchMode(true);
			}else{
				// For table coins, editing is turned off and the read-only text view is shown,
				// with the switcher stepped only if it is not already there.
				EditDiameter.setFocusable(false);
				if(DiameterTextSwitcher.getCurrentView()!=TextDiameter){
					DiameterTextSwitcher.showNext();
				}			
			}
			CoinFront.setImageResource(SelectedCoin.FrontId);
			CoinBack.setImageResource(SelectedCoin.BackId);
			CoinName.setText(SelectedCoin.Name);
			Weight.setText(SelectedCoin.WeightStr);
			// Both diameter views are filled so whichever one the switcher shows is current; the
			// editable one holds a bare number that showMainActivity can parse.
			EditDiameter.setText(Double.toString(SelectedCoin.Diameter));
			TextDiameter.setText(Double.toString(SelectedCoin.Diameter)+"mm");
			Thickness.setText(SelectedCoin.ThicknessStr);
			Purity.setText(SelectedCoin.PurityStr);
			Content.setText(SelectedCoin.ContentStr);			
			// The panel size is re-read because new texts can change it, and UpdateLayouts then
			// resizes for the new diameter.
			AboutWidth = AboutCoinLayout.getWidth();
			AboutHeight = AboutCoinLayout.getHeight();
			UpdateLayouts(getResources().getConfiguration().orientation);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_select_coin, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rval;
		// Returns true for the four items handled here and defers any other item to the framework.
		switch (item.getItemId()) {
		case R.id.flipCoin:
			rval = true;
			flipCoin();			
			break;
		case R.id.testCoin:
			rval = true;			
			showMainActivity();											
			break;
		case R.id.help:
			rval = true;			
			showHelp();									
			break;
		case R.id.support:
			rval = true;			
			sendSupportMail();									
			break;
		default:
			rval = super.onOptionsItemSelected(item);
			break;
		}

		return rval;
	}
	
	private void sendSupportMail()
	{
		// getPackageInfo can throw if the package is not found; any exception here is printed and
		// no mail is started.
		try {

			DisplayMetrics displaymetrics = new DisplayMetrics();

			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

			String packageName = this.getPackageName();
			String version = getPackageManager().getPackageInfo(packageName, 0).versionName;

			Intent email = new Intent(Intent.ACTION_SEND);

			// The chooser lets the user pick which installed app sends the message.
			email.setType("plain/text");
			email.putExtra(Intent.EXTRA_EMAIL, new String[] { "appsupport@vendor.example" });
			email.putExtra(Intent.EXTRA_SUBJECT, "Support/Feedback");

			// The body starts with package, version, device model, Android release and display dpi
			// values so support requests carry the details that affect on-screen sizing.
			email.putExtra(Intent.EXTRA_TEXT, packageName + " " + version + " Device type: \"" + android.os.Build.MODEL + "\" running Android version \"" + android.os.Build.VERSION.RELEASE + "\"" + "\r\nDisplay xdpi:" + displaymetrics.xdpi + " ydpi:" + displaymetrics.ydpi + " densityDpi:"+displaymetrics.densityDpi+"\r\nAdd feedback or support question below:\r\n");
            startActivity(Intent.createChooser(email, "Send Email"));

        } catch (Exception e) {

        	e.printStackTrace();

        }		
	}
	    
	private void showHelp(){
		// Opens the help screen with no extras.
		Intent intent = new Intent(this, DisplayMessageActivity.class);
		startActivity(intent);
	}
}
