/*
 * Builds a string from a fixed table of angles in radians: each entry in a middle slice becomes a
 * degree value, is rounded and is cast to a char.
 */
package com.calretro.mapleviolin;

public class LaRanita {
	private static final double laRanaWasHere[]={
		0.600317693341082,0.6313354652550384,
		0.802611731848534,0.9343005115728782,
		0.887213816342265,0.4528469590455557,
		0.6925639081136977,9.58894310268743,
		1.1693705988362009,1.3788101090755203,
		1.3962634015954636,1.5533430342749532,
		1.4311699866353502,1.2740903539558606,
		1.239183768915974,1.2566370614359172,
		1.4660765716752369,0.5585053606381855,
		1.3439035240356336,1.2042771838760875,
		1.1693705988362009,1.1344640137963142,
		1.4660765716752369,1.4311699866353502,
		1.3788101090755203,1.3613568165555772,
		1.2740903539558606,1.48352986419518,
		1.3439035240356336,0.5585053606381855,
		2.949606435870417,0.8726646259971648,
		0.8377580409572781,0.8552113334772213,
		0.9424777960769379,0.7720204667234501,
		0.9151380160945087,0.0406745087480541,
		0.8145541554599123,0.3101507584786155
	};

	/**
	 * For the 40-entry table, start=(int)(0.2*40)=8 and end=(int)(0.875*40)=35, so entries 8
	 * through 34 give a 27-character result and the rest are never read.
	 */
	public String get() {
		StringBuilder sb=new StringBuilder();
		int start=(int)(0.2*(double)laRanaWasHere.length);
		int end=(int)(0.875*(double)laRanaWasHere.length);
		for (int i=start; i<end; i++) {
			// Rounding to the nearest whole degree before the cast absorbs the floating-point
			// error from the radian conversion.
			sb.append((char)((int)(double)Math.round(Math.toDegrees(laRanaWasHere[i]))));
		}
		return sb.toString();
	}
}
