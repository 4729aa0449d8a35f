package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * Stand-in for the phone's telephony provider, not the app's code: Robolectric has no APN table.
 * It serves the table "carriers" behind content://telephony/carriers/ from an SQLite database in
 * memory, so that the app's own selection and sort order run on it.
 */
public class TelephonyProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        return true;
    }

    /** Loads a table file: a line of column names, then a row a line, fields split by ';'. */
    void load(List<String> lines) {
        String[] columns = lines.get(0).split(";");
        db.execSQL("CREATE TABLE carriers (" + String.join(" TEXT, ", columns) + " TEXT)");
        for (String line : lines.subList(1, lines.size())) {
            String[] fields = line.split(";", -1);
            ContentValues row = new ContentValues();
            for (int i = 0; i < columns.length; i++) row.put(columns[i], fields[i]);
            db.insert("carriers", null, row);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("carriers", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("carriers", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
