package com.garnovex.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovex.book.activity.LocationBookLibActivity;
import com.garnovex.book.newpage.NewReadContentActivity;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Banner ads in the reader, by the server's ad configuration (stubs/data/ads.properties). Native
 * graphics: the reader measures text with the paint's font metrics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdTest {
    private AppHost host;

    @Before
    public void startHost() throws Exception {
        host = new AppHost();
    }

    @After
    public void stopServer() {
        host.stop();
    }

    @Test
    public void readerBannerShowsPlaceholderOfANetworkTheServerWeights() throws Exception {
        NewReadContentActivity reader = readAgainOnceConfigured(() -> ServiceConfig.getInstance(host.app).adConfig.contains("youmi:50"));
        ViewGroup banner = (ViewGroup) reader.findViewById(R.id.ad_import);
        host.waitFor(() -> banner.getChildCount() > 0, 20000);
        // the server weights youmi and adwo only; the built-in table would also give admob and others
        assertTrue(AdRotator.currentAdType, Arrays.asList("youmi", "adwo").contains(AdRotator.currentAdType));
        TextView placeholder = (TextView) banner.getChildAt(0);
        assertTrue(placeholder.getText().toString().toLowerCase().startsWith(AdRotator.currentAdType));
        assertTrue(placeholder.getHeight() > 0);
    }

    @Test
    public void serverTurningAdsOffSetsAdmobZeroAndNoBannerShows() throws Exception {
        // the device's market setting, read when the app's process starts
        ConfigStore.setValue(host.app.getContentResolver(), "uclient_framework_cfg", "market", "quiet");
        AppHost.newProcess();
        NewReadContentActivity reader = readAgainOnceConfigured(() -> "0".equals(ServiceConfig.getInstance(host.app).admob));
        host.runUntil(NewReadContentActivity.class, 5000); // longer than the banner's 2 s delay
        assertEquals(0, ((ViewGroup) reader.findViewById(R.id.ad_import)).getChildCount());
    }

    /**
     * The first reading fetches the server's ad configuration while its banner may already be
     * picked by the settings of before; the next reading goes by the new configuration.
     */
    private NewReadContentActivity readAgainOnceConfigured(BooleanSupplier configured) throws Exception {
        NewReadContentActivity first = openShelfBook();
        host.waitFor(configured, 20000);
        first.onBackPressed();
        return openShelfBook();
    }

    private NewReadContentActivity openShelfBook() throws Exception {
        LocationBookLibActivity shelf = host.current() instanceof LocationBookLibActivity
                ? host.back(LocationBookLibActivity.class) : host.startShelf();
        ListView list = (ListView) shelf.findViewById(R.id.book_list);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(row.findViewWithTag("0_0").performClick());
        return host.back(NewReadContentActivity.class);
    }
}
