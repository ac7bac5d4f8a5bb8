/*
 * Mutable holder for one point's K, D and J values. All three are 0.0 until set, and nothing is
 * computed here.
 */
package hk.evdero.www.chart.entity;

/**
 * KDJ 指标值
 */
public class KNKDJField {
	private double k;
	private double d;
	private double j;
	
	public double getK() {
		return k;
	}
	public void setK(double k) {
		this.k = k;
	}
	public double getD() {
		return d;
	}
	public void setD(double d) {
		this.d = d;
	}
	public double getJ() {
		return j;
	}
	public void setJ(double j) {
		this.j = j;
	}
}
