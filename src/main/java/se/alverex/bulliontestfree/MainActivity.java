package se.alverex.bulliontestfree;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import java.io.File;
import java.io.FileOutputStream;

public class MainActivity extends Activity {
	public final static String EXTRA_MESSAGE = "se.alverex.cointest.MESSAGE";
	private Coin coin;
    private AudioRecord recorder = null;
    private volatile boolean stop=false;
    private Thread measuring = null;
    private final int FFT_LENGTH = 2048;
    private final int FIRST_FREQ_INDEX = 100;
    
    @Override
    public void onPause() {
          super.onPause();
          stop=true;
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Intent intent = getIntent();
		// The caller must pass a non-empty frequency array, because the log lines read element 0.
		coin = new Coin(intent.getStringExtra(SelectCoinActivity.COIN_NAME), 
				intent.getIntArrayExtra(SelectCoinActivity.COIN_FREQ),
				0, 0, 0, 0.0, "", "", "", "", "");
		Log.e("onCreate", "coin Name=" + coin.Name);
		Log.e("onCreate", "coin Freq[0]=" + coin.FrequencyIndexes[0]);
		Log.e("onCreate", "coin Freq.length=" + coin.FrequencyIndexes.length);
	}

	@Override
	public void onResume() {
		super.onResume();
        // Set the content view to the drawing canvas
      	setContentView(R.layout.activity_main);      	
      	// Cleared on every resume so that a new measuring thread runs until the next onPause,
      	// once the last thread has seen the flag and released its recorder.
      	if(measuring!=null) {
      		try {
      			measuring.join();
      		} catch(InterruptedException e) {
      			e.printStackTrace();
      		}
      	}
      	stop=false;
      	double[] DummyBuff = new double[FFT_LENGTH/2 - FIRST_FREQ_INDEX];
        ((DrawView)findViewById(R.id.drawing_area0)).setCoin(this.coin);
        ((DrawView)findViewById(R.id.drawing_area0)).setData(DummyBuff, DummyBuff, new int[0], FIRST_FREQ_INDEX * 44100.0 / FFT_LENGTH, 44100.0 / FFT_LENGTH);      
        measuring = new Thread(new Runnable() {
          private double[] costable,sintable;
          private int bit_reverse(int x, int bitCount) {
	          int n;
	          n=0;
	          for(int i=0;i<bitCount;i++) {
	            n<<=1;
	            n|=(x&1);
	            x>>=1;
	          }
	          return n;
          }    
              
	      private void NewFft(short[] real, double[] outputBuffer) {
	          double[] Ar,Ai;
	          Ar = new double[real.length];
	          Ai = new double[real.length];
	          int I,j,k,m,s,N;
	          double wr,wi,wmr,wmi,wr_tmp;
	          double tr,ti,ur,ui;
	  
	          // The input length must be a power of two for the bit reversal and the butterflies
	          // to cover every index. FFT_LENGTH 2048 gives Log2_N 11.
	          int Log2_N=(int)(Math.log(Ar.length)/Math.log(2)+0.5); //Want N=2^Log2_N
	          N=Ar.length;
	  
	          // Store the samples in bit reversed order
	          for(I=0;I<Ar.length;I++) {
	              Ar[bit_reverse(I,Log2_N)]=real[I];
	              Ai[I]=0;
	          }
	  
	          // Iterative radix-2 butterflies, one stage per bit
	          for(s=1;s<=Log2_N;s++) {
	              m=1<<s;
	              wr=1.0;
	              wi=0.0;
	              // Stage s uses the root of angle 2π/2^s. With the positive sine this is the
	              // conjugate of the usual forward twiddle, which leaves the magnitudes unchanged.
	              // Example: s=1 gives cos=-1, sin≈0.
	              wmr=costable[s];
	              wmi=sintable[s];
	              for(j=0;j<m/2;j++) {
	                  for(k=j;k<N;k+=m) {
	                      tr=Ar[k+m/2]*wr-Ai[k+m/2]*wi;
	                      ti=Ai[k+m/2]*wr+Ar[k+m/2]*wi;
	                      ur=Ar[k];
	                      ui=Ai[k];
	                      Ar[k]=ur+tr;
	                      Ai[k]=ui+ti;
	                      Ar[k+m/2]=ur-tr;
	                      Ai[k+m/2]=ui-ti;
	                  }
	                  wr_tmp=wr;
	                  wr=wr*wmr-wi*wmi;
	                  wi=wr_tmp*wmi+wi*wmr;
	              }
	          }
	    
	        // Only the lower half is kept, since for real input the upper half mirrors it.
	        // outputBuffer must hold at least real.length/2 values.
	        for(I=0;I<real.length/2;I++) {
	        	outputBuffer[I]=Math.sqrt(Ar[I]*Ar[I] + Ai[I]*Ai[I]);
	        }
	      } 
		
		/**
		 * Calculates a local average value for all points in the Frequency spectrum
		 * The average is based on up to 100 points around the point examined:
		 * the 50 points below, the point itself and the 49 points above.
		 * 
		 * The averaged value is multiplied x4 to create a limit. Points below the
		 * limit are considered noise in later calculations
          * @param dftbuffer: The frequency spectrum. Only the first part (0-Fs/2) should be used
          * @param LocalAverage: An array of the same length as dftbuffer where the limit will be stored
         */
        private void CalculateLocalAverageFast(double[] dftbuffer, double[] LocalAverage) {
        	double InnerSum=0;
        	int InnerSamples=0;
        	
        	// The window holds the last 100 inputs, and its average is written 49 places back. So
        	// output p averages inputs p-50 to p+49, cut off at the ends. For example, p=0 uses
        	// 0..49 (50 values), p=50 uses 0..99 (100 values), and the last p uses 50 values. The
        	// extra 49 passes drain the tail. dftbuffer must hold at least 100 points, or the else
        	// branch reads a negative index.
        	for(int i=0;i<dftbuffer.length+49;i++) {
        		if(i < dftbuffer.length) {
            		InnerSum=InnerSum+dftbuffer[i];
            		InnerSamples++;
            		if(InnerSamples>2*50) {
            			InnerSum=InnerSum-dftbuffer[i-100];
            			InnerSamples--;
            		}
        		}
        		else {
        			InnerSum=InnerSum-dftbuffer[i-100];
        			InnerSamples--;
        		}
        		if(i-49>=0) {
        			// InnerSamples is never zero here, because at least 50 values are in the
        			// window when the first output is written.
        			LocalAverage[i-49]=(4*InnerSum)/InnerSamples; // Average multiplied by 4 to get the limit.
        		}
        	}
        }
        
        /**
         * Returns the highest SNR in the spectrum from firstIndex and up.
         * A local average for the supplied frequency spectrum must be calculated first.
         * @param dftbuffer: The frequency spectrum. Only the first part (0-Fs/2) should be used
         * @param LocalAverage: The limit from CalculateLocalAverageFast, same length as dftbuffer.
         * @param firstIndex: The start index. Points earlier than this index will be omitted
         *         in the search for the peak.
         * @return: A double holding the highest SNR found.
         */
        private double GetSignalToNoiseRatioFast(double[] dftbuffer, double[] LocalAverage, int firstIndex) {
        	double MaxSNR=0;
        	
        	for(int i=firstIndex;i<dftbuffer.length;i++) {
        			// If a local average is zero, such as all-zero input, the quotient is NaN and
        			// Math.max then returns NaN. NaN fails every later "greater than" test.
        			MaxSNR=Math.max(MaxSNR, dftbuffer[i]/LocalAverage[i]);
        	}
        	return MaxSNR;
        }
        
		public void run() {
	              short[] realshort = new short[FFT_LENGTH];
		          double[] dftbuffer = new double[FFT_LENGTH/2];
		          double[] localAverage = new double[FFT_LENGTH/2];
		          double[] NewDftBuffer = new double[FFT_LENGTH/2];
		          double[] NewLocalAverage = new double[FFT_LENGTH/2];
		          
		          int[] findex = new int[dftbuffer.length];
		          
		          final DrawView[] drawView = new DrawView[4];              
		          
		          drawView[0] = (DrawView)findViewById(R.id.drawing_area0);

                  int Log2_N=(int)(Math.log(FFT_LENGTH)/Math.log(2)+0.5);
 
	              sintable = new double[Log2_N+1];
	              costable = new double[Log2_N+1];
	              for(int i=0;i<Log2_N+1;i++) {
	                   sintable[i] = Math.sin(2 * Math.PI / (1 << i));
	                   costable[i] = Math.cos(2 * Math.PI / (1 << i));
	              }
          
                  try {
                	  int BufferSize=AudioRecord.getMinBufferSize(44100,AudioFormat.CHANNEL_IN_MONO,AudioFormat.ENCODING_PCM_16BIT);
                	  // A negative result is an AudioRecord error code, not a size.
                	  if(BufferSize<0) {
                		  drawView[0].post(new Runnable() {
                              public void run() {
                                 drawView[0].setDebugText("Error:","Buffsize " + BufferSize,"");
                              }
                          });
                		  return;
                	  }
                	  
                      recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                                                 44100,
                                                 AudioFormat.CHANNEL_IN_MONO,
                                                 AudioFormat.ENCODING_PCM_16BIT,
                                                 Math.max(BufferSize, FFT_LENGTH*4));
                      recorder.startRecording();
                  } 
                  catch(Exception e) {
                	  if(recorder!=null) {
                		  recorder.release();
                		  recorder=null;
                	  }
                	  drawView[0].post(new Runnable() {
                          public void run() {
                             drawView[0].setDebugText("Error:","Audio exception","");
                          }
                      });
                      return;
                  }
                  
                  while(!stop) {
                		// Wait until the spectrum has no peak above 3 × its limit, so that a tone
                		// already ringing is not taken as a new strike.
                		do { // Poll until the spectrum is quiet
        	          recorder.read(realshort,0,realshort.length);
        	          NewFft(realshort, dftbuffer);        	  
        	              
        	          CalculateLocalAverageFast(dftbuffer, localAverage);
                		} while((GetSignalToNoiseRatioFast(dftbuffer, localAverage, FIRST_FREQ_INDEX) > 3) && !stop);
		          
		        	  // Listen for a sound and see if it "rings on".
		        	  if (stop)
		        		  break;
		        	  double SignalToNoiseRatio=0;
		        	  int SoundFound = 0;
		        	  do { 
				          recorder.read(realshort,0,realshort.length);
				          NewFft(realshort, NewDftBuffer);        	  
				              
				          CalculateLocalAverageFast(NewDftBuffer, NewLocalAverage);
	        	  
				          double NewSignalToNoiseRatio = GetSignalToNoiseRatioFast(NewDftBuffer, NewLocalAverage, FIRST_FREQ_INDEX);
				          // Once one frame passes 6, the next frames are counted whatever their
				          // SNR. In all, three frames are taken from the first loud one.
				          if(NewSignalToNoiseRatio > 6 || SoundFound > 0) {
						      if(SoundFound == 0) { // If this is the first time we find a possible sound, clear the screen
					        		  final double[] DummyBuff = new double[FFT_LENGTH/2 - FIRST_FREQ_INDEX];
						              drawView[0].post(new Runnable() {
						                       public void run() {
						                         drawView[0].setData(DummyBuff, DummyBuff, new int[0], FIRST_FREQ_INDEX * 44100.0 / FFT_LENGTH, 44100.0 / FFT_LENGTH);
						                       }
						                   });			        		  
					          }
				        	 // The first counted frame always passes this test, since its SNR
				        	 // exceeds 6 and the saved value starts at 0. So dftbuffer never still
				        	 // holds the quiet frame after this loop.
				        	 if(NewSignalToNoiseRatio > SignalToNoiseRatio) { // Save the best SNR.
				        		 SignalToNoiseRatio = NewSignalToNoiseRatio;
					        	 for(int i=0; i< NewDftBuffer.length; i++) {
						          	    dftbuffer[i]=NewDftBuffer[i];
						          	    localAverage[i]=NewLocalAverage[i];		          	    
						        	 }
				        	 	}
				        	 	SoundFound++;
				          	 }
				         }
		        	  while(SoundFound<3 && !stop); // Get three samples, or stop
		        	  if(stop)
		        		  break;

		        	  int numberOfPeaks=0;
		        	  // A peak is a strict local maximum above the limit. findex is as long as the
		        	  // spectrum, so it cannot overflow.
		        	  for(int i=FIRST_FREQ_INDEX+3; i<dftbuffer.length-3; i++) {
		        	  int k=99;
		        		  if(dftbuffer[i]>dftbuffer[i-1] && dftbuffer[i]>dftbuffer[i+1] && dftbuffer[i]>localAverage[i]) {
		        			  findex[numberOfPeaks++]=i;
		        			  do { // Short busy wait
		        			  } while(k-- > 0);
		        		  }
		        	  }
		        	  final int[] AllPeaks=new int[numberOfPeaks];
		        	  for(int i=0; i<numberOfPeaks; i++) {
		        		  // Indices are shifted to match buff, which starts at FIRST_FREQ_INDEX.
		        		  AllPeaks[i]=findex[i]-FIRST_FREQ_INDEX;
		        	  }
		        	  // New arrays are made on every pass because the posted Runnable runs later
		        	  // on the UI thread, while dftbuffer and localAverage are overwritten by the
		        	  // next pass.
		        	  final double[] buff = new double[dftbuffer.length-FIRST_FREQ_INDEX];
		        	  final double[] lowLimit = new double[localAverage.length-FIRST_FREQ_INDEX];
		        	  
	        	 for(int i=FIRST_FREQ_INDEX;i<dftbuffer.length;i++) {
	        	  buff[i-FIRST_FREQ_INDEX]=dftbuffer[i];
	        	  int k=99;
	        	  do { // Short busy wait
	        	  } while(k-- > 0);
	        	  lowLimit[i-FIRST_FREQ_INDEX]=localAverage[i];
	        	  k=99;
	        	  do { // Short busy wait
	        	  } while(k-- > 0);
	        	 }
	        	 if(!stop) {	 
	        		  drawView[0].post(new Runnable() {
	                      public void run() {
	                        drawView[0].setData(buff, lowLimit, AllPeaks, FIRST_FREQ_INDEX * 44100.0 / FFT_LENGTH, 44100.0 / FFT_LENGTH);
	                      }
	                    });     
	        	  }
	        	 else
	        		 break;
                  }
                  // Reached only after the loop; the early returns above leave before a recorder
                  // is started.
                  recorder.stop();
                  recorder.release();
                  recorder=null;
	      } 
		});
		measuring.start();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result=true;
		
		
		switch (item.getItemId()) {
		case R.id.support:
			sendSupportMail();
			break;
		case R.id.discard:
			discardDiagram();
			break;
		case R.id.share:
			shareDiagram();
			break;
		case R.id.help:
			showHelp();
			break;
		default:
			// Items not handled here go to the superclass, and its result is returned.
			result=super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void discardDiagram() {
		double[] DummyBuff = new double[FFT_LENGTH/2 - FIRST_FREQ_INDEX];
		((DrawView)findViewById(R.id.drawing_area0)).setData(DummyBuff, DummyBuff, new int[0], FIRST_FREQ_INDEX * 44100.0 / FFT_LENGTH, 44100.0 / FFT_LENGTH);  

	}
	
	private void showHelp() {
		Intent intent = new Intent(this, DisplayMessageActivity.class);
		String message = "testing";
		intent.putExtra(EXTRA_MESSAGE, message);
		startActivity(intent);
	}
	
	private void shareDiagram() {
		((DrawView)findViewById(R.id.drawing_area0)).setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(((DrawView)findViewById(R.id.drawing_area0)).getDrawingCache());
		((DrawView)findViewById(R.id.drawing_area0)).setDrawingCacheEnabled(false);
		
		
		//Draw the bitmap to another with black background
		Bitmap WithBackground = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
		Canvas canvas = new Canvas(WithBackground);
		canvas.drawColor(Color.BLACK);
		canvas.drawBitmap(bitmap, 0f, 0f, null);

		// Write the bitmap to a png file and invite to share it
		try {
			String FilenameWithPath = "FrequencyDiagram.png";
			
			// This is the same file name as in sendSupportMail, so each export overwrites the last
			// one.
			File f = new File(getExternalFilesDir(null),FilenameWithPath);
			f.createNewFile();
			//write the bytes in file
			FileOutputStream fo = new FileOutputStream(f);
			// PNG is lossless, so the quality value 90 has no effect.
			WithBackground.compress(Bitmap.CompressFormat.PNG, 90, fo);
			fo.close();
			Intent email = new Intent(Intent.ACTION_SEND);
			email.setType("image/*");
			email.putExtra(Intent.EXTRA_SUBJECT, "Bullion coin test result");
			String body = "Resonance frequency test of a \"" + coin.Name + "\".\r\n" + "Tested using the 'Bullion Test' app for Android";
			email.putExtra(Intent.EXTRA_TEXT, body);
			email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
			startActivity(Intent.createChooser(email, "Share frequency diagram"));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void sendSupportMail() {
		((DrawView)findViewById(R.id.drawing_area0)).setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(((DrawView)findViewById(R.id.drawing_area0)).getDrawingCache());
		((DrawView)findViewById(R.id.drawing_area0)).setDrawingCacheEnabled(false);
		
		
		//Draw the bitmap to another with black background
		Bitmap WithBackground = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
		Canvas canvas = new Canvas(WithBackground);
		canvas.drawColor(Color.BLACK);
		canvas.drawBitmap(bitmap, 0f, 0f, null);
 
		
		// Write the bitmap to a png file and invite to send it by mail
		try {
			String Package=getPackageName();
			String Version=getPackageManager().getPackageInfo(Package, 0).versionName;
			String FilenameWithPath = "FrequencyDiagram.png";
			
			File f = new File(getExternalFilesDir(null),FilenameWithPath);
			f.createNewFile();
			//write the bytes in file
			FileOutputStream fo = new FileOutputStream(f);
			WithBackground.compress(Bitmap.CompressFormat.PNG, 90, fo);
			fo.close();

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
			Intent email = new Intent(Intent.ACTION_SEND);
			// This text type is sent with a PNG attached through EXTRA_STREAM.
			email.setType("plain/text");
			String[] to = {"contact@coin-tester.example"};
			email.putExtra(Intent.EXTRA_EMAIL, to);
			email.putExtra(Intent.EXTRA_SUBJECT, "Support/Feedback");
			// Package name, version, device model, Android release and display density are added
			// so that a report can be matched to the setup that produced the diagram.
			String body = Package + " " + Version + " Test result of a \"" + coin.Name + "\".\r\nTested on a \"" + Build.MODEL + "\" running Android version \"" + Build.VERSION.RELEASE + "\"\r\nDisplay xdpi:" + metrics.xdpi + " ydpi:" + metrics.ydpi + " densityDpi:" + metrics.densityDpi + "\r\n" + "Add feedback or support question below:\r\n";
			email.putExtra(Intent.EXTRA_TEXT, body);
			email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
			startActivity(Intent.createChooser(email, "Send Email"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
