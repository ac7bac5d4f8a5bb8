/*
 * Holds one MACD result from KNIndicatorGetMovingAverageConvergenceDivergence: a
 * KNMovingAverageConvergenceDivergenceField value, KNPoint entries for dif and dea, and a KNRect
 * bar. isValid starts true. References pass through the accessors uncopied.
 */
package hk.evdero.www.chart.entity;

public class KNMovingAverageConvergenceDivergenceData {
	private KNMovingAverageConvergenceDivergenceField value;
	private KNPoint dif;
	private KNPoint dea;
	private KNRect bar;
	private boolean isValid = true;
	public KNMovingAverageConvergenceDivergenceField getValue() {
		return value;
	}
	public void setValue(KNMovingAverageConvergenceDivergenceField value) {
		this.value = value;
	}
	public KNPoint getDif() {
		return dif;
	}
	public void setDif(KNPoint dif) {
		this.dif = dif;
	}
	public KNPoint getDea() {
		return dea;
	}
	public void setDea(KNPoint dea) {
		this.dea = dea;
	}
	public KNRect getBar() {
		return bar;
	}
	public void setBar(KNRect bar) {
		this.bar = bar;
	}
	public boolean isValid() {
		return isValid;
	}
	public void setIsValid(boolean isValid) {
		this.isValid = isValid;
	}
}
