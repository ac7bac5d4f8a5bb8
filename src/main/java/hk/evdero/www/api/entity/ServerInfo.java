/*
 * Immutable server entry with two grouping tags, a name, an address and a port. It can travel
 * through Intents or Bundles as a Parcelable and can also be stored as a Serializable. Its parcel
 * form writes the five fields in a fixed order, and the Parcel constructor reads them back in that
 * same order.
 */
package hk.evdero.www.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 服务器地址实体: tag1 一级目录, tag2 二级目录, 名称, 地址, 端口
 */
public class ServerInfo implements Parcelable, Serializable {
    private String tag1;
    private String tag2;
    private String name;
    private String address;
    private int port;

    public ServerInfo(String tag1, String tag2, String name, String address, int port) {
        this.tag1 = tag1;
        this.tag2 = tag2;
        this.name = name;
        this.address = address;
        this.port = port;
    }

    public String getTag1() {
        return tag1;
    }

    public String getTag2() {
        return tag2;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is tag1, tag2, name, address, port; the Parcel constructor must read in
        // exactly this order or the fields swap.
        dest.writeString(tag1);
        dest.writeString(tag2);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeInt(port);
    }

    protected ServerInfo(Parcel in) {
        // Java evaluates arguments left to right, so these reads follow the write order of
        // writeToParcel.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readInt());
    }

    /**
     * Parcelable requires this static CREATOR to rebuild single instances and arrays when
     * unparcelling.
     */
    public static final Creator<ServerInfo> CREATOR = new Creator<ServerInfo>() {
        @Override
        public ServerInfo createFromParcel(Parcel in) {
            return new ServerInfo(in);
        }

        @Override
        public ServerInfo[] newArray(int size) {
            return new ServerInfo[size];
        }
    };
}
