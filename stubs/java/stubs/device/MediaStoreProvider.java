// Stand-in for the device's media store (the MediaStore content provider, authority "media", which a
// phone has and the JVM host doesn't): its rows are a table of an in-memory SQLite database. An
// inserted image gets a row and a file under the app's external pictures directory, in that
// directory's bucket; a row's file is opened for reading or writing. A query by id, or a listing of
// the collection with the selection, sort order and limit asked for (as a gallery pages through it),
// answers the columns asked for, with each row's size and dimensions read from its file.
package stubs.device;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreProvider extends ContentProvider {
    private static final String TABLE = "files";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                + " mime_type TEXT, media_type INTEGER, _size INTEGER, width INTEGER, height INTEGER,"
                + " duration INTEGER, orientation INTEGER, bucket_id INTEGER, bucket_display_name TEXT,"
                + " relative_path TEXT, datetaken INTEGER, date_added INTEGER, date_modified INTEGER)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        long now = System.currentTimeMillis() / 1000;
        ContentValues row = new ContentValues(values);
        row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        row.put(MediaStore.MediaColumns.BUCKET_ID, dir.getAbsolutePath().toLowerCase().hashCode());
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, dir.getName());
        row.put(MediaStore.MediaColumns.DATE_ADDED, now);
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, now);
        long id = db.insert(TABLE, null, row);
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        ContentValues file = new ContentValues();
        file.put(MediaStore.MediaColumns.DATA, new File(dir, (name == null ? "IMG_" + id : name) + ".jpg").getAbsolutePath());
        db.update(TABLE, file, "_id = ?", new String[]{String.valueOf(id)});
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = value(uri, MediaStore.MediaColumns.DATA);
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return query(uri, projection, ContentResolver.createSqlQueryBundle(selection, selectionArgs, sortOrder), null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal cancellationSignal) {
        Bundle args = queryArgs != null ? queryArgs : Bundle.EMPTY;
        readFiles(uri);
        // "60 offset 0" as the media store takes it; SQLite's query() takes "offset,count"
        String limit = args.getString(ContentResolver.QUERY_ARG_SQL_LIMIT);
        return db.query(TABLE, projection, where(uri, args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION)),
                whereArgs(uri, args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS)), null, null,
                args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER),
                limit == null ? null : limit.replaceAll("(?i)^\\s*(\\d+)\\s+offset\\s+(\\d+)\\s*$", "$2,$1"));
    }

    @Override
    public String getType(Uri uri) {
        return value(uri, MediaStore.MediaColumns.MIME_TYPE);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(TABLE, values, where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String path = value(uri, MediaStore.MediaColumns.DATA);
        return db.delete(TABLE, where(uri, selection), whereArgs(uri, selectionArgs)) > 0 && path != null && new File(path).delete() ? 1 : 0;
    }

    /** An item's address (it ends in its id) narrows the selection to that row. */
    private static String where(Uri uri, String selection) {
        return isItem(uri) ? DatabaseUtils.concatenateWhere("_id = ?", selection) : selection;
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        String[] id = {uri.getLastPathSegment()};
        return !isItem(uri) ? selectionArgs : selectionArgs == null ? id : DatabaseUtils.appendSelectionArgs(id, selectionArgs);
    }

    private static boolean isItem(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+");
    }

    private String value(Uri uri, String column) {
        try (Cursor row = db.query(TABLE, new String[]{column}, where(uri, null), whereArgs(uri, null), null, null, null)) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }

    /** The size and dimensions of the rows at uri as their files have them now (written after the insert). */
    private void readFiles(Uri uri) {
        try (Cursor rows = db.query(TABLE, new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA}, where(uri, null), whereArgs(uri, null), null, null, null)) {
            while (rows.moveToNext()) {
                File file = new File(rows.getString(1));
                BitmapFactory.Options size = new BitmapFactory.Options();
                size.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), size);
                ContentValues read = new ContentValues();
                read.put(MediaStore.MediaColumns.SIZE, file.length());
                read.put(MediaStore.MediaColumns.WIDTH, size.outWidth);
                read.put(MediaStore.MediaColumns.HEIGHT, size.outHeight);
                db.update(TABLE, read, "_id = ?", new String[]{rows.getString(0)});
            }
        }
    }
}
