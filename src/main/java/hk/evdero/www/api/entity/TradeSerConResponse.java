/*
 * Holds the server's reply to a connection request: server and client major and minor version
 * bytes, a password seed, a password type and a time value, each set and read through plain
 * accessors. The class is not Parcelable, and toString prints every field.
 */
package hk.evdero.www.api.entity;

import java.util.Arrays;

/**
 * 连接响应
 */
public class TradeSerConResponse {
    private byte serHighVersion; //服务器版本号-主版本
    private byte serLowVersion; //服务器版本号-次版本
    private byte cliHighVersion; //客户端版本号-主版本
    private byte cliLowVersion; //客户端版本号-次版本
    /**
     * The getter and setter pass the same array reference with no copy, so callers share this
     * array with the object.
     */
    private byte[] passwordSeed; //密码加密种子
    private int passwordType; //密码类型
    private long time; //时间

    public byte getSerHighVersion() {
        return serHighVersion;
    }

    public void setSerHighVersion(byte serHighVersion) {
        this.serHighVersion = serHighVersion;
    }

    public byte getSerLowVersion() {
        return serLowVersion;
    }

    public void setSerLowVersion(byte serLowVersion) {
        this.serLowVersion = serLowVersion;
    }

    public byte getCliHighVersion() {
        return cliHighVersion;
    }

    public void setCliHighVersion(byte cliHighVersion) {
        this.cliHighVersion = cliHighVersion;
    }

    public byte getCliLowVersion() {
        return cliLowVersion;
    }

    public void setCliLowVersion(byte cliLowVersion) {
        this.cliLowVersion = cliLowVersion;
    }

    public byte[] getPasswordSeed() {
        return passwordSeed;
    }

    public void setPasswordSeed(byte[] passwordSeed) {
        this.passwordSeed = passwordSeed;
    }

    public int getPasswordType() {
        return passwordType;
    }

    public void setPasswordType(int passwordType) {
        this.passwordType = passwordType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "TradeSerConResponse{" +
                "serHighVersion=" + serHighVersion +
                ", serLowVersion=" + serLowVersion +
                ", cliHighVersion=" + cliHighVersion +
                ", cliLowVersion=" + cliLowVersion +
                ", passwordSeed=" + Arrays.toString(passwordSeed) +
                ", passwordType=" + passwordType +
                ", time=" + time +
                '}';
    }
}
