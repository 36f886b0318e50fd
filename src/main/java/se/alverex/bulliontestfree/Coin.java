/*
 * Holds one testable coin: its name, its expected resonance frequencies as spectrum bin indices,
 * its diameter, its specification strings and three integer ids. Every value is stored as given,
 * and toString returns only the name.
 */
package se.alverex.bulliontestfree;

// Class definition for a coin that we can test
class Coin {
	public Coin(String name, int[] Freqs, int Front, int Back, int Thumb, double diam,
			String weight, String dia, String thk, String purity, String content)
	{
		Name = name;
		WeightStr = weight;
		DiameterStr = dia;
		ThicknessStr = thk;
		PurityStr = purity;
		ContentStr = content;
		
		FrequencyIndexes = Freqs;
		BackId = Back;
		FrontId = Front;
		ThumbId = Thumb;
		Diameter = diam;
	}
	
	public double Diameter;
	public String Name;
	/**
	 * DrawView treats these as bin indices counted from 0 Hz and subtracts
	 * StartFrequency/Resolution before comparing them with measured peaks.
	 */
	public int[] FrequencyIndexes;
	
	public String WeightStr;
	public String DiameterStr;
	public String ThicknessStr;
	public String PurityStr;
	public String ContentStr;
	
	public int FrontId;
	public int BackId;
	public int ThumbId;
	
	public String toString()
	{
		return Name;
	}
}
