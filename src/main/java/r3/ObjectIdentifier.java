/*
 * An ASN.1 object identifier in dotted-decimal form, checked at construction: two or more arcs of
 * decimal digits, the first 0, 1 or 2, and the second below 40 under a first arc of 0 or 1.
 * Identifiers are equal when their dotted strings are.
 */
package r3;

public final class ObjectIdentifier {
    private final String id;

    public ObjectIdentifier(String id) {
        String[] arcs = id.split("\\.", -1);
        if (arcs.length < 2) {
            throw new IllegalArgumentException("OID needs at least two arcs: " + id);
        }
        for (String arc : arcs) {
            if (arc.isEmpty() || !arc.chars().allMatch(Character::isDigit) || (arc.length() > 1 && arc.charAt(0) == '0')) {
                throw new IllegalArgumentException("bad OID arc '" + arc + "' in " + id);
            }
        }
        int first = Integer.parseInt(arcs[0]);
        if (first > 2 || (first < 2 && arcs[1].length() > 2) || (first < 2 && Integer.parseInt(arcs[1]) >= 40)) {
            throw new IllegalArgumentException("bad OID start: " + id);
        }
        this.id = id;
    }

    /** The identifier under this one with the given arcs ("1" or "11.0") appended. */
    public ObjectIdentifier branch(String suffix) {
        return new ObjectIdentifier(id + "." + suffix);
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ObjectIdentifier && ((ObjectIdentifier) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
