/*
 * Rectangle given by a KNPoint position and a KNSize size, used as the bar in candlestick and MACD
 * results.
 */
package hk.evdero.www.chart.entity;

public class KNRect {
    private KNPoint position;
    private KNSize size;

    public KNPoint getPosition() {
        return position;
    }

    public void setPosition(KNPoint position) {
        this.position = position;
    }

    public KNSize getSize() {
        return size;
    }

    public void setSize(KNSize size) {
        this.size = size;
    }
    
    /**
     * Reads position and size directly, so it throws NullPointerException while either is still
     * unset.
     */
    public String toString() {
    	return "KNRect{position=" + position.getX() + "," + position.getY() +
    			", size=" + size.getWidth() + "," + size.getHeight() + "}";
    }
}
