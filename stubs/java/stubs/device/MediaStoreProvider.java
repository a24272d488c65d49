// Stand-in for the device's media store (the MediaStore content provider, authority "media", which a
// phone has and the JVM host doesn't): an inserted image gets a row and a file under the app's
// external pictures directory; a row's file is opened for reading or writing, and rows are queried
// by id with the columns asked for (_id, _data, _display_name, mime_type, _size, width, height).
package stubs.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class MediaStoreProvider extends ContentProvider {
    private final Map<Long, ContentValues> rows = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1);

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = nextId.getAndIncrement();
        ContentValues row = new ContentValues(values);
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        row.put(MediaStore.MediaColumns._ID, id);
        row.put(MediaStore.MediaColumns.DATA, new File(dir, (name == null ? "IMG_" + id : name) + ".jpg").getAbsolutePath());
        rows.put(id, row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        String[] columns = projection != null ? projection : row == null ? new String[0] : row.keySet().toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(columns);
        if (row != null) {
            File file = new File(row.getAsString(MediaStore.MediaColumns.DATA));
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), size);
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                switch (columns[i]) {
                    case MediaStore.MediaColumns.SIZE: values[i] = file.length(); break;
                    case MediaStore.MediaColumns.WIDTH: values[i] = size.outWidth; break;
                    case MediaStore.MediaColumns.HEIGHT: values[i] = size.outHeight; break;
                    default: values[i] = row.get(columns[i]);
                }
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        if (row == null) {
            return 0;
        }
        row.putAll(values);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        ContentValues row = rows.remove(ContentUris.parseId(uri));
        return row != null && new File(row.getAsString(MediaStore.MediaColumns.DATA)).delete() ? 1 : 0;
    }

    private File file(Uri uri) throws FileNotFoundException {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        if (row == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return new File(row.getAsString(MediaStore.MediaColumns.DATA));
    }
}
