package com.android.externalstorage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.List;

/**
 * Stand-in for Android's external-storage documents provider
 * ({@code com.android.externalstorage.documents}), which Robolectric lacks: the document id
 * "primary:a/b" is the file a/b of the external storage folder. It answers the documents
 * contract's tree, document and children uris as a plain ContentProvider, since Robolectric hands
 * queries on in the form that DocumentsProvider refuses.
 */
public class ExternalStorageProvider extends ContentProvider {

    private static final String[] DOCUMENT_COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_LAST_MODIFIED, Document.COLUMN_SIZE, Document.COLUMN_FLAGS};

    @Override
    public boolean onCreate() {
        return true;
    }

    private static File file(String documentId) {
        return new File(Environment.getExternalStorageDirectory(), documentId.substring(documentId.indexOf(':') + 1));
    }

    private static String documentId(Uri uri) {
        // tree/<id>, tree/<id>/document/<id>[/children] or document/<id>
        List<String> segments = uri.getPathSegments();
        return segments.get(segments.size() >= 4 ? 3 : 1);
    }

    private static void addRow(MatrixCursor cursor, String documentId) {
        File file = file(documentId);
        String type = file.isDirectory() ? Document.MIME_TYPE_DIR : URLConnection.guessContentTypeFromName(file.getName());
        cursor.newRow()
                .add(Document.COLUMN_DOCUMENT_ID, documentId)
                .add(Document.COLUMN_DISPLAY_NAME, file.getName())
                .add(Document.COLUMN_MIME_TYPE, type == null ? "application/octet-stream" : type)
                .add(Document.COLUMN_LAST_MODIFIED, file.lastModified())
                .add(Document.COLUMN_SIZE, file.length())
                .add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_DELETE | Document.FLAG_SUPPORTS_WRITE);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DOCUMENT_COLUMNS);
        String documentId = documentId(uri);
        if (!"children".equals(uri.getLastPathSegment())) {
            // A missing document gives an empty cursor here, while the platform's external storage
            // provider throws FileNotFoundException.
            if (file(documentId).exists()) addRow(cursor, documentId);
            return cursor;
        }
        String[] names = file(documentId).list();
        String prefix = documentId.endsWith(":") ? documentId : documentId + "/";
        if (names != null) for (String name : names) addRow(cursor, prefix + name);
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(documentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (DocumentsContract.METHOD_DELETE_DOCUMENT.equals(method)) {
            Uri uri = extras.getParcelable(DocumentsContract.EXTRA_URI);
            if (!file(documentId(uri)).delete()) throw new IllegalStateException("not deleted: " + uri);
            return new Bundle();
        }
        return super.call(method, arg, extras);
    }

    @Override
    public String getType(Uri uri) {
        // A folder gets its name-guessed type here, often null, while the platform provider
        // reports Document.MIME_TYPE_DIR for it.
        return URLConnection.guessContentTypeFromName(file(documentId(uri)).getName());
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
