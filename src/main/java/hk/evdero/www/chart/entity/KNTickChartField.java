/*
 * Mutable record for one point of intraday data: a long timestamp dtpTime, the latest and average
 * prices as doubles, and volume and holdings as ints. It has only plain getters and setters with
 * no validation. Every field is zero on a fresh instance until its setter is called.
 */
package hk.evdero.www.chart.entity;

public class KNTickChartField {

    /**
     * 分时数据类
     */
    public KNTickChartField() {

    }

    private long dtpTime;
    public long getDtpTime() {
        return dtpTime;
    }
    public void setDtpTime(long dtpTime) {
        this.dtpTime = dtpTime;
    }

    private double NewPrice;
    public double getNewPrice() {
        return NewPrice;
    }
    public void setNewPrice(double newPrice) {
        NewPrice = newPrice;
    }

    private double AvgPrice;
    public double getAvgPrice() {
        return AvgPrice;
    }
    public void setAvgPrice(double avgPrice) {
        AvgPrice = avgPrice;
    }

    /**
     * Volume and Holdings are Java ints, so each holds at most 2147483647.
     */
    private int Volume;
    public int getVolume() {
        return Volume;
    }
    public void setVolume(int volume) {
        Volume = volume;
    }

    private int Holdings;
    public int getHoldings() {
        return Holdings;
    }
    public void setHoldings(int holdings) {
        Holdings = holdings;
    }
}
