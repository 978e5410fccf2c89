/*
 * Serves the alarm table over content URIs. UriMatcher tells a whole-table URI from a one-row URI,
 * and where and args turn a one-row URI into an id condition plus its parameter, so query, update
 * and delete share one path into SQLite. Each write notifies observers of the URI it touched, and
 * each query cursor watches its own URI, so loaders reload after a change.
 */
package com.dalrivan.timeart.utils.alarm;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

/**
 * The alarms, in SQLite: content://AUTHORITY/alarm for all of them, /alarm/# for one.
 */
public class AlarmProvider extends ContentProvider {
    public static final String AUTHORITY = "com.dalrivan.timeart.alarms";
    private static final String TABLE = "alarms";
    private static final int ALARMS = 1;
    private static final int ALARM_ID = 2;
    /**
     * The static block registers both patterns when the class initialises, and "#" matches only a
     * numeric path segment.
     */
    private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sMatcher.addURI(AUTHORITY, "alarm", ALARMS);
        sMatcher.addURI(AUTHORITY, "alarm/#", ALARM_ID);
    }

    private SQLiteOpenHelper mHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "alarms.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // An _id of type INTEGER PRIMARY KEY is SQLite's rowid, so a row inserted without an
            // id gets the next one. Flags are kept as 0 or 1 integers.
            db.execSQL("CREATE TABLE " + TABLE + " (" + BaseColumns._ID + " INTEGER PRIMARY KEY, "
                    + Alarm.HOUR + " INTEGER, " + Alarm.MINUTES + " INTEGER, " + Alarm.DAYS_OF_WEEK + " INTEGER, "
                    + Alarm.ENABLED + " INTEGER, " + Alarm.VIBRATE + " INTEGER, " + Alarm.MESSAGE + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        // Opens nothing here, since SQLiteOpenHelper creates or opens the file on the first
        // getReadableDatabase or getWritableDatabase call.
        mHelper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * For /alarm/# the row's id joins the caller's selection, as a parameter.
     */
    private static String where(Uri uri, String selection) {
        switch (sMatcher.match(uri)) {
            case ALARMS:
                return selection;
            case ALARM_ID:
                // The caller's selection is wrapped in parentheses so that an OR inside it cannot
                // widen the match past the id. For example, /alarm/5 with "enabled=?" becomes
                // "_id=? AND (enabled=?)".
                return BaseColumns._ID + "=?" + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (sMatcher.match(uri) != ALARM_ID) {
            return selectionArgs;
        }
        // The id from the path goes first because its "?" comes first in the where string, so the
        // example above gets {"5", "1"}.
        int extra = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[extra + 1];
        args[0] = uri.getLastPathSegment();
        if (extra > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, extra);
        }
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // where is evaluated before args, so an unmatched URI throws IllegalArgumentException
        // before any query runs.
        Cursor c = mHelper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
                args(uri, selectionArgs), null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // Any URI that is not a single row, unmatched ones included, gets the directory type.
        return sMatcher.match(uri) == ALARM_ID ? "vnd.android.cursor.item/alarms" : "vnd.android.cursor.dir/alarms";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (sMatcher.match(uri) != ALARMS) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        long id = mHelper.getWritableDatabase().insert(TABLE, null, values);
        // Built from Alarm.CONTENT_URI and the new rowid rather than from the incoming uri, and
        // Alarms.addAlarm parses the id back out of it.
        Uri row = ContentUris.withAppendedId(Alarm.CONTENT_URI, id);
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().update(TABLE, values, where(uri, selection), args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().delete(TABLE, where(uri, selection), args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
