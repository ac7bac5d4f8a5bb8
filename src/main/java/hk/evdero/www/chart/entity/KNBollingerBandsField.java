/*
 * Plain holder for the up, mid and down values of one Bollinger Bands entry, carried as value
 * inside KNBollingerBandsData.
 */
package hk.evdero.www.chart.entity;

public class KNBollingerBandsField {
	private double up;
	private double mid;
	private double down;
	
	public double getUp() {
		return up;
	}
	public void setUp(double up) {
		this.up = up;
	}
	public double getMid() {
		return mid;
	}
	public void setMid(double mid) {
		this.mid = mid;
	}
	public double getDown() {
		return down;
	}
	public void setDown(double down) {
		this.down = down;
	}
}
