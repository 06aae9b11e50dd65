/*
 * Serves in-memory tables through a ContentProvider registered under the authority "media", and
 * writes small JPEG files for tests to list. install must run first: it empties every table named
 * in columns and registers the provider. add then appends rows whose values follow that table's
 * column order. query builds a new MatrixCursor from the rows on every call, so rows added later
 * show up in the next query.
 */
package jp.co.alneto.android.taovisor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Test data: a MediaStore stand-in (authority "media") with image, thumbnail and video tables, and
 * JPEG files with or without the panorama flag in their XMP.
 */
public class TestMedia extends ContentProvider {
    /**
     * Keyed by the same table names as columns. Being static, it is seen by every provider
     * instance and every test until install clears it.
     */
    static final Map<String, List<Object[]>> rows = new LinkedHashMap<>();
    static final Map<String, String[]> columns = new LinkedHashMap<>();

    static {
        // Table names are the second and third URI path segments joined by a slash, the way query
        // builds them.
        columns.put("images/media", new String[]{"_id", "_data", "mime_type"});
        columns.put("images/thumbnails", new String[]{"_id", "_data", "image_id"});
        columns.put("video/media", new String[]{"_id", "_data", "width", "height", "mime_type"});
        columns.put("video/thumbnails", new String[]{"_id", "_data", "video_id"});
    }

    /** Registers the provider with empty tables. */
    static void install() {
        rows.clear();
        for (String table : columns.keySet())
            rows.put(table, new ArrayList<>());
        Robolectric.setupContentProvider(TestMedia.class, "media");
    }

    /**
     * Throws NullPointerException for a table not in columns, and for any table before install has
     * filled rows.
     */
    static void add(String table, Object... row) {
        rows.get(table).add(row);
    }

    /** Writes a minimal JPEG; flag null writes no XMP, else GPano:UsePanoramaViewer=flag. */
    static File jpeg(File dir, String name, String flag) throws IOException {
        // The file holds only a start-of-image marker, at most one APP1 segment and an
        // end-of-image marker, with no image data.
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8});
            if (flag != null) {
                byte[] xmp = ("http://ns.adobe.com/xap/1.0/\0<x:xmpmeta xmlns:x=\"adobe:ns:meta/\">"
                        + "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
                        + "<rdf:Description rdf:about=\"\" xmlns:GPano=\"http://ns.google.com/photos/1.0/panorama/\""
                        + " GPano:UsePanoramaViewer=\"" + flag + "\"/></rdf:RDF></x:xmpmeta>")
                        .getBytes(StandardCharsets.UTF_8);
                // The two-byte big-endian length counts itself plus the payload. A 300-byte
                // payload gives 302, written as 0x01 0x2E; the byte casts keep the low eight bits.
                out.write(new byte[]{(byte) 0xFF, (byte) 0xE1, (byte) ((xmp.length + 2) >> 8), (byte) (xmp.length + 2)});
                out.write(xmp);
            }
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD9});
        }
        return file;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        List<String> path = uri.getPathSegments();
        // For path segments external, images, media, 7, segments 1 and 2 pick "images/media". A
        // fourth segment keeps only rows whose _id prints as "7".
        String table = path.get(1) + "/" + path.get(2);
        String[] names = columns.get(table);
        MatrixCursor cursor = new MatrixCursor(names);
        for (Object[] row : rows.get(table)) {
            boolean match = path.size() < 4 || String.valueOf(row[0]).equals(path.get(3));
            if (selection != null) {
                // Only a selection shaped like "image_id=?" is understood. The text before the
                // first '=' names the column, which is compared as a string with args[0].
                // Projection and sort are ignored.
                String column = selection.substring(0, selection.indexOf('=')).trim();
                match &= String.valueOf(row[java.util.Arrays.asList(names).indexOf(column)]).equals(args[0]);
            }
            if (match)
                cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are not stored; tests fill the tables only through add.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
