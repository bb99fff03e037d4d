/*
 * Tests the singleton MetaInstallReferrerManager on Robolectric by seeding
 * FakeInstallReferrerProvider rows for app id 42 and checking the string the listener produces.
 * Each test installs providers under the Facebook, Instagram or Facebook Lite authorities. It then
 * calls fetch, which records the callback outcome in result as a string prefixed with "success: "
 * or "failed: ". The cases cover the row contents, which authority wins when several exist, and
 * each failure message in turn.
 */
package com.reyun.plugin.meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MetaInstallReferrerManagerTest {

    private static final String FACEBOOK = "com.facebook.katana.provider.InstallReferrerProvider";
    private static final String INSTAGRAM = "com.instagram.contentprovider.InstallReferrerProvider";
    private static final String LITE = "com.facebook.lite.provider.InstallReferrerProvider";

    private String result;

    /**
     * Reads result straight after the call, so the assertions hold only when the listener fires
     * before getMetaInstallReferrer returns.
     */
    private String fetch(Context context) {
        MetaInstallReferrerManager.getInstance().getMetaInstallReferrer(context, "42",
                new OnGetMetaInstallReferrerListener() {
                    @Override
                    public void onGetMetaInstallReferrerSuccesses(JSONObject json) {
                        result = "success: " + json;
                    }

                    @Override
                    public void onGetMetaInstallReferrerFailed(String message) {
                        result = "failed: " + message;
                    }
                });
        return result;
    }

    private String fetch() {
        return fetch(RuntimeEnvironment.getApplication());
    }

    /** Installs a stand-in under authority holding one row for app id 42; a null timestamp is left out. */
    private static void insert(String authority, String referrer, Long timestamp) {
        ContentValues row = new ContentValues();
        row.put("install_referrer", referrer);
        row.put("is_ct", 1);
        if (timestamp != null) {
            row.put("actual_timestamp", timestamp);
        }
        FakeInstallReferrerProvider.install(authority).insert(Uri.parse("content://" + authority + "/42"), row);
    }

    @Test
    public void returnsTheRowInsertedForTheAppId() {
        insert(FACEBOOK, "utm_source=fb", 1700000000L);
        // The expected text pins the key order and keeps is_ct and the timestamp as bare numbers.
        assertEquals("success: {\"is_ct\":1,\"actual_timestamp\":1700000000,\"install_referrer\":\"utm_source=fb\"}",
                fetch());
    }

    @Test
    public void facebookComesBeforeInstagram() {
        // Instagram is seeded first, so a win for fb shows that the lookup order does not follow
        // insertion order.
        insert(INSTAGRAM, "ig", 2L);
        insert(FACEBOOK, "fb", 1L);
        assertTrue(fetch().contains("\"fb\""));
    }

    @Test
    public void instagramWhenOnlyItIsInstalled() {
        insert(INSTAGRAM, "ig", 2L);
        assertTrue(fetch().contains("\"ig\""));
    }

    @Test
    public void facebookLiteWhenOnlyItIsInstalled() {
        insert(LITE, "lite", 3L);
        assertTrue(fetch().contains("\"lite\""));
    }

    /**
     * Each step adds one more piece of setup, so every failure is reported at a later check than
     * the one before.
     */
    @Test
    public void reportsEachFailure() {
        assertEquals("failed: Context is null!!", fetch(null));
        assertEquals("failed: Can not resolve ContentProvider!!", fetch());
        // A provider with no row for 42 answers an empty cursor with no columns.
        FakeInstallReferrerProvider.install(FACEBOOK);
        assertEquals("no row", "failed: Cursor is null or invalid!!", fetch());
        insert(FACEBOOK, "", 1L);
        assertEquals("empty referrer", "failed: Cursor is null or invalid!!", fetch());
        // Leaving out actual_timestamp yields an exception report rather than the invalid cursor
        // message.
        insert(FACEBOOK, "fb", null);
        assertTrue(fetch().startsWith("failed: Get install referrer cause exception"));
    }
}
