/*
 * Stand-in for the install referrer provider that Meta's apps (Facebook, Instagram, Facebook Lite)
 * export, for the tests and the README example on Robolectric. It is not their code: it keeps the
 * values inserted for an app id and answers them as one row.
 */
package com.reyun.plugin.meta;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.Map;

public class FakeInstallReferrerProvider extends ContentProvider {

    private final Map<String, ContentValues> rows = new HashMap<>();

    /** Installs the stand-in on Robolectric's device under the given authority. */
    public static FakeInstallReferrerProvider install(String authority) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        info.name = FakeInstallReferrerProvider.class.getName();
        info.packageName = RuntimeEnvironment.getApplication().getPackageName();
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateProvider(info);
        return Robolectric.buildContentProvider(FakeInstallReferrerProvider.class).create(info).get();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.put(uri.getLastPathSegment(), new ContentValues(values));
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        ContentValues values = rows.get(uri.getLastPathSegment());
        if (values == null) {
            return new MatrixCursor(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(values.keySet().toArray(new String[0]));
        MatrixCursor.RowBuilder row = cursor.newRow();
        for (String column : values.keySet()) {
            row.add(column, values.get(column));
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
