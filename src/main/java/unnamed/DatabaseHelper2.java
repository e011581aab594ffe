/*
 * Manages one SQLite database file in the app's database directory at schema version 2.
 * prepareDatabase checks whether that file exists. If it does not, it opens a readable database so
 * SQLiteOpenHelper creates the file and runs onCreate. It then overwrites the file with the asset
 * copy and closes the helper. The static path set by the constructor is what databaseExists and
 * copyDatabaseFromAssets read, so a helper must be built before either is called.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the app's database. It can also be copied from a prebuilt file in the app assets;
 * otherwise onCreate makes its tables. onUpgrade is left empty.
 */
public class DatabaseHelper2 extends SQLiteOpenHelper {
    /**
     * Static, so every instance sees the path written by the most recent constructor call.
     */
    public static String databasePath = "";
    private static final String databaseName = "DataOLDB.db";

    public SQLiteDatabase database;
    public final Context context;

    public DatabaseHelper2(Context context) {
        // Uses the default cursor factory, since the factory argument is null.
        super(context, databaseName, null, 2);

        databasePath = context.getDatabasePath(databaseName).getPath();
        this.context = context;
    }

    public boolean databaseExists() {
        File dbFile = new File(databasePath);
        return dbFile.exists();
    }

    /**
     * Copies the asset with the database's name into databasePath, replacing any file already
     * there; both streams are closed in finally even when a read or write throws.
     */
    public final void copyDatabaseFromAssets() throws IOException {
        InputStream input = context.getAssets().open(databaseName);
        OutputStream output = new FileOutputStream(databasePath);

        int length;
        byte[] buffer = new byte[1024];
        try {
            // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the asset.
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }

            output.flush();
        } finally {
            input.close();
            output.close();
        }
    }

    public void prepareDatabase() throws IOException {
        boolean dbExist = databaseExists();
        if (!dbExist) {
            // Opening first makes SQLiteOpenHelper create the database file and its directory, so
            // the FileOutputStream has a place to write.
            this.getReadableDatabase();
            copyDatabaseFromAssets();
            // Closing drops the helper's connection to the file that was just overwritten, so the
            // next open reads the copied data.
            this.close();
        }
    }

    @Override
    public synchronized void close() {
        if(database != null)
            database.close();
        SQLiteDatabase.releaseMemory();
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // trackIdNameSite is UNIQUE, so a plain insert of a second row with the same value fails.
        db.execSQL("CREATE TABLE TrackTable(id INTEGER, name TEXT, image TEXT, description TEXT,"
                + " author TEXT, trackId INTEGER, urlMp3 TEXT, siteType INTEGER, artistId INTEGER,"
                + " favorite INTEGER, history INTEGER, path TEXT, status INTEGER,"
                + " trackIdNameSite TEXT UNIQUE)");
        // The composite UNIQUE keeps one track from being listed twice in the same playlist.
        db.execSQL("CREATE TABLE trackPlaylistTable(trackId TEXT, playlistId INTEGER,"
                + " UNIQUE(trackId, playlistId))");
        TrackDao2.createTable(db);
        db.execSQL("CREATE TABLE PlaylistTable(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
        db.execSQL("CREATE TABLE VideoPlaylistTable(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
        db.execSQL("CREATE TABLE VideoTable(videoId TEXT UNIQUE, title TEXT, thumbnail TEXT,"
                + " description TEXT, duration INTEGER, viewCount INTEGER, publishedAt TEXT,"
                + " quality TEXT, likeCount INTEGER, dislikeCount INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
