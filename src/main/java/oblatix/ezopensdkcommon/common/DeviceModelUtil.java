/*
 * Holds two public static settings and checks, ignoring case, whether a model string contains any
 * code from a fixed list.
 */
package oblatix.ezopensdkcommon.common;

import java.util.Locale;

public abstract class DeviceModelUtil {

    public static boolean enabled = true;
    public static String brand = "OBLATIX";

    private static final String[] specialModels = {
            "Y5000FVX"
    };

    public static boolean isSpecialModel(String model) {
        if (model == null) return false;

        String modelUpper = model.toUpperCase(Locale.ROOT);
        for (String m : specialModels) {
            // This is a substring test, so a longer model string that contains a code also
            // matches; null returns false.
            if (modelUpper.contains(m.toUpperCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

}
