/*
 * Holds the same login reply as TradeSerLoginResponse plus one more byte array, verificateCode,
 * which comes last in both writeToParcel and the Parcel constructor. This class does not extend
 * TradeSerLoginResponse and shares no code with it, so a change to the shared fields has to be
 * made in both classes.
 */
package hk.evdero.www.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * 登录返回结构体
 *
 */

public class TradeSerLoginResponseV2 implements Parcelable {
    private byte[] username;
    private int returnCode;
    private byte[] errDescription;
    private byte[] mmcURL;
    /**
     * Written and read after every other field, so the first four fields sit in the Parcel in the
     * same order as in TradeSerLoginResponse.
     */
    private byte[] verificateCode;//短信验证查询码

    public TradeSerLoginResponseV2() {
    }

    public byte[] getVerificateCode() {
        return verificateCode;
    }

    public void setVerificateCode(byte[] verificateCode) {
        this.verificateCode = verificateCode;
    }


    public byte[] getUsername() {
        return username;
    }

    public void setUsername(byte[] username) {
        this.username = username;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public byte[] getErrDescription() {
        return errDescription;
    }

    public void setErrDescription(byte[] errDescription) {
        this.errDescription = errDescription;
    }

    public byte[] getMmcURL() {
        return mmcURL;
    }

    public void setMmcURL(byte[] mmcURL) {
        this.mmcURL = mmcURL;
    }

    @Override
    public String toString() {
        // Prints the four shared fields the way TradeSerLoginResponse does; verificateCode is not
        // included in the text.
        return "TradeSerLoginResponse{" +
                "username=" + username +
                ", returnCode=" + returnCode +
                ", errDescription=" + errDescription +
                ", mmcURL=" + Arrays.toString(mmcURL) +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(username);
        dest.writeInt(returnCode);
        dest.writeByteArray(errDescription);
        dest.writeByteArray(mmcURL);
        // A null array is written as length -1 and comes back as null from createByteArray.
        dest.writeByteArray(verificateCode);
    }

    protected TradeSerLoginResponseV2(Parcel in) {
        username = in.createByteArray();
        returnCode = in.readInt();
        errDescription = in.createByteArray();
        mmcURL = in.createByteArray();
        // Must stay the last read so that it mirrors the last write above.
        verificateCode = in.createByteArray();
    }

    /**
     * Android finds this field by name; newArray returns an array of nulls of the given size.
     */
    public static final Creator<TradeSerLoginResponseV2> CREATOR = new Creator<TradeSerLoginResponseV2>() {
        @Override
        public TradeSerLoginResponseV2 createFromParcel(Parcel in) {
            return new TradeSerLoginResponseV2(in);
        }

        @Override
        public TradeSerLoginResponseV2[] newArray(int size) {
            return new TradeSerLoginResponseV2[size];
        }
    };
}
