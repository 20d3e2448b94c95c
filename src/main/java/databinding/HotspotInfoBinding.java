/*
 * Binds the hotspot-info layout: the device hotspot's SSID and password fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import app.res.ids.IdIds;
import app.res.ids.LayoutIds;

/**
 * Inflates the hotspot-info layout and keeps its root together with the SSID and password
 * EditTexts, which the constructor looks up once.
 */
public final class HotspotInfoBinding {
    private final View root;
    public final EditText hotspotSsidEt;
    public final EditText hotspotPasswordEt;

    private HotspotInfoBinding(View root) {
        this.root = root;
        hotspotSsidEt = root.findViewById(IdIds.hotspotSsidEt);
        hotspotPasswordEt = root.findViewById(IdIds.hotspotPasswordEt);
    }

    public static HotspotInfoBinding inflate(LayoutInflater inflater) {
        // No parent is given and nothing is attached, so the caller must add getRoot() to its own
        // view tree.
        return new HotspotInfoBinding(inflater.inflate(LayoutIds.hotspotInfo, null, false));
    }

    public View getRoot() {
        return root;
    }
}
