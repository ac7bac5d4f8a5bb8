/*
 * Holds one directional movement result from KNIndicatorGetDirectionalMovementIndex: a
 * KNDirectionalMovementIndexField value plus four KNPoint entries, pdi, mdi, adx and adxr. isValid
 * starts true and changes only through setIsValid. All accessors store and return references
 * without copying.
 */
package hk.evdero.www.chart.entity;

public class KNDirectionalMovementIndexData {
	private KNDirectionalMovementIndexField value;
	private KNPoint pdi;
	private KNPoint mdi;
	private KNPoint adx;
	private KNPoint adxr;
	private boolean isValid = true;
	
	public KNDirectionalMovementIndexField getValue() {
		return value;
	}
	public void setValue(KNDirectionalMovementIndexField value) {
		this.value = value;
	}
	public KNPoint getPdi() {
		return pdi;
	}
	public void setPdi(KNPoint pdi) {
		this.pdi = pdi;
	}
	public KNPoint getMdi() {
		return mdi;
	}
	public void setMdi(KNPoint mdi) {
		this.mdi = mdi;
	}
	public KNPoint getAdx() {
		return adx;
	}
	public void setAdx(KNPoint adx) {
		this.adx = adx;
	}
	public KNPoint getAdxr() {
		return adxr;
	}
	public void setAdxr(KNPoint adxr) {
		this.adxr = adxr;
	}
	public boolean isValid() {
		return isValid;
	}
	public void setIsValid(boolean isValid) {
		this.isValid = isValid;
	}
}
