/*
 * Mutable holder for one point's dif and dea values, each 0.0 until its setter is called.
 */
package hk.evdero.www.chart.entity;

/**
 * MACD 指标值
 */
public class KNMovingAverageConvergenceDivergenceField {
	private double dif;
	private double dea;
	
	public double getDif() {
		return dif;
	}
	public void setDif(double dif) {
		this.dif = dif;
	}
	public double getDea() {
		return dea;
	}
	public void setDea(double dea) {
		this.dea = dea;
	}
}
