/*
 * Exposes a local SQLite database of favorites, playlists, searches and bookmarks through content
 * URIs. Each request method first runs the URI through one shared static UriMatcher to pick a
 * table and, for URIs ending in a numeric id, narrows the rows with that id; then it gets a
 * database from the nested SQLiteOpenHelper and runs the operation. The helper is built in
 * onCreate, which the framework calls before any request reaches the provider. Writes notify
 * observers of the request URI, and query cursors watch their own URI, so open cursors can learn
 * of later changes.
 */
package synezo.synezo.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * {@link ContentProvider} for the favorite, playlist, search and bookmark tables.
 * It uses {@link DatabaseHelper} to execute the queries.
 */

public class MyProvider extends ContentProvider {

    // URI
    // content://synezo.synezo.sql.my_provider/
    public static final Uri BASE_URI = Uri.parse("content://synezo.synezo.sql.my_provider/");


    /**
     * Whole-table URI for playlists; append a numeric id to address one row, which the matcher
     * maps to PLAYLIST_ID.
     */
    public static final Uri PLAYLIST_URI = Uri.parse("content://synezo.synezo.sql.my_provider/table_playlist");

    /**
     * Whole-table URI for favorites; an appended numeric segment maps to FAVORITE_ID, read as a
     * track id by delete and update but as _id by query.
     */
    public static final Uri FAVORITE_URI = Uri.parse("content://synezo.synezo.sql.my_provider/table_favorite");

    /**
     * Final but left unassigned here; the static initializer below sets it before any instance
     * exists.
     */
    public static final Uri BOOKMARK_URI;


    /**
     * UriMatcher used to match against incoming requests
     */
    private static final UriMatcher URI_MATCHER;

    /* constants for uri matching */
    private static final int FAVORITE = 1;
    /**
     * Each table has a pair of codes: the odd one matches the bare table path and the even one
     * matches that path plus a numeric id.
     */
    private static final int FAVORITE_ID = 2;
    private static final int PLAYLIST = 3;
    private static final int PLAYLIST_ID = 4;
    private static final int SEARCH = 5;
    private static final int SEARCH_ID = 6;
    private static final int BOOKMARK = 7;
    private static final int BOOKMARK_ID = 8;


    /**
     * The database that the provider uses as its underlying data store
     */
    private DatabaseHelper dbHelper;

    static {

        // Same authority and path pattern as the other URI constants, so values built from it
        // match the table_bookmark entries registered below.
        BOOKMARK_URI = Uri.parse("content://synezo.synezo.sql.my_provider/table_bookmark");

        // Create and initialize URI matcher.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

        // favorite
        URI_MATCHER.addURI("synezo.synezo.sql.my_provider", "table_favorite", FAVORITE);
        // The # wildcard matches only a segment of digits, so the getLastPathSegment calls
        // elsewhere always receive a number for the *_ID codes.
        URI_MATCHER.addURI("synezo.synezo.sql.my_provider", "table_favorite/#", FAVORITE_ID);

        // table_playlist
        URI_MATCHER.addURI("synezo.synezo.sql.my_provider", "table_playlist", PLAYLIST);
        URI_MATCHER.addURI("synezo.synezo.sql.my_provider", "table_playlist/#", PLAYLIST_ID);

        // table_search
        URI_MATCHER.addURI("synezo.synezo.sql.my_provider", "table_search", SEARCH);
        URI_MATCHER.addURI("synezo.synezo.sql.my_provider", "table_search/#", SEARCH_ID);

        // bookmark
        URI_MATCHER.addURI("synezo.synezo.sql.my_provider", "table_bookmark", BOOKMARK);
        URI_MATCHER.addURI("synezo.synezo.sql.my_provider", "table_bookmark/#", BOOKMARK_ID);


    }

