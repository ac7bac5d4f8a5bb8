/*
 * Holds one DMA result from KNIndicatorGetDifferentOfMovingAverage: a
 * KNDifferentOfMovingAverageField value plus KNPoint entries for ddd and ama. isValid starts true,
 * and every accessor passes references through without copying.
 */
package hk.evdero.www.chart.entity;

public class KNDifferentOfMovingAverageData {
	private KNDifferentOfMovingAverageField value;
	private KNPoint ddd;
	private KNPoint ama;
	private boolean isValid = true;
	
	public KNDifferentOfMovingAverageField getValue() {
		return value;
	}
	public void setValue(KNDifferentOfMovingAverageField value) {
		this.value = value;
	}
	public KNPoint getDdd() {
		return ddd;
	}
	public void setDdd(KNPoint ddd) {
		this.ddd = ddd;
	}
	public KNPoint getAma() {
		return ama;
	}
	public void setAma(KNPoint ama) {
		this.ama = ama;
	}
	public void setIsValid(boolean isValid) {
		this.isValid = isValid;
	}
	public boolean isValid() {
		return isValid;
	}
	
}
