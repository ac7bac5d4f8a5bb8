/*
 * Holds one KDJ result from KNIndicatorGetKDJ: a KNKDJField value plus KNPoint entries for k, d
 * and j. isValid starts true, and accessors pass references through without copying.
 */
package hk.evdero.www.chart.entity;

public class KNKDJData {
	private KNKDJField value;
	private KNPoint k;
	private KNPoint d;
	private KNPoint j;
	private boolean isValid = true;
	
	public KNKDJField getValue() {
		return value;
	}
	public void setValue(KNKDJField value) {
		this.value = value;
	}
	public KNPoint getK() {
		return k;
	}
	public void setK(KNPoint k) {
		this.k = k;
	}
	
	public KNPoint getD() {
		return d;
	}
	public void setD(KNPoint d) {
		this.d = d;
	}
	public KNPoint getJ() {
		return j;
	}
	public void setJ(KNPoint j) {
		this.j = j;
	}
	public boolean isValid() {
		return isValid;
	}
	public void setIsValid(boolean isValid) {
		this.isValid = isValid;
	}
}
