/*
 * A product's profile as the platform serves it: its JSON text, which is what is sent to the
 * device.
 */
package otap;

public class OtapProfile {
    private final String json;

    public OtapProfile(String json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json;
    }
}
