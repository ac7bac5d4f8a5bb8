/*
 * Holds one computed index value, the KNPoint where it is drawn and a validity flag. The flag
 * starts true, so each instance counts as valid until setIsValid(false) is called.
 */
package hk.evdero.www.chart.entity;

public class KNRelativeStrengthIndexData {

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
