/*
 * Holds the fields of one two-way voice (talkback) client log record, each @HttpParam naming the
 * key the field is sent under. requestCt, talkType, start_t and stop_t start at -1 and errCd at -2
 * until assigned, while plTp starts at 4, sync at 0 and systemName at a fixed name.
 */
package com.videogo.ezdclog.params;

import com.videogo.openapi.annotation.HttpParam;

import annotation.TimestampLong;

/**
 * 双向语音
 */
public class EZLogTalkbackClientParams extends BaseParams {
   //请求次数
   @HttpParam(name = "requestCt")
   public int requestCt = -1;

   //准备标识
   @HttpParam(name = "prepCt")
   public int prepCt;

   //对讲类型
   @HttpParam(name = "talkType")
   public int talkType = -1;

   //编码类型
   @HttpParam(name = "enc")
   public int enc;

   //达到业务开始时间
   @HttpParam(name = "start_t")
   public long start_t = -1;

   //达到业务结束时间
   @HttpParam(name = "stop_t")
   public long stop_t = -1;

   //时间
   @HttpParam(name = "time")
   public String time;

   @TimestampLong
   public long timebyLong;

   //耗时
   @HttpParam(name = "cost")
   public int cost;

   //操作id
   @HttpParam(name = "opId")
   public String opId;

   //平台类型
   @HttpParam(name = "plTp")
   public int plTp = 4;

   //序列号
   @HttpParam(name = "serial")
   public String serial;

   //通道号
   @HttpParam(name = "channel")
   public int channel;

   @HttpParam(name = "cnt")
   public int cnt;

   //系统名
   @HttpParam(name = "systemName")
   public String systemName = "opensdk_mobile_talk_main";

   //同步
   @HttpParam(name = "sync")
   public int sync = 0;

   @HttpParam(name = "dnt")
   public int dnt;

   //错误码
   @HttpParam(name = "errCd")
   public int errCd = -2;
}
