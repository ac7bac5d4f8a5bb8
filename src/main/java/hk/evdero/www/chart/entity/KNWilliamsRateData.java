/*
 * Stores one computed value, the KNPoint where it is plotted and a validity flag that defaults to
 * true. It has the same shape as the relative strength class in this package, and all access goes
 * through plain getters and setters.
 */
package hk.evdero.www.chart.entity;

public class KNWilliamsRateData {

    /**
     * W&R
     * 威廉%R (WMSR)
     */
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
