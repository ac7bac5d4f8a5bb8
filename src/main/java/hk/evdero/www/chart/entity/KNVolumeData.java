/*
 * Pairs an int volume with the KNRect bar drawn for it and a validity flag that starts true. value
 * and bar are package-private, so code in this package can also set them directly.
 */
package hk.evdero.www.chart.entity;

public class KNVolumeData {
    int value;
    KNRect bar;
    private boolean isValid = true;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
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
