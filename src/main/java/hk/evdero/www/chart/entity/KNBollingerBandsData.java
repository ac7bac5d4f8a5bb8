/*
 * Holds one Bollinger Bands result from KNIndicatorGetBollingerBands: the three band values in a
 * KNBollingerBandsField, plus a separate KNPoint for each of up, mid and down. isValid starts
 * true. Nothing in the class ties the points to the field values.
 */
package hk.evdero.www.chart.entity;

public class KNBollingerBandsData {
	private KNBollingerBandsField value;
	private KNPoint up;
	private KNPoint mid;
	private KNPoint down;
	private boolean isValid = true;
	
	public KNBollingerBandsField getValue() {
		return value;
	}
	public void setValue(KNBollingerBandsField value) {
		this.value = value;
	}
	public KNPoint getUp() {
		return up;
	}
	public void setUp(KNPoint up) {
		this.up = up;
	}
	public KNPoint getMid() {
		return mid;
	}
	public void setMid(KNPoint mid) {
		this.mid = mid;
	}
	public KNPoint getDown() {
		return down;
	}
	public void setDown(KNPoint down) {
		this.down = down;
	}
	public boolean isValid() {
		return isValid;
	}
	public void setIsValid(boolean isValid) {
		this.isValid = isValid;
	}
}
