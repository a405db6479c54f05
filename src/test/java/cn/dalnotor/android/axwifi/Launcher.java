/*
 * Fills the emulated WLAN with three scan results, starts the activity that the manifest marks as
 * launcher, and lets the main looper run. It then saves a screenshot and prints every visible
 * text. It asserts nothing, so only exceptions fail it.
 */
package cn.dalnotor.android.axwifi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dalnotor.android.axwifi.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part: networks in the WLAN device, then the manifest's launcher activity; writes
 * target/screen.png and prints the texts on screen. Run: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        App app = App.getInstance();
        List<ScanResult> results = new ArrayList<>();
        // Read two at a time as SSID and capabilities, giving one open network, one WPA2 network
        // and one WEP network.
        String[] networks = {"Cafe-Free", "[ESS]", "Home-5G", "[WPA2-PSK-CCMP][ESS]", "Office", "[WEP][ESS]"};
        for (int i = 0; i < networks.length; i += 2) {
            ScanResult result = new ScanResult();
            result.SSID = networks[i];
            result.capabilities = networks[i + 1];
            // i steps through 0, 2 and 4, so the levels are -45, -61 and -77 dBm, strongest first.
            result.level = -45 - 8 * i;
            results.add(result);
        }
        shadowOf((WifiManager) app.getSystemService(WifiManager.class)).setScanResults(results);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent, so the run follows any change of launcher
        // activity.
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        View screen = Robolectric.buildActivity(main, launch).setup().get().getWindow().getDecorView();
        // About 3 s of real time, idling the main looper every 100 ms so that work posted from
        // background threads lands before drawing.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path: target must exist under the working directory, or FileOutputStream
        // throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print(screen);
    }

    private void print(View view) {
        // isShown skips views under hidden ancestors. Buttons and edit fields are TextViews too,
        // so their texts print as well.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
