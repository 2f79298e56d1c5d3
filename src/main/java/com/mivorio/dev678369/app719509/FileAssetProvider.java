/*
 * Serves files packed into the app's assets through a content URI, read-only. The URI path without
 * its leading slash is used as the asset path. query opens the asset only to learn its length,
 * then returns a one-row cursor of name, optional size, a fixed JPEG MIME type and data.
 * openAssetFile and openTypedAssetFile return the asset's own descriptor. onCreate must run first,
 * since it sets the shared asset manager, while writes and openFile return zero or null.
 */
package com.mivorio.dev678369.app719509;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set once in onCreate and read by query and both open methods.
     */
    private AssetManager assetManager;

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports JPEG, whatever the asset actually holds.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection,
                        String selection, String[] selectionArgs, String sortOrder) {
        // Drops the leading slash, so a URI path of /img/a.jpg maps to the asset path img/a.jpg.
        String path = uri.getPath().substring(1);
        long fileDescriptorLen = 0;
        try {
            if(path!=null) {
                // Opened only to read its length, and closed straight away so a query keeps no
                // descriptor open.
                AssetFileDescriptor fd = assetManager.openFd(path);
                if (fd != null) {
                    fileDescriptorLen = fd.getLength();
                    fd.close();
                }
            }
        } catch (IOException e) {
            // Length stays 0, so the size column is left out below
        }
        // A length of zero, from a failed open or an empty asset, leaves out the SIZE column, so
        // the row then carries three values instead of four.
        String[] columns = fileDescriptorLen==0 ? new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE , MediaStore.MediaColumns.DATA} :
                new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE , MediaStore.MediaColumns.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        if(fileDescriptorLen==0) {
            // The last path segment serves as both display name and data value; for /img/a.jpg
            // both are a.jpg.
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        }else{
            cursor.addRow(new Object[]{uri.getLastPathSegment(), fileDescriptorLen, "image/jpeg", uri.getLastPathSegment()});
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // The descriptor is returned unclosed, so the caller must close it.
        String path = uri.getPath().substring(1);
        if(path==null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            return assetManager.openFd(path);
        } catch (IOException e) {
            // Any open failure is rethrown as FileNotFoundException, the checked type this
            // override declares.
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // mimeTypeFilter and opts are not read, so this returns the same descriptor openAssetFile
        // would.
        String path = uri.getPath().substring(1);
        if(path==null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            return assetManager.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    private static String buildErrorMessage(Uri uri) {
        // Formats the unable_to_open_file string with the URI, using the application's resources
        // instead of this provider's context.
        return MivorioApplication.getAppResources().getString(R.string.unable_to_open_file, uri);
    }
}
