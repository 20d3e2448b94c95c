/*
 * Base of the client log records; each subclass holds the fields of one record.
 */
package com.videogo.ezdclog.params;

public abstract class BaseParams {
}
