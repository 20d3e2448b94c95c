/*
 * An abstract class that declares no fields, constructors or methods.
 */
package com.oblatix.bandwidthcheck;

public abstract class BWCAbstractBase {
}
