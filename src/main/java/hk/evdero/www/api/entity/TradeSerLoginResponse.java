/*
 * Holds a login reply as raw byte arrays for user name, error text and a URL, plus an integer
 * return code. It moves across an Android Parcel through writeToParcel and the matching Parcel
 * constructor, which reads the four fields in the order they were written.
 */
package hk.evdero.www.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * 登录返回结构体
 *
 */

public class TradeSerLoginResponse implements Parcelable {
    private byte[] username;
    private int returnCode;
    private byte[] errDescription;
    private byte[] mmcURL;


    public TradeSerLoginResponse() {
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
        // Only mmcURL is printed as its bytes; username and errDescription print as array
        // references, so their contents don't show in logs.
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
        // A null byte array is written as a length of -1, and createByteArray turns it back into
        // null, so unset fields survive the round trip.
        dest.writeByteArray(username);
        dest.writeInt(returnCode);
        dest.writeByteArray(errDescription);
        dest.writeByteArray(mmcURL);
    }

    protected TradeSerLoginResponse(Parcel in) {
        username = in.createByteArray();
        returnCode = in.readInt();
        errDescription = in.createByteArray();
        mmcURL = in.createByteArray();
    }

    /**
     * Found by name during unparceling; each read builds a fresh object through the protected
     * constructor.
     */
    public static final Creator<TradeSerLoginResponse> CREATOR = new Creator<TradeSerLoginResponse>() {
        @Override
        public TradeSerLoginResponse createFromParcel(Parcel in) {
            return new TradeSerLoginResponse(in);
        }

        @Override
        public TradeSerLoginResponse[] newArray(int size) {
            return new TradeSerLoginResponse[size];
        }
    };
}
