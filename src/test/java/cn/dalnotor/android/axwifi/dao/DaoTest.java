/*
 * Runs the DAOs against the app's database. Saved rows become findable by their keys and removed
 * rows disappear. The blacklist DAO updates an existing row for the same network instead of adding
 * one.
 */
package cn.dalnotor.android.axwifi.dao;

import cn.dalnotor.android.axwifi.app.App;
import cn.dalnotor.android.axwifi.db.DatabaseHelper;
import cn.dalnotor.android.axwifi.model.AdBean;
import cn.dalnotor.android.axwifi.model.ConnectedBean;
import cn.dalnotor.android.axwifi.model.InternetBlackBean;
import cn.dalnotor.android.axwifi.model.UrlBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    @Test
    public void daosStoreFindAndRemoveRows() {
        UrlDao urls = new UrlDao();
        assertFalse(urls.hasUrl("http://a/"));
        urls.save(UrlBean.fromUrl("http://a/"));
        assertTrue(urls.hasUrl("http://a/"));

        AdDao ads = new AdDao();
        ads.save(new AdBean(7, "t", "http://b/"));
        assertTrue(ads.hasAdForPosition(7));
        assertFalse(ads.hasAdForPosition(8));

        ConnectedDao connected = new ConnectedDao();
        connected.save(new ConnectedBean("home", "aa:bb", 1));
        connected.save(new ConnectedBean("home", "aa:bb", 2));
        // Both saves use the same SSID and BSSID. The test expects the stored time to exceed both
        // values passed in, so the DAO does not keep the given time unchanged.
        assertTrue(connected.findConnected("home", "aa:bb").getConnectTime() > 2);
        // A lookup needs both keys to match, so the same SSID with another BSSID finds nothing.
        assertNull(connected.findConnected("home", "cc:dd"));
        connected.remove("home", "aa:bb");
        assertNull(connected.findConnected("home", "aa:bb"));
    }

    @Test
    public void blackListKeepsOneRowPerSsid() throws Exception {
        InternetBlackDao black = new InternetBlackDao();
        black.save(entry(1, 1));
        black.save(entry(4, 3));
        InternetBlackBean found = black.findBySsid("cafe", "x");
        // The second save's state 4 and count 3 replace the first save's 1 and 1.
        assertEquals(4, found.getState());
        assertEquals(3, found.getCount());
        // Counting rows through the raw DAO shows that the second save updated the row instead of
        // inserting one.
        assertEquals(1, DatabaseHelper.getHelper(App.getInstance()).getDao(InternetBlackBean.class).countOf());
    }

    private InternetBlackBean entry(int state, int count) {
        InternetBlackBean bean = new InternetBlackBean();
        bean.setSsid("cafe");
        bean.setBssid("x");
        bean.setState(state);
        bean.setCount(count);
        return bean;
    }
}
