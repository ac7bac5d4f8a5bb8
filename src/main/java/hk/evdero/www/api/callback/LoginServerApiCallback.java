package hk.evdero.www.api.callback;

/**
 * Login server callback
 * Callback by the sdk when server information data is received from the remote server.
 *
 */
public interface LoginServerApiCallback {
    /**
     * Invoked when instruct  connect to remote server
     */

    public void onConnect();


    /**
     * The callback when is connected to the service to complete
     *
     * @param highVersion Communications version
     * @param lowVersion Communications version
     * @param time     Server time
     */
    public void onConnected(int highVersion, int lowVersion, long time);

    /**
     * Callback when disconnecting from service
     */
    public void onDisconnected();

    /**
     * When the transmission communication has been completed
     */
    public void onFinished();

    /**
     * Query the address of the market server callback interface
     *
     * @param serverNum  Query table length
     * @param serverIp   Server's ip back to the array
     * @param serverPort Port server back to an array of ports
     */
    public void onRtnMarketServerInfo(int serverNum, byte[] serverIp, byte[] serverPort);

    /**
     * Transaction server address
     *
     * @param serverNum  Query table length
     * @param serverIp   Server's ip back to the array
     * @param serverPort Port server back to an array of ports
     */
    public void onRtnTradeServerInfo(int serverNum, byte[] serverIp, byte[] serverPort);

}
