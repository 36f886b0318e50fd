/*
 * Draws a measured spectrum and reports whether it matches a chosen coin's expected resonances.
 * setData supplies bar heights, peak indices and the frequency mapping, setCoin supplies the
 * expected frequencies, and setDebugText can replace the result text; each setter stores copies or
 * references and calls invalidate so onDraw repaints. onDraw draws the frequency ticks, the
 * expected-frequency lines, the spectrum bars and labelled peak arrows, then matches each expected
 * frequency to its nearest peak. The relative errors of these matches choose the message and the
 * large verdict symbol.
 */
package se.alverex.bulliontestfree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class DrawView extends View {
	
	Paint paint = new Paint();
	double[] displayData;
	double[] displayLimit;
	int[] localAverage;
	int[] displayAllPeaks;
	double maxvalue;
	double Resolution;
	double StartFrequency;
	
	int textHeight;
	int smallTextHeight;
	
	Coin displayCoin;
	
	String DbgA;
	String DbgB;
	String DbgC;

	public DrawView(Context ctx, AttributeSet attrs)
	{
		super(ctx, attrs);
		
		paint.setColor(Color.GREEN);
		paint.setTextSize(30);
		
		displayData = new double[1024];
		displayLimit = new double[1024];
		localAverage = new int[1024];
		displayAllPeaks = new int[0];
		
		maxvalue = 1000.0;
		// With 1024 bins this is 22050/1024 = 21.533203125 Hz per bin, and 2153.3203125 is exactly
		// 100 bins, so by default data index 0 sits at bin 100.
		Resolution = 22050.0 / displayData.length;
		StartFrequency = 2153.3203125;
		
		textHeight = (int) (15.0f * getResources().getDisplayMetrics().density);
		smallTextHeight = (int) (textHeight*0.75);
		
		displayCoin = new Coin("", new int[0], 0, 0, 0, 0.0, "","","","","");
		
		DbgA = "";
		DbgB = "";
		DbgC = "";
		
		Log.e("drawView", "constructor");
    }
	
	@Override
    public void onDraw(Canvas canvas)
    {
		final int bottomLine = getHeight() - (4*textHeight+10);
		final int topLine = 3*smallTextHeight+10;
		final int LeftMargin = 10;
		final int RightMargin = 10;
		final int DiagramWidth = getWidth()-LeftMargin-RightMargin; 
		
		// Data units per pixel, never below 1000 over the plot height, so weak spectra are not
		// stretched to full height.
		final float scale = (float) Math.max((maxvalue+2.0), 1000.0) / (bottomLine-topLine);
		paint.setColor(Color.TRANSPARENT);
		canvas.drawRect(0f, 0f, getWidth(), getHeight(), paint);
		
		
		
		{ // Draw frequency grid and labels
			int x;
			paint.setColor(Color.GRAY);
			paint.setStrokeWidth(2);
			paint.setTextSize(smallTextHeight);
			// Maps a frequency linearly across the plot; with the defaults the span is 1024 ×
			// 21.533 = 22050 Hz, so 5 kHz lands (5000−2153)/22050 ≈ 12.9% of the width from the
			// left margin.
			x = LeftMargin + (int) ((5000.0-StartFrequency)*DiagramWidth/(displayData.length*Resolution));
			canvas.drawLine(x, bottomLine+10, x, bottomLine, paint);
			canvas.drawText("5k", x-15, bottomLine+smallTextHeight+8, paint);
			x = LeftMargin + (int) ((10000.0-StartFrequency)*DiagramWidth/(displayData.length*Resolution));
			canvas.drawLine(x, bottomLine+10, x, bottomLine, paint);
			canvas.drawText("10k", x-20, bottomLine+smallTextHeight+8, paint);
			x = LeftMargin + (int) ((15000.0-StartFrequency)*DiagramWidth/(displayData.length*Resolution));
			canvas.drawLine(x, bottomLine+10, x, bottomLine, paint);
			canvas.drawText("15k", x-20, bottomLine+smallTextHeight+8, paint);
			x = LeftMargin + (int) ((20000.0-StartFrequency)*DiagramWidth/(displayData.length*Resolution));
			canvas.drawLine(x, bottomLine+10, x, bottomLine, paint);
			canvas.drawText("20k", x-20, bottomLine+smallTextHeight+8, paint);
			
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			canvas.drawRect(1 + LeftMargin-2, topLine, getWidth()+1-RightMargin, bottomLine, paint);
			paint.setStyle(Paint.Style.FILL);
		}
		
		
		final float lineWidth = (float)DiagramWidth / displayData.length;
		
		
		int i, k;
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(2);
		for(i=0;i<displayCoin.FrequencyIndexes.length;i++)
		{
			// Converts the absolute bin index to a data index, e.g. bin 300 with the default
			// 100-bin offset is drawn at data index 200.
			canvas.drawLine(LeftMargin+lineWidth*(float)(displayCoin.FrequencyIndexes[i]-StartFrequency/Resolution), bottomLine-1, LeftMargin+lineWidth*(float)(displayCoin.FrequencyIndexes[i]-StartFrequency/Resolution), topLine+1, paint);
		}
		
		
		paint.setColor(Color.YELLOW            );
		paint.setARGB(0xFF, 0xFF, 0xD7, 0x00); //Yellowish for measurement
		// Only this last colour setting takes effect, so the bars are silver.
		paint.setARGB(0xFF, 0xC0, 0xC0, 0xC0);  // Silver for measurement
		paint.setStrokeWidth(0.5f + lineWidth);
		paint.setStyle(Paint.Style.STROKE);
		
		final int toplimit = topLine + (bottomLine-topLine)/20;
		
		for (i = 0; i < displayData.length; i++)
		{
			// Bars are clipped at toplimit, 5% of the plot height below the frame top, so an
			// overflowing peak never reaches the arrows above.
			canvas.drawLine(i*lineWidth+LeftMargin, bottomLine, i*lineWidth+LeftMargin, Math.max(toplimit, bottomLine-(float)(displayData[i]/scale)), paint);
		}
		paint.setStyle(Paint.Style.FILL);
		
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(3);
		int x;
		int y = smallTextHeight + 2;
		int prevX = LeftMargin;
		paint.setTextSize((float)(textHeight*2.0 / 3.0));
		for(i = 0; i < displayAllPeaks.length; i++ )
		{
			x = LeftMargin + (int) (lineWidth * displayAllPeaks[i]);
			// Labels are staggered over three rows, restarting at the top row whenever an arrow is
			// more than five small text heights from the previous one or after the third row.
			if ((x-prevX) > 5*smallTextHeight)
			{
				y = smallTextHeight + 2;
			}
			canvas.drawLine(x, y, x, topLine, paint);
			canvas.drawLine(x, topLine, x+10, topLine-10, paint);
			canvas.drawLine(x, topLine, x-10, topLine-10, paint);
			// Peak indices are relative to the data array, so the label adds StartFrequency back,
			// e.g. index 50 with defaults reads 3229Hz.
			canvas.drawText((int)(Resolution * displayAllPeaks[i]+StartFrequency) + "Hz", x-5, y-3, paint);
			y += smallTextHeight;
			if (y >= 4 * smallTextHeight)
			{
				y = smallTextHeight + 2;
			}
			prevX = x;
		}
		
		
		
		{
			double CoinMaxError = 0.0;
			double CoinMaxErrorLowerFrequencies = 0.0; // Mic often have a low pass filter at high freq
			double CoinAvgError = 0.0;
			double CoinAvgErrorLowerFrequencies = 0.0;
			
			double[] frequencyErrors = new double[displayCoin.FrequencyIndexes.length];
			for (i = 0; i < displayCoin.FrequencyIndexes.length; i++ )
			{
				double error = 1000.0;
				for (k = 0; k < displayAllPeaks.length; k++)
				{
					// Relative error of the expected bin against this peak's absolute bin; for
					// example 300/(190+100) − 1 ≈ 3.4%. With no peaks, each error stays at 1000.
					double newErr = Math.abs(displayCoin.FrequencyIndexes[i] / (displayAllPeaks[k] + StartFrequency/Resolution) - 1.0); 
					if ( newErr < error ){
						error = newErr;
					}
				}
				frequencyErrors[i] = error;
				CoinAvgError += error;
				CoinMaxError = Math.max(CoinMaxError, error);
			}
			// With no expected frequencies this is 0/0, i.e. NaN, so every "all match" test below
			// is false.
			CoinAvgError = CoinAvgError / displayCoin.FrequencyIndexes.length;
			// The lower-frequency figures leave out the last entry of the coin's list. With a
			// single frequency their average becomes NaN, and any test using it fails.
			for (k = 0; k < frequencyErrors.length-1; k++)
			{
				CoinMaxErrorLowerFrequencies = Math.max(CoinMaxErrorLowerFrequencies, frequencyErrors[k]);
				CoinAvgErrorLowerFrequencies += frequencyErrors[k];
			}
			
			CoinAvgErrorLowerFrequencies /= (frequencyErrors.length-1);
			
			
			String[] fractions = new String[6]; // Indexed by number of coin frequencies, shown when all but the last match
			
			fractions[0] = "";
			fractions[1] = "";
			fractions[2] = "\u00BD";
			fractions[3] = "\u2154";
			fractions[4] = "\u00BE";
			fractions[5] = "4/5";
			
			
			String CoinMatch = "";
			String CoinResult = "";
			String CoinHint = "";
			paint.setTextSize(textHeight);
			paint.setStrokeWidth(0);
			paint.setColor(Color.LTGRAY);
			
			if (!DbgA.isEmpty())
			{
				canvas.drawText(DbgA, 2*textHeight + LeftMargin, 2*textHeight + bottomLine + 2, paint);
				canvas.drawText(DbgB, 2*textHeight + LeftMargin, 3*textHeight + bottomLine + 2, paint);
				canvas.drawText(DbgC, 2*textHeight + LeftMargin, 4*textHeight + bottomLine + 2, paint);
			}
			else if (displayAllPeaks.length > 0 && displayAllPeaks.length < displayCoin.FrequencyIndexes.length + 4)
			{
				CoinMatch = "Freq. deviations: ";
				
				for(i=0; i<displayCoin.FrequencyIndexes.length; i++)
				{
					CoinMatch += String.format("%.1f", 100.0*frequencyErrors[i]);
					if (i+1 < displayCoin.FrequencyIndexes.length)
					{
						CoinMatch += "+";
					}
				}
				CoinMatch += "%";
				
				
				// Accepts a match only if no frequency is off by 7% or more and the mean is under
				// 4%, e.g. errors 2%, 5% and 3% give a 3.3% mean and pass.
				if (CoinMaxError < 0.07 && CoinAvgError < 0.04)
				{
					CoinResult = "All " + displayCoin.FrequencyIndexes.length + " frequencies match!";
					CoinHint = "Tap coin to redo test.";
				}
				else if (CoinMaxErrorLowerFrequencies < 0.07 && CoinAvgErrorLowerFrequencies < 0.04 && displayCoin.FrequencyIndexes.length > 2)
				{
					// Only coins with three to five frequencies reach this branch, e.g. four
					// frequencies with only the last one off reads "¾ frequencies match."
					CoinResult = fractions[displayCoin.FrequencyIndexes.length] + " frequencies match.";
					CoinHint = "Possibly mic limitation?";
				}
				else
				{
					CoinHint = "Tap coin to redo test.";
				}
				
				canvas.drawText(CoinMatch, 4*textHeight + LeftMargin, 2*textHeight + bottomLine + 2, paint);
				canvas.drawText(CoinResult, 4*textHeight + LeftMargin, 3*textHeight + bottomLine + 2, paint);
				canvas.drawText(CoinHint, 4*textHeight + LeftMargin, 4*textHeight + bottomLine + 2, paint);
			}
			else if (displayAllPeaks.length > 0)
			{
				CoinMatch = "Too much noise!";
				CoinHint = "Tap coin to redo test.";
				canvas.drawText(CoinMatch, 4*textHeight + LeftMargin, 2*textHeight + bottomLine + 2, paint);
				canvas.drawText(CoinHint, 4*textHeight + LeftMargin, 4*textHeight + bottomLine + 2, paint);
			}
			else
			{
				CoinMatch = "Expected resonance frequencies of:";
				CoinHint = "Tap coin to perform test.";
				canvas.drawText(CoinMatch, 2*textHeight + LeftMargin, 2*textHeight + bottomLine + 2, paint);
				canvas.drawText("\"" + displayCoin.Name + "\"", 2*textHeight + LeftMargin, 3*textHeight + bottomLine + 2, paint);
				canvas.drawText(CoinHint, 2*textHeight + LeftMargin, 4*textHeight + bottomLine + 2, paint);
			}
			paint.setTextSize(4*textHeight);
			paint.setStrokeWidth(2);
			paint.setStyle(Paint.Style.FILL);
			
			// The symbol tests repeat the text tests separately, so a symbol is drawn even while
			// debug text replaces the message.
			if (CoinMaxError < 0.07 && CoinAvgError < 0.04 && displayAllPeaks.length > 0 && displayAllPeaks.length < displayCoin.FrequencyIndexes.length + 4)
			{
				paint.setColor(Color.argb(255, 0, 160, 0));
				canvas.drawText("\u2714", 0, 4*textHeight + bottomLine + 2, paint);
			}
			else if (CoinMaxErrorLowerFrequencies < 0.07 && CoinAvgErrorLowerFrequencies < 0.04 && displayCoin.FrequencyIndexes.length > 2 && displayAllPeaks.length < displayCoin.FrequencyIndexes.length + 4)
			{
				paint.setColor(Color.argb(255, 0, 160, 0));
				if (displayCoin.FrequencyIndexes.length >= 5)
				{
					paint.setTextSize((float)(2.5*textHeight));
				}
				canvas.drawText(fractions[displayCoin.FrequencyIndexes.length], 0, 4*textHeight + bottomLine + 2, paint);
			}
			else if (displayAllPeaks.length > 0 && displayAllPeaks.length < displayCoin.FrequencyIndexes.length + 4)
			{
				paint.setColor(Color.argb(255, 160, 0, 0));
				canvas.drawText("\u2718", 0, 4*textHeight + bottomLine + 2, paint);
			}
			else if (displayAllPeaks.length > 0 )
			{ // too many peaks
				paint.setColor(Color.argb(255, 160, 160, 0));
				canvas.drawText("?", 0, 4*textHeight + bottomLine + 2, paint);
			}
			else
			{ // no peaks
				paint.setColor(Color.BLUE);
				paint.setTextSize(3*textHeight);
				canvas.drawText("\u25CF", LeftMargin, (int)(3.3*textHeight) + bottomLine + 2, paint);
			}
		}
		
    }
	
	
	
	
	public void setData(double[] data, double[] lowLimit, int[] AllPeaks, double FirstFrequency, double HzPerIndex)
	{
		// Cloning keeps later changes to the caller's arrays from altering what is drawn, and the
		// peak indices must index into data.
		displayData = data.clone();
		displayLimit = lowLimit.clone();
		displayAllPeaks = AllPeaks.clone();
		
		Resolution = HzPerIndex;
		StartFrequency = FirstFrequency;
		
		// The 1000 floor matches the scale floor in onDraw.
		double NewMax = 1000.0;
		for(int i = 0; i < displayData.length; i++)
		{
			NewMax = Math.max(NewMax, displayData[i]);
		}
		maxvalue = NewMax;
		invalidate();
	}
	
	public void setCoin(Coin coin)
	{
		// The ids are set to zero, and the FrequencyIndexes array is shared with the caller's coin
		// rather than copied.
		displayCoin = new Coin(coin.Name, coin.FrequencyIndexes,0 , 0, 0, coin.Diameter, coin.WeightStr, coin.DiameterStr, coin.ThicknessStr, coin.PurityStr, coin.ContentStr);
		
		invalidate();
	}
	
	/**
	 * A non-empty textA takes the place of the match message in onDraw; setting it back to empty
	 * restores that message.
	 */
	public void setDebugText(String textA, String textB, String textC)
	{
		DbgA = textA;
		DbgB = textB;
		DbgC = textC;
		
		invalidate();
	}
	
}
