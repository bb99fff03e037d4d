/*
 * Callback pair reporting an install referrer lookup as JSON or failure message.
 */
package com.reyun.plugin.meta;

import org.json.JSONObject;

public interface OnGetMetaInstallReferrerListener {

    void onGetMetaInstallReferrerSuccesses(JSONObject result);

    void onGetMetaInstallReferrerFailed(String message);
}
