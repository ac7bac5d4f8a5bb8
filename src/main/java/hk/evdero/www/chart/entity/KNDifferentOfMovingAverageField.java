/*
 * Mutable holder for one point's two DMA values, ddd and ama, both 0.0 until set.
 */
package hk.evdero.www.chart.entity;

/**
 * DMA 指标值
 */
public class KNDifferentOfMovingAverageField {
	private double ddd;
	private double ama;
	
	public double getDdd() {
		return ddd;
	}
	public void setDdd(double ddd) {
		this.ddd = ddd;
	}
	public double getAma() {
		return ama;
	}
	public void setAma(double ama) {
		this.ama = ama;
	}
}
