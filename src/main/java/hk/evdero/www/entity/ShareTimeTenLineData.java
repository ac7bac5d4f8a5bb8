/*
 * Plain mutable holder for one display row: the String fields start as dash placeholders and the
 * counts at 0, so an unfilled row shows dashes, and the four color ints start at 0.
 */
package hk.evdero.www.entity;

/**
 * 分时十档数据
 */
public class ShareTimeTenLineData {
    public int textColor;
    public int upDownColor;
    public int dealVolumeDisparityColor;
    public int positionVolumeDisparityColor;

    public String yValue = "--";
    public String time = "----";
    public String dealPrice = "--";
    public String averagePrice = "--";
    public String upDown = "--";
    public String upDownAmount = "--%";
    public int dealVolume = 0;
    public int dealVolumeDisparity = 0;
    public int positionVolume = 0;
    public int positionVolumeDisparity = 0;
}
