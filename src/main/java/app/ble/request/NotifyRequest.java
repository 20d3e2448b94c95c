/*
 * Passes a mode to session.configure and relays each onValueChanged(newState, status) to the
 * ConfigRequest given to enableNotify. No timeout is armed.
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

    public void enableNotify(int mode, ConfigRequest to) {
        // Stored before configure, so a callback that arrives during that call already finds its
        // target.
        listener = to;
        session.configure(mode, this);
    }
}
