/*
 * Drives HomeActivity through pause and resume against the test server, whose statsRecords lists
 * each upload it receives, and reads AnalysisDataBase directly. The tests show a pause storing a
 * record, the next resume uploading stored records and deleting them on success, a refused upload
 * raising the retry count until the third failure drops it, and nothing going out without the
 * phone-state permission.
 */
package com.cysavik.topgamenews.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.cysavik.topgamenews.AppTestSupport;
import com.cysavik.topgamenews.home.HomeActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;

public class AnalysisTest extends AppTestSupport {
    private final AnalysisDataBase dataBase = AnalysisDataBase.getInstance();

    /**
     * Grants READ_PHONE_STATE and sets a device id before setup, which runs create, start and
     * resume, so uploads carry device_id device-1.
     */
    private ActivityController<HomeActivity> openHomeWithDeviceId() {
        Context application = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("device-1");
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }

    // the retry count of each stored record, oldest first
    private String retries() {
        // Counts are joined without separators: records at 2 and 1 read "21".
        StringBuilder counts = new StringBuilder();
        for (AnalysisRecord record : dataBase.getRecord()) {
            counts.append(record.getRetryCount());
        }
        return counts.toString();
    }

    @Test
    public void eachVisitIsStoredAndUploadedAtTheNext() throws Exception {
        ActivityController<HomeActivity> home = openHomeWithDeviceId();
        List<Map<String, String>> received = server.statsRecords;
        await(() -> received.size() == 1); // the first launch
        assertEquals("0", received.get(0).get("end_time"));

        home.pause();
        List<AnalysisRecord> stored = dataBase.getRecord();
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).getEndTime() >= stored.get(0).getStartTime());

        home.resume();
        // Both conditions: the upload arrived and the database emptied, so a successful upload
        // deletes its record.
        await(() -> received.size() == 2 && dataBase.getRecord().isEmpty());
        Map<String, String> visit = received.get(1);
        assertEquals("device-1", visit.get("device_id"));
        assertEquals("Android", visit.get("platform"));
        assertEquals("4", visit.get("appid"));
        assertEquals("1", visit.get("qudao_id"));
        // Stored and sent times match exactly, so the record goes out as it was saved.
        assertEquals(String.valueOf(stored.get(0).getStartTime()), visit.get("start_time"));
        assertEquals(String.valueOf(stored.get(0).getEndTime()), visit.get("end_time"));

        settle();
        assertEquals(2, received.size()); // the first launch is posted once
    }

    @Test
    public void aRefusedUploadIsRetriedAndDroppedAtTheThirdFailure() throws Exception {
        ActivityController<HomeActivity> home = openHomeWithDeviceId();
        await(() -> server.statsRecords.size() == 1);
        home.pause();
        int first = dataBase.getRecord().get(0).getId();

        // A local server that answers 503 to everything; pointing only the proxy port at it makes
        // every later upload fail.
        HttpServer unavailable = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        unavailable.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        unavailable.start();
        System.setProperty("http.proxyPort", String.valueOf(unavailable.getAddress().getPort()));

        home.resume();
        // One stored record failed once.
        await(() -> retries().equals("1"));
        home.pause().resume();
        // The pause added a second record at 0; both failed again, giving 2 and 1.
        await(() -> retries().equals("21"));
        // This pause adds a third record; after the resume the string is "21" again (second record
        // at 2, third at 1), which is why the wait below also checks the first id.
        home.pause().resume();
        // the first record failed a third time and is gone; the two after it count on
        await(() -> retries().equals("21") && dataBase.getRecord().get(0).getId() != first);
    }

    @Test
    public void withoutThePhonePermissionItAsksAndUploadsNothing() throws Exception {
        // No permission is granted here, so setup ends with a request for READ_PHONE_STATE.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(home.get()).getLastRequestedPermission().requestedPermissions[0]);
        home.pause().resume();
        // The pause still stores a record, and the resume leaves it in place.
        assertEquals(1, dataBase.getRecord().size());
        settle();
        assertTrue(server.statsRecords.isEmpty());
    }
}
