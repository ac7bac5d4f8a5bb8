/*
 * Holds one candlestick from KNIndicatorGetCandlestickData: the raw KNCandlestickChartField,
 * KNPoint entries for high and low, and a KNRect bar. isValid starts true. Getters and setters
 * pass references through, so objects stored here are shared rather than copied.
 */
package hk.evdero.www.chart.entity;

public class KNCandlestickData {
    private KNCandlestickChartField value;
    private KNPoint high;
    private KNPoint low;
    private KNRect bar;
    private boolean isValid = true;

    public KNCandlestickChartField getValue() {
		return value;
	}

	public void setValue(KNCandlestickChartField value) {
		this.value = value;
	}

	public KNPoint getHigh() {
        return high;
    }

    public void setHigh(KNPoint high) {
        this.high = high;
    }

    public KNPoint getLow() {
        return low;
    }

    public void setLow(KNPoint low) {
        this.low = low;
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
