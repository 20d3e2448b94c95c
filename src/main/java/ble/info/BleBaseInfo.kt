/*
 * Base for BLE report payloads, serialized to JSON by JsonUtils. On construction it fills client
 * type, client version, app ID, OS version, SDK version and creation time from the global configs.
 * The one-argument constructor also sets systemName and debugMode. Secret, token and remark can
 * then be set before serialize() is called.
 */
package ble.info

import android.os.Build
import ble.support.EZIoTBleConfigs
import ble.support.JsonUtils
import com.dorrelix.ble.DorreLixBleConfig

abstract class BleBaseInfo {

    private var secret: String? = null

    private var token: String? = null

    private val userId: String = DorreLixBleConfig.getInstance().dorreLixBlePubParams.userId

    /**
     * 系统名称。
     */
    private var systemName: String? = null

    @Transient
    private var sequenceNumber: Long = -1

    /**
     * 客户端类型。
     */
    private val clientType: String

    /**
     * 客户端版本。
     */
    private val clientVersion: String

    /**
     * 操作系统版本
     */
    private val osVersion: String

    /**
     * 应用程序ID. 常用于标识上报数据的应用。
     */
    private val appId: String

    /**
     * sdk版本
     */
    private var sdkVersion: String

    /**
     * 备注。
     */
    private var remark: String

    /**
     * 利用当前系统时间表示业务发生的时间，精确到毫秒
     */
    private val createdAt: Long

    /**
     * 是否输出过程中调试日志。
     * 0 为开启, 1 为关闭。
     */
    private var debugMode = 0

    constructor()

    constructor(systemName: String) : this() {
        this.systemName = systemName
        // Inverted flag: a debug config gives 0 and a non-debug config gives 1.
        debugMode = if (!DorreLixBleConfig.getInstance().isDebug) 1 else 0
    }

    fun setSecret(secret: String?) {
        this.secret = secret
    }

    fun setRemark(remark: String) {
        this.remark = remark
    }

    fun setToken(token: String?){
        this.token = token
    }

    fun serialize(): String {
        return JsonUtils.toJson(this)
    }

    /**
     * Runs before either constructor body, so createdAt is the construction time, not the
     * serialization time.
     */
    init {
        clientType = DorreLixBleConfig.getInstance().dorreLixBlePubParams.clientType
        clientVersion = DorreLixBleConfig.getInstance().dorreLixBlePubParams.clientVersion
        osVersion = "Android " + Build.VERSION.RELEASE
        appId = DorreLixBleConfig.getInstance().dorreLixBlePubParams.appId
        sdkVersion = EZIoTBleConfigs.version
        remark = ""
        createdAt = System.currentTimeMillis()
    }
}
