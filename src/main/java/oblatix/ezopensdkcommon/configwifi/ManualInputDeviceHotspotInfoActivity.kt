/*
 * Builds the device hotspot SSID and password from user input, falling back to brand-based
 * defaults. It then opens EZConfigWifiExecutingActivity, passing along every extra it received
 * plus the two hotspot values.
 */
package oblatix.ezopensdkcommon.configwifi

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import databinding.HotspotInfoBinding
import oblatix.ezopensdkcommon.common.DeviceModelUtil
import oblatix.ezopensdkcommon.common.RootActivity

/**
 * 此页面用于手动输入配网辅热点的SSID和密码，如果用户未输入，则使用默认的SSID和密码。
 * 默认的SSID和密码规则：
 * ssid: brand + "_" + 序列号
 * password: brand + "_" + 验证码
 */
class ManualInputDeviceHotspotInfoActivity : RootActivity() {
    private lateinit var binding: HotspotInfoBinding

    /**
     * Each blank field falls back on its own. For example, an empty SSID with SerialNo "A1"
     * becomes brand + "_A1", while a typed password is kept as is.
     */
    fun onClickNext(view: View) {
        val deviceHotspotSsid: String = binding.hotspotSsidEt.text.toString()
        var pwdTemp: String = binding.hotspotPasswordEt.text.toString()
        val inputDeviceHotspotSsid = if (TextUtils.isEmpty(deviceHotspotSsid)) {
            DeviceModelUtil.brand + "_" + intent.getStringExtra("SerialNo")
        } else deviceHotspotSsid
        val inputDeviceHotspotPassword = if (TextUtils.isEmpty(pwdTemp)) {
            DeviceModelUtil.brand + "_" + intent.getStringExtra("very_code")
        } else pwdTemp

        // This local intent shadows the activity's intent, so the next line must qualify it to
        // copy the incoming extras.
        val intent = Intent(this@ManualInputDeviceHotspotInfoActivity, EZConfigWifiExecutingActivity::class.java)
        intent.putExtras(this@ManualInputDeviceHotspotInfoActivity.intent)
        // Added after copying, so these values replace any same-named incoming extras.
        intent.putExtra("device_hotspot_ssid", inputDeviceHotspotSsid)
        intent.putExtra("device_hotspot_password", inputDeviceHotspotPassword)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onClickNext, because reading an uninitialized lateinit binding throws.
        binding = HotspotInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }
}
