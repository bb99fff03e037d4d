/*
 * Reads an install referrer record for a given app id from the first of three external content
 * providers that resolves on the device, and reports it through a listener. A single lazily built
 * instance exposes one method that runs on the calling thread. That method checks the context,
 * picks a provider authority, queries three columns, and sends either a JSON object to the success
 * callback or a message to the failure callback. Each failure path, thrown exceptions included,
 * reaches the failure callback when a listener is given; with a null listener nothing is
 * delivered.
 */
package com.reyun.plugin.meta;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

public class MetaInstallReferrerManager {

    private static final String TAG = "SolarEngineSDK.MetaInstallReferrerManager";
    private MetaInstallReferrerManager() {

    }

    public static MetaInstallReferrerManager getInstance() {
        return ClassHolder.META_INSTALL_REFERRER_MANAGER;
    }


    /**
     * Holder idiom: the JVM initializes this nested class on the first getInstance call, giving
     * one lazily created instance without explicit locking.
     */
    private static final class ClassHolder {
        private static final MetaInstallReferrerManager META_INSTALL_REFERRER_MANAGER = new MetaInstallReferrerManager();
    }

    @SuppressLint("LongLogTag")
    public void getMetaInstallReferrer(Context context, String appId, OnGetMetaInstallReferrerListener listener) {

        if (context == null) {
            Log.d(TAG, "getMetaInstallReferrer failed, context is invalid!");
            if (listener != null) {
                listener.onGetMetaInstallReferrerFailed("Context is null!!");
            }
            return;
        }
        Cursor cursor = null;
        try {
            Log.d(TAG, "start resolveContentProvider!");
            String[] projection = {"install_referrer", "is_ct", "actual_timestamp"};
            // The app id becomes the last path segment of the chosen URI; each authority is
            // resolved before use, so only a provider present on the device is queried, in fixed
            // priority order.
            Uri providerUri = null;
            // Try Facebook, then Instagram, then Facebook Lite
            if (context.getPackageManager().resolveContentProvider("com.facebook.katana.provider.InstallReferrerProvider", 0) != null) {
                providerUri = Uri.parse("content://com.facebook.katana.provider.InstallReferrerProvider/"+appId);
            } else if (context.getPackageManager().resolveContentProvider("com.instagram.contentprovider.InstallReferrerProvider", 0) != null) {
                providerUri = Uri.parse("content://com.instagram.contentprovider.InstallReferrerProvider/"+appId);
            } else if(context.getPackageManager().resolveContentProvider("com.facebook.lite.provider.InstallReferrerProvider", 0) != null){
                providerUri = Uri.parse("content://com.facebook.lite.provider.InstallReferrerProvider/"+appId);
            } else {
                Log.d(TAG, "resolve providerUri failed!");
                if (listener != null) {
                    listener.onGetMetaInstallReferrerFailed("Can not resolve ContentProvider!!");
                }
                return;
            }

            Log.d(TAG, "resolve providerUri success!");
            cursor = context.getContentResolver().query(providerUri, projection, null, null, null);
            // An empty cursor is treated the same as a null one, and only the first row is read.
            if (cursor == null || !cursor.moveToFirst()) {
                Log.d(TAG, "resolve content resolver failed!");
                if (listener != null) {
                    listener.onGetMetaInstallReferrerFailed("Cursor is null or invalid!!");
                }
                return;
            }
            Log.d(TAG, "resolveContentProvider success!");
            // A column missing from the cursor gives -1 here; any exception from the reads below
            // is caught and reported as a failure.
            int installReferrerIndex = cursor.getColumnIndex(projection[0]);
            int timestampIndex = cursor.getColumnIndex(projection[2]);
            int isCTIndex = cursor.getColumnIndex(projection[1]);
            long actualTimestamp = cursor.getLong(timestampIndex);
            int isCT = cursor.getInt(isCTIndex);
            String installReferrer = cursor.getString(installReferrerIndex);
            if (listener != null) {
                if (TextUtils.isEmpty(installReferrer)) {
                    Log.d(TAG, "meta install referrer is empty!");
                    listener.onGetMetaInstallReferrerFailed("Cursor is null or invalid!!");
                } else {
                    // JSONObject.put can throw JSONException, which the catch block also turns
                    // into a failure callback.
                    JSONObject result = new JSONObject();
                    result.put("is_ct", isCT);
                    result.put("actual_timestamp", actualTimestamp);
                    result.put("install_referrer", installReferrer);
                    if (result.length() > 0) {
                        listener.onGetMetaInstallReferrerSuccesses(result);
                    } else {
                        Log.d(TAG, "meta install referrer result length < 0!!");
                        listener.onGetMetaInstallReferrerFailed("result length < 0!!");
                    }
                }
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onGetMetaInstallReferrerFailed("Get install referrer cause exception, info:" + e);
            }
        } finally {
            // Closing here covers every path after the query, including the early returns and
            // exceptions.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
