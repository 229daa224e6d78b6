// Test stand-in for Android's media provider (Robolectric has none): register with
// Robolectric.setupContentProvider(MediaProviderStub.class, "media"). Not part of the app.
package app.stubs.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class MediaProviderStub extends ContentProvider
{
    static final List<String> VIDEO = Arrays.asList("mp4", "mkv", "avi", "3gp", "webm", "mov", "flv", "wmv", "m4v", "ts");
    static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "wav", "ogg", "aac", "flac");
    static final String[] COLUMNS = {"_id", "_data", "_display_name", "_size", "duration", "date_modified"};

    @Override
    public boolean onCreate()
    {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        List<String> extensions;
        if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI))
            extensions = VIDEO;
        else if (uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI))
            extensions = AUDIO;
        else
            return null;

        ArrayList<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), extensions, files);
        files.sort(Comparator.comparing(File::getAbsolutePath));
        ArrayList<Object[]> rows = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            File f = files.get(i);
            rows.add(new Object[]{(long) (i + 1), f.getAbsolutePath(), f.getName(), f.length(), "0", f.lastModified() / 1000});
        }

        if (selection != null) {
            if (!selection.replaceAll("\\s", "").equalsIgnoreCase("_datalike?"))
                throw new UnsupportedOperationException("selection " + selection);
            // SQL LIKE: % any run, _ one character, ASCII case ignored (Java's default CASE_INSENSITIVE).
            StringBuilder regex = new StringBuilder();
            for (char c : selectionArgs[0].toCharArray())
                regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
            Pattern like = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
            rows.removeIf(row -> !like.matcher((String) row[1]).matches());
        }
        if (sortOrder != null && sortOrder.trim().equalsIgnoreCase("date_modified DESC"))
            rows.sort((a, b) -> Long.compare((Long) b[5], (Long) a[5]));

        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++)
                values[i] = row[Arrays.asList(COLUMNS).indexOf(columns[i])];
            cursor.addRow(values);
        }
        return cursor;
    }

    static void collect(File dir, List<String> extensions, List<File> out)
    {
        // Like Android's scanner: hidden folders and folders holding .nomedia are left out.
        if (dir.getName().startsWith(".") || new File(dir, ".nomedia").exists())
            return;
        File[] children = dir.listFiles();
        if (children == null)
            return;
        for (File f : children) {
            String name = f.getName().toLowerCase();
            int dot = name.lastIndexOf('.');
            if (f.isDirectory())
                collect(f, extensions, out);
            else if (dot >= 0 && extensions.contains(name.substring(dot + 1)))
                out.add(f);
        }
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }
}
