/*
 * Passes an MTU to session.requestMtu and relays each onValueChanged(newState, status) to the
 * ConfigRequest given to requestMtu. No timeout is armed.
 */
package app.ble.request;

import app.ble2.BleWorker;

import app.ble.callback.ConfigRequest;

/**
 * Notify
 */
public class NotifyRequest extends BaseRequest implements ConfigRequest {

    private ConfigRequest listener;

    /**
     * 构造函数
     *
     * @param session session
     */
    public NotifyRequest(BleWorker session) {
        super(session);
    }

    @Override
    public void onValueChanged(int newState, int status) {
        listener.onValueChanged(newState, status);
    }

    public void requestMtu(int mtu, ConfigRequest listener) {
        // Stored before requestMtu, so a callback that arrives during that call already finds its
        // target.
        this.listener = listener;
        session.requestMtu(mtu, this);
    }
}
