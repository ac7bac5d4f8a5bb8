// Stand-in for GTTransmitMessage of the getui push SDK com.igexin.sdk (served by no registry): a
// pass-through message with its payload.
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
