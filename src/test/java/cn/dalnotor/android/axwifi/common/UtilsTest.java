/*
 * Checks the common utilities inside the Robolectric app: capability parsing, SSID matching, IP
 * formatting, the password encryption chain, and the preference, lazy-creation, threading, device,
 * storage and toast helpers.
 */
package cn.dalnotor.android.axwifi.common;

import android.os.Environment;
import android.util.Base64;

import cn.dalnotor.android.axwifi.common.thread.ThreadManager;
import cn.dalnotor.android.axwifi.common.utils.AesUtils;
import cn.dalnotor.android.axwifi.common.utils.Base64Utils;
import cn.dalnotor.android.axwifi.common.utils.DeviceInfo;
import cn.dalnotor.android.axwifi.common.utils.LazySingleton;
import cn.dalnotor.android.axwifi.common.utils.LocaleUtils;
import cn.dalnotor.android.axwifi.common.utils.PrefsUtils;
import cn.dalnotor.android.axwifi.common.utils.StorageUtils;
import cn.dalnotor.android.axwifi.common.utils.ToastUtils;
import cn.dalnotor.android.axwifi.common.utils.WifiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void encryptionTypesFollowCapabilities() {
        assertEquals(2, WifiUtils.getEncryptType("[WPA2-PSK-CCMP][ESS]"));
        // WPS counts as type 2 like WPA2, and WEP counts as 1.
        assertEquals(2, WifiUtils.getEncryptType("[WPS][ESS]"));
        assertEquals(1, WifiUtils.getEncryptType("[WEP][ESS]"));
        assertTrue(WifiUtils.isOpenNetwork("[ESS]"));
        // Surrounding quotes are ignored when comparing names, and an empty name matches nothing.
        assertTrue(WifiUtils.isSameSsid("\"home\"", "home"));
        assertFalse(WifiUtils.isSameSsid("", "home"));
        // The lowest byte of the int becomes the first octet: 0xC0 is 192 and 0xA8 is 168, then 1
        // and 2.
        assertEquals("192.168.1.2", WifiUtils.formatIpAddress(0x0201A8C0));
    }

    @Test
    public void passwordIsAesInBase64() throws Exception {
        byte[] aes = AesUtils.encryptAes("123456".getBytes("UTF-8"), "AxWifiLoginKey16");
        assertEquals("LQK4M1P3XZp88KjGKdZLvQ==", Base64Utils.encodeBase64(aes, Base64.NO_WRAP));
        // With a key of another length the chain gives null instead of throwing.
        assertNull(Base64Utils.encodeBase64(AesUtils.encryptAes(aes, "short key"), Base64.NO_WRAP));
    }

    @Test
    public void utilsWorkInTheApp() throws Exception {
        PrefsUtils.putPref("n", 3);
        PrefsUtils.putPref("s", "x");
        PrefsUtils.putPref("b", true);
        // Each read passes a default of the wanted type, and the boxed result is compared with
        // equals.
        assertEquals(3, PrefsUtils.getPref("n", 0));
        assertEquals("x", PrefsUtils.getPref("s", ""));
        assertEquals(true, PrefsUtils.getPref("b", false));

        LazySingleton<Object, String> single = new LazySingleton<Object, String>() {
            @Override
            protected Object create(String param) {
                return new StringBuilder(param);
            }
        };
        // The second get returns the object built from "a"; the parameter matters only on the
        // first call.
        assertSame(single.get("a"), single.get("b"));

        final CountDownLatch ran = new CountDownLatch(1);
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                ran.countDown();
            }
        });
        // The 5 s limit makes a task that never runs fail the test instead of hanging it.
        assertTrue(ran.await(5, TimeUnit.SECONDS));

        assertEquals(1, DeviceInfo.getVersionCode());
        assertEquals("1.0", DeviceInfo.getVersionName());
        assertFalse(LocaleUtils.isChineseLocale());
        assertFalse(StorageUtils.isExternalStorageMounted());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(StorageUtils.isExternalStorageMounted());
        ToastUtils.showToast("hi");
        // Idling first lets a toast queued on the main looper appear before its text is read.
        ShadowLooper.idleMainLooper();
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
    }
}
