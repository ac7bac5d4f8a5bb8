/*
 * Holds one Bias result returned by KNChartApi.KNIndicatorGetBias: the value, its KNPoint
 * position, and an isValid flag that starts true.
 */
package hk.evdero.www.chart.entity;

public class KNBiasData {
	private double value;
	private KNPoint position;
	private boolean isValid = true;
	
	public double getValue() {
		return value;
	}
	public void setValue(double value) {
		this.value = value;
	}
	public KNPoint getPosition() {
		return position;
	}
	public void setPosition(KNPoint position) {
		this.position = position;
	}
	public boolean isValid() {
		return isValid;
	}
	public void setIsValid(boolean isValid) {
		this.isValid = isValid;
	}
}
