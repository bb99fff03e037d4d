/*
 * Runs one install referrer lookup on Robolectric for the app id in the app.id system property and
 * prints the success JSON or the failure message. When install.referrer is set, it first seeds a
 * row for that app id under the Facebook authority; without it, no provider is installed before
 * the lookup.
 */
package com.reyun.plugin.meta;

import android.content.ContentValues;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host SDK's part: run with mvn -q test -Dtest=MetaInstallReferrerExample -Dapp.id=ID ... */
@RunWith(RobolectricTestRunner.class)
public class MetaInstallReferrerExample {

    @Test
    public void run() {
        String appId = System.getProperty("app.id");
        String installReferrer = System.getProperty("install.referrer");
        if (installReferrer != null) {
            String authority = "com.facebook.katana.provider.InstallReferrerProvider";
            ContentValues row = new ContentValues();
            row.put("install_referrer", installReferrer);
            // The is.ct and actual.timestamp properties default to 0 when they are unset.
            row.put("is_ct", Integer.getInteger("is.ct", 0));
            row.put("actual_timestamp", Long.getLong("actual.timestamp", 0L));
            // The app id is the URI's last path segment, which is the key
            // FakeInstallReferrerProvider stores the row under.
            FakeInstallReferrerProvider.install(authority).insert(Uri.parse("content://" + authority + "/" + appId), row);
        }
        MetaInstallReferrerManager.getInstance().getMetaInstallReferrer(RuntimeEnvironment.getApplication(), appId,
                new OnGetMetaInstallReferrerListener() {
                    @Override
                    public void onGetMetaInstallReferrerSuccesses(JSONObject result) {
                        System.out.println("success: " + result);
                    }

                    @Override
                    public void onGetMetaInstallReferrerFailed(String message) {
                        System.out.println("failed: " + message);
                    }
                });
    }
}
