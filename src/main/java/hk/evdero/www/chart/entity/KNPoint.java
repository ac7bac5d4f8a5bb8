/*
 * Mutable integer x/y pixel pair; both values start at 0.
 */
package hk.evdero.www.chart.entity;

/**
 * 像素坐标点
 */
public class KNPoint {
	private int x;
	private int y;
	
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
}
