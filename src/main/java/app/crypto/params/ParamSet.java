/*
 * A signature scheme's parameter set; the key parameter classes here pass none.
 */
package app.crypto.params;

public class ParamSet {
}
