/*
 * Builds a device report and reads the server's reply to it. The constructor fills the identifying
 * fields only when no mjid is stored yet. It also adds the ROM name and version when the stored
 * ROM version has changed, and saves the new one. parseJson stores any mjid the server returns and
 * a flag saying whether the device info still needs updating, so later instances leave the
 * identifiers out.
 */
package com.renrimex.mjadsdk.bean;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.StringUtils;
import com.renrimex.mjadsdk.data.AdConstants;
import com.renrimex.mjadsdk.util.MJAppUtil;
import com.renrimex.mjadsdk.util.PrefUtils;

import org.json.JSONObject;

public class DeviceInfoModel {
    public long time = System.currentTimeMillis();
    /**
     * Read in the field initializer, so the constructor's blank check sees the stored mjid.
     */
    public String mjid = PrefUtils.getInstance().getString("key_ad_mjid");
    public String imei;
    public String mac;
    public String androidId;// android Id
    public String model;
    public String os;
    public String brand;
    public String romV;
    public String rom;
    public String oaid;
    public String ua;
    public String channel;
    public String appv;
    public String appvStr;
    public String sdkv;
    public String appId;
    public String hash;

    public String getTime() {
        return "" + time;
    }

    public DeviceInfoModel() {
        // A blank or whitespace-only mjid counts as missing, so the full identifier set is sent.
        if (StringUtils.isTrimEmpty(mjid)) {
            //mjid获取到了就不传
            imei = MJAppUtil.getInstance().getImeiNotNull();
            mac = MJAppUtil.getInstance().getMacAddressNotNull();
            androidId = MJAppUtil.getInstance().getAndroidIdNotNull();
            model = MJAppUtil.getInstance().getModel();
            os = MJAppUtil.getInstance().getOsVersion();
            brand = MJAppUtil.getInstance().getBrand();
            oaid = PrefUtils.getInstance().getString("key_app_oaid");
            ua = MJAppUtil.getInstance().getUa();
            rom = RomUtils.getRomInfo().getName();
            romV = RomUtils.getRomInfo().getVersion();
        }

        String oldRomV = PrefUtils.getInstance().getString("key_rom_version");
        // Example: stored "1.0" and current "2.0" put the ROM fields in the report and store
        // "2.0". The next instance sends them only after another change, unless mjid is blank.
        if (!oldRomV.equals(RomUtils.getRomInfo().getVersion())) {
            LogUtils.d("rom not same.. " + oldRomV + " ,,, " + RomUtils.getRomInfo().getVersion());
            rom = RomUtils.getRomInfo().getName();
            romV = RomUtils.getRomInfo().getVersion();
            PrefUtils.getInstance().setString("key_rom_version", romV);
        }

        channel = PrefUtils.getInstance().getString("key_app_channel");
        appv = MJAppUtil.getInstance().getAppVersionCode() + "";
        appvStr = MJAppUtil.getInstance().getAppVersionName();
        sdkv = AdConstants.SDK_VERSION + "";
        appId = PrefUtils.getInstance().getString("key_app_id");
        hash = PrefUtils.getInstance().getString("key_config_hash");

    }


    /**
     * Blank text returns at once and writes nothing. Malformed JSON throws in the JSONObject
     * constructor and is swallowed, so no preference changes.
     */
    public static void parseJson(String text) {
        if (StringUtils.isTrimEmpty(text)) {
            return;
        }
        int result = -1;
        try {
            JSONObject jsonObject = new JSONObject(text);
            // A missing result counts as -1 and falls into the branch that sets the update flag to
            // true.
            result = jsonObject.optInt("result", -1);
            String mjid = jsonObject.optString("mjid");
            if (!StringUtils.isTrimEmpty(mjid)) {
                PrefUtils.getInstance().setString("key_ad_mjid", mjid);
            }

            // Only result 1 clears the update flag; every other value sets it.
            if (result == 1) {
                PrefUtils.getInstance().setBoolean("key_server_device_update", false);
            } else {
                PrefUtils.getInstance().setBoolean("key_server_device_update", true);
            }
        } catch (Exception e) {
        }
    }
}
