/*
 * Tracks applied resources in a single SQLite table keyed by (drt, res_id), through a
 * per-application singleton. Both legality checks reduce to isApplied, an exact match on biz type,
 * id and version: an apply is refused, and a rollback allowed, only when that exact version is
 * recorded. updateDynamicResourceItemProcessed writes a run's result in one transaction, deletes
 * before inserts, so a resource both rolled back and applied ends up recorded with its new
 * version.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The applied resources, one row per biz type and resource id: an apply is legal unless that
 * version is already applied, a rollback only for the version that is applied.
 */
public class DynamicReleaseDatabaseHelper extends SQLiteOpenHelper {

    private static final String TABLE = "dynamic_release_item";

    private static DynamicReleaseDatabaseHelper sInstance;

    private final Context mContext;

    private DynamicReleaseDatabaseHelper(Context context) {
        // Database "dynamic_release.db" at schema version 1; SQLiteOpenHelper opens it and runs
        // onCreate lazily, on the first getReadableDatabase or getWritableDatabase call.
        super(context, "dynamic_release.db", null, 1);
        mContext = context;
    }

    public static synchronized DynamicReleaseDatabaseHelper getInstance(Context context) {
        // One helper per application; a new application (as in a new test) gets its own.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new DynamicReleaseDatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key allows one row per biz type and resource, so storing a second
        // version of a resource replaces the first instead of adding a row.
        db.execSQL("CREATE TABLE " + TABLE + " (drt TEXT NOT NULL, res_id TEXT NOT NULL, res_version TEXT, drv TEXT,"
                + " PRIMARY KEY (drt, res_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private boolean isApplied(String drt, String resId, String resVersion) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM " + TABLE
                + " WHERE drt = ? AND res_id = ? AND res_version = ?", new String[]{drt, resId, resVersion})) {
            // Any matching row means applied. For example, with version "2" of resource r stored
            // under drt a, asking about version "1" gives false, so applying "1" is legal and
            // rolling it back is not.
            return cursor.moveToFirst();
        }
    }

    public boolean checkApplyOperationLegal(Context context, String drt, String resId, String resVersion) {
        return !isApplied(drt, resId, resVersion);
    }

    public boolean checkRollbackOperationLegal(Context context, String drt, String resId, String resVersion) {
        return isApplied(drt, resId, resVersion);
    }

    /** resId -> resVersion of every applied resource. */
    public Map<String, String> queryAppliedDynamicResourceItem() {
        Map<String, String> applied = new HashMap<String, String>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT res_id, res_version FROM " + TABLE, null)) {
            while (cursor.moveToNext()) {
                // Rows of different biz types with the same res_id collapse into one entry,
                // holding whichever row is read last.
                applied.put(cursor.getString(0), cursor.getString(1));
            }
        }
        return applied;
    }

    /**
     * Forgets the rolled-back resources (except those applied again in the same run, listed in
     * applyRollbackItems) and records the applied ones under release version drv.
     */
    public void updateDynamicResourceItemProcessed(String drt, String drv, List<DynamicReleaseEntity> rollbackEntities,
                                                   List<DynamicReleaseEntity> applyEntities, Set<String> applyRollbackItems) {
        SQLiteDatabase db = getWritableDatabase();
        // Deletes and inserts land together; if any statement throws, endTransaction without
        // setTransactionSuccessful rolls them all back.
        db.beginTransaction();
        try {
            if (rollbackEntities != null) {
                for (DynamicReleaseEntity entity : rollbackEntities) {
                    // applyRollbackItems must be non-null whenever rollbackEntities is, or
                    // contains throws; an id listed in it keeps its row for the insert below to
                    // overwrite.
                    if (!applyRollbackItems.contains(entity.resId)) {
                        db.delete(TABLE, "drt = ? AND res_id = ?", new String[]{drt, entity.resId});
                    }
                }
            }
            if (applyEntities != null) {
                for (DynamicReleaseEntity entity : applyEntities) {
                    ContentValues values = new ContentValues();
                    values.put("drt", drt);
                    values.put("res_id", entity.resId);
                    values.put("res_version", entity.resVersion);
                    values.put("drv", drv);
                    // REPLACE drops any existing row with the same (drt, res_id) and writes this
                    // one, so the stored version and drv become the new ones.
                    db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            // Always ends the transaction, committing only if setTransactionSuccessful was
            // reached.
            db.endTransaction();
        }
    }
}
