/*
 * Checks the update prompt HomeActivity shows on start. Without startServer the app's own version
 * is current and no dialog view appears; after startServer(9) the dialog offers a newer version,
 * and its confirm button downloads if storage may be written or asks for that permission if not.
 * The text helper returns null while the dialog is absent, so await can poll on it.
 */
package com.cysavik.topgamenews.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.cysavik.topgamenews.AppTestSupport;
import com.cysavik.topgamenews.R;
import com.cysavik.topgamenews.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

public class UpdateCheckerTest extends AppTestSupport {
    private Activity home;

    private void openHome(String... granted) {
        // Granted for every test, as in HomeActivityTest; storage only when a test passes it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private Button button(int id) {
        return (Button) home.findViewById(id);
    }

    private String text(int id) {
        TextView view = (TextView) home.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void theAppsOwnVersionShowsNoDialog() throws Exception {
        openHome();
        settle();
        assertNull(home.findViewById(R.id.dialog_title_text_view));
    }

    @Test
    public void aNewerVersionDownloadsButAnApkSignedByOthersIsNotInstalled() throws Exception {
        startServer(9);
        openHome(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        await(() -> "有新版本".equals(text(R.id.dialog_title_text_view)));
        assertEquals("更新", text(R.id.dialog_confirm_button));

        button(R.id.dialog_confirm_button).performClick();
        // The button is disabled while the download runs, then re-enabled and relabelled for a
        // retry once installing fails.
        assertFalse(button(R.id.dialog_confirm_button).isEnabled());
        await(() -> "安装失败".equals(text(R.id.dialog_sub_title_text_view)));
        assertEquals("重试", text(R.id.dialog_confirm_button));
        assertTrue(button(R.id.dialog_confirm_button).isEnabled());
        // DOWNLOAD_PATH was fixed under the storage of the first test that ran in this JVM
        Field downloadPath = UpdateChecker.class.getDeclaredField("DOWNLOAD_PATH");
        downloadPath.setAccessible(true);
        File apk = new File((String) downloadPath.get(null));
        assertTrue(apk.getPath().endsWith("/gamenews/apps/手游头条.apk"));
        // The file holds the server's bytes unchanged, and no installer activity was started.
        assertEquals("not a signed apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void withoutStorageItAsksAndCancelCloses() throws Exception {
        startServer(9);
        openHome();
        await(() -> "有新版本".equals(text(R.id.dialog_title_text_view)));

        button(R.id.dialog_confirm_button).performClick();
        // Without storage permission the click requests it, and the button stays enabled for
        // another try.
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        assertTrue(button(R.id.dialog_confirm_button).isEnabled());

        button(R.id.dialog_close_button).performClick();
        // settle lets the close finish before checking that the dialog's views are gone.
        settle();
        assertNull(home.findViewById(R.id.dialog_title_text_view));
    }
}
