/*
 * Mutable holder for one point's four DMI values: pdi, mdi, adx and adxr. It computes nothing, and
 * each value stays 0.0 until its setter is called.
 */
package hk.evdero.www.chart.entity;

/**
 * DMI 指标值
 */
public class KNDirectionalMovementIndexField {
	private double pdi;
	private double mdi;
	private double adx;
	private double adxr;
	
	public double getPdi() {
		return pdi;
	}
	public void setPdi(double pdi) {
		this.pdi = pdi;
	}
	public double getMdi() {
		return mdi;
	}
	public void setMdi(double mdi) {
		this.mdi = mdi;
	}
	public double getAdx() {
		return adx;
	}
	public void setAdx(double adx) {
		this.adx = adx;
	}
	public double getAdxr() {
		return adxr;
	}
	public void setAdxr(double adxr) {
		this.adxr = adxr;
	}
}
