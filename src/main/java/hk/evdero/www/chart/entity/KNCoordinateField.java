package hk.evdero.www.chart.entity;

/**
 * 坐标轴刻度: index 数据下标, position 像素位置, value 坐标值
 */
public class KNCoordinateField {
	private int index;
	private int position;
	private double value;
	/**
	 * Starts true, so only an explicit setIsValid(false) marks the slot invalid.
	 */
	private boolean isValid = true;
	
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public double getValue() {
		return value;
	}
	public void setValue(double value) {
		this.value = value;
	}
	public boolean isValid() {
		return isValid;
	}
	public void setIsValid(boolean isValid) {
		this.isValid = isValid;
	}
}
