/*
 * Plain holder for the highest and lowest values in the visible range and the pixel x/y at which
 * each is drawn. It has no logic of its own, so whoever sets the fields must keep the values and
 * their positions consistent.
 */
package hk.evdero.www.chart.entity;

/**
 * 可见区域最高/最低值及其像素位置
 */
public class KNChartLimitValue {
	private int highX;
	private int highY;
	private int lowX;
	private int lowY;
	/**
	 * Both values read 0.0 until they are set.
	 */
	private double tempHighestValue;
	private double tempLowestValue;
	
	public int getHighX() {
		return highX;
	}
	public void setHighX(int highX) {
		this.highX = highX;
	}
	public int getHighY() {
		return highY;
	}
	public void setHighY(int highY) {
		this.highY = highY;
	}
	public int getLowX() {
		return lowX;
	}
	public void setLowX(int lowX) {
		this.lowX = lowX;
	}
	public int getLowY() {
		return lowY;
	}
	public void setLowY(int lowY) {
		this.lowY = lowY;
	}
	public double getTempHighestValue() {
		return tempHighestValue;
	}
	public void setTempHighestValue(double tempHighestValue) {
		this.tempHighestValue = tempHighestValue;
	}
	public double getTempLowestValue() {
		return tempLowestValue;
	}
	public void setTempLowestValue(double tempLowestValue) {
		this.tempLowestValue = tempLowestValue;
	}
}