    /**
     * Only favorite, playlist and bookmark URIs are handled here; a table_search URI falls to the
     * default branch and throws. An id in the URI is ANDed onto the caller's clause, e.g.
     * table_favorite/42 with "type = ?" becomes "type = ? AND track_id = 42". The return value is
     * the number of rows removed.
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {

        String table;
        switch (URI_MATCHER.match(uri)) {

            // favorite
            case FAVORITE:
                table = "table_favorite";
                break;

            // For favorites the id segment is compared with track_id, not _id, so one call may
            // remove every row with that track id across types.
            case FAVORITE_ID:
                table = "table_favorite";
                String trackId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(where))
                    where = "track_id = " + trackId;
                else
                    where += " AND track_id = " + trackId;
                break;


            // playlist
            case PLAYLIST:
                table = "table_playlist";
                break;

            case PLAYLIST_ID:
                table = "table_playlist";
                String playlistId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(where))
                    where = "_id = " + playlistId;
                else
                    where += " AND _id = " + playlistId;
                break;


            // bookmark
            case BOOKMARK:
                table = "table_bookmark";
                break;

            case BOOKMARK_ID:
                table = "table_bookmark";
                String _id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(where))
                    where = "_id = " + _id;
                else
                    where += " AND _id = " + _id;
                break;


            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = db.delete(table, where, whereArgs);
        // Observers are notified even when count is zero.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Returns a directory MIME type for whole-table codes and an item type for the id codes;
     * anything unmatched throws.
     */
    @Override
    public String getType(Uri uri) {

        switch (URI_MATCHER.match(uri)) {
            // favorite
            case FAVORITE:
                return "vnd.android.cursor.dir/vnd.endcodedev.all_favorite";

            case FAVORITE_ID:
                return "vnd.android.cursor.item/vnd.endcodedev.single_favorite";

            // playlist
            case PLAYLIST:
                return "vnd.android.cursor.dir/vnd.endcodedev.all_playlist";

            case PLAYLIST_ID:
                return "vnd.android.cursor.item/vnd.endcodedev.single_playlist";

            // table_search
            case SEARCH:
                return "vnd.android.cursor.dir/vnd.endcodedev.all_search";

            case SEARCH_ID:
                return "vnd.android.cursor.item/vnd.endcodedev.single_search";

            // bookmark
            case BOOKMARK:
                return "vnd.android.cursor.dir/vnd.endcodedev.all_bookmark";

            case BOOKMARK_ID:
                return "vnd.android.cursor.item/vnd.endcodedev.single_bookmark";

            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    /**
     * Null values are rejected before any database is opened. URIs with an id are accepted, but
     * the id is ignored and the row gets a new _id.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {

        if (values == null) {
            throw new NullPointerException();
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long rowId;
        String table = "table_bookmark";

        switch (URI_MATCHER.match(uri)) {

            // favorite
            case FAVORITE:
            case FAVORITE_ID:
                table = "table_favorite";
                break;

            // table_playlist
            case PLAYLIST:
            case PLAYLIST_ID:
                table = "table_playlist";
                break;

            // table_search
            case SEARCH:
            case SEARCH_ID:
                table = "table_search";
                break;

            // bookmark
            case BOOKMARK:
            case BOOKMARK_ID:
                table = "table_bookmark";
                break;


            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }
        // SQLiteDatabase.insert returns -1 when the row cannot be added, for instance when a
        // UNIQUE column such as playlist_name or title already holds that value.
        rowId = db.insert(table, null, values);


        if (rowId > 0) {
            Uri tableUri = ContentUris.withAppendedId(Uri.withAppendedPath(BASE_URI, table), rowId);
            getContext().getContentResolver().notifyChange(uri, null);
            Log.d("AppProvider", "INSERTED");
            return tableUri;
        }
        // Callers get null rather than an exception when the insert fails.
        Log.d("AppProvider", "NOT INSERTED");
        return null;
    }

    /**
     * Only constructs the helper; SQLiteOpenHelper opens or creates the file on the first
     * getReadableDatabase or getWritableDatabase call, so the first request pays that cost.
     */
    @Override
    public boolean onCreate() {

        Log.d("AppProvider", "on create DB");
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * All four tables can be read. The id codes add an _id filter through appendWhere, which
     * SQLiteQueryBuilder ANDs with the caller's where clause.
     */
    @Override
    public Cursor query(Uri uri, String[] select, String where, String[] whereArgs, String sort) {

        Cursor result;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String table;
        String groupBy = null;

        switch (URI_MATCHER.match(uri)) {

            // favorite
            case FAVORITE:
                table = "table_favorite";
                // The whole-favorites listing groups on track_id, so rows sharing a track id come
                // back as one row per track.
                groupBy = "track_id";
                break;

            case FAVORITE_ID:
                table = "table_favorite";
                // Unlike delete and update, a favorite id here filters on _id, so table_favorite/7
                // reads row 7 but would delete or update rows with track_id 7.
                qb.appendWhere("_id =" + uri.getLastPathSegment());
                break;

            // table_playlist
            case PLAYLIST:
                table = "table_playlist";
                break;

            case PLAYLIST_ID:
                table = "table_playlist";
                qb.appendWhere("_id =" + uri.getLastPathSegment());
                break;

            // table_search
            case SEARCH:
                table = "table_search";
                break;

            case SEARCH_ID:
                table = "table_search";
                qb.appendWhere("_id =" + uri.getLastPathSegment());
                break;

            // bookmark
            case BOOKMARK:
                table = "table_bookmark";
                break;

            case BOOKMARK_ID:
                table = "table_bookmark";
                qb.appendWhere("_id =" + uri.getLastPathSegment());
                break;

            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }

        // set the table

        qb.setTables(table);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        result = qb.query(db, select, where, whereArgs, groupBy, null, sort);
        // Binds the cursor to the request URI so notifyChange calls from the write methods can
        // reach it.
        result.setNotificationUri(getContext().getContentResolver(), uri);
        return result;
    }

    /**
     * Same table and id handling as delete: search URIs throw, and an id is ANDed onto the
     * selection, compared with track_id for favorites and with _id otherwise. Returns the number
     * of rows changed and always notifies the URI.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        String table;
        switch (URI_MATCHER.match(uri)) {
            // favorite
            case FAVORITE:
                table = "table_favorite";
                break;

            case FAVORITE_ID:
                table = "table_favorite";
                String trackId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection))
                    selection = "track_id = " + trackId;
                else
                    selection += " AND track_id = " + trackId;
                break;

            // playlist
            case PLAYLIST:
                table = "table_playlist";
                break;

            case PLAYLIST_ID:
                table = "table_playlist";
                String playlistId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection))
                    selection = "_id = " + playlistId;
                else
                    selection += " AND _id = " + playlistId;
                break;

            // bookmark
            case BOOKMARK:
                table = "table_bookmark";
                break;

            case BOOKMARK_ID:
                table = "table_bookmark";
                String _id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection))
                    selection = "_id = " + _id;
                else
                    selection += " AND _id = " + _id;
                break;

            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = db.update(table, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }


    /**
     * The DatabaseHelper is helper class to simplify database creation and version management
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Database file my_media_files at schema version 2; raising the number makes
         * SQLiteOpenHelper call onUpgrade on existing installs.
         */
        public DatabaseHelper(Context context) {
            super(context, "my_media_files", null, 2);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Every statement uses IF NOT EXISTS, so running this again leaves existing tables and
            // their rows untouched and only adds missing ones.
            db.execSQL("CREATE TABLE IF NOT EXISTS table_bookmark ( _id INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER VARCHAR, name VARCHAR, desc VARCHAR, other VARCHAR, type name );");
            db.execSQL("CREATE TABLE IF NOT EXISTS table_search ( _id INTEGER PRIMARY KEY AUTOINCREMENT,title VARCHAR UNIQUE);");
            db.execSQL("CREATE TABLE IF NOT EXISTS table_playlist ( _id INTEGER PRIMARY KEY AUTOINCREMENT,playlist_name VARCHAR UNIQUE);");
            // The composite UNIQUE constraint lets one track be a favorite once per type; a second
            // insert with the same pair fails and the provider returns null.
            db.execSQL("CREATE TABLE IF NOT EXISTS table_favorite ( _id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_name VARCHAR, other VARCHAR, type VARCHAR, track_id VARCHAR, date_added DATETIME DEFAULT CURRENT_TIMESTAMP,UNIQUE (track_id,type));");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Reruns the creation script, so an upgrade only adds tables that are absent; columns
            // of tables already present stay as they were.
            Log.i("AppProvider", "on upgrade table");
            onCreate(db);
        }
    }
}
