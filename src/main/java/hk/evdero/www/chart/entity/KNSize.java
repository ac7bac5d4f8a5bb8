/*
 * Mutable integer width and height in pixels, both 0 until set; negative values are not checked.
 */
package hk.evdero.www.chart.entity;

/**
 * 像素尺寸
 */
public class KNSize {
	private int width;
	private int height;
	
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
}
