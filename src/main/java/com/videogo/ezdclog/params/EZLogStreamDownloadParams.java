/*
 * Holds the fields of one record-download client log record, each @HttpParam naming the key the
 * field is sent under.
 */
package com.videogo.ezdclog.params;

import com.videogo.openapi.annotation.HttpParam;

public class EZLogStreamDownloadParams extends BaseParams {
    @HttpParam(name = "opId") public String opId;
    @HttpParam(name = "time") public String time;
    @HttpParam(name = "serial") public String serial;
    @HttpParam(name = "channel") public int channel;
    @HttpParam(name = "enc") public int enc;
    @HttpParam(name = "cnt") public int cnt;
    @HttpParam(name = "dnt") public int dnt;
    @HttpParam(name = "prepCt") public int prepCt;
    /**
     * These five start at -1, so a record logged before they are set shows -1, while the other
     * numeric fields show 0.
     */
    @HttpParam(name = "via") public int via = -1;
    @HttpParam(name = "start_t") public long start_t = -1;
    @HttpParam(name = "data_t") public long data_t = -1;
    @HttpParam(name = "stop_t") public long stop_t = -1;
    @HttpParam(name = "cost") public int cost = -1;
    @HttpParam(name = "flow") public long flow;
    @HttpParam(name = "file_size") public long file_size;
    /**
     * Strings left null drop out of the JSON line, because JSONObject.put removes a key when given
     * a null value.
     */
    @HttpParam(name = "rd_begin") public String rd_begin;
    @HttpParam(name = "rd_end") public String rd_end;
    @HttpParam(name = "errCd") public int errCd;
    @HttpParam(name = "transResult") public int transResult;
    @HttpParam(name = "transCost") public int transCost;
}
