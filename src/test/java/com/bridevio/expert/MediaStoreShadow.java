package com.bridevio.expert;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric, the app's host here, has no media provider. For an app that targets an SDK below 30,
 * Android hands the camera's file:// output to the media scanner for a content:// address, and that
 * call fails without a provider. This answers with the file's own address, so the camera writes to
 * the file:// address the app gave, as it does on the phones the app targets.
 */
@Implements(MediaStore.class)
public class MediaStoreShadow {

    @Implementation
    protected static Uri scanFile(ContentResolver resolver, File file) {
        return Uri.fromFile(file);
    }
}
