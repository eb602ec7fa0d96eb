/*
 * Extends the Universal Image Loader downloader so that bare absolute paths load as local files.
 */
package org.prinelix.relativity.plugin.uil;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

public class RelativityImageDownloader extends BaseImageDownloader {

    public RelativityImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        if (imageUri != null && imageUri.startsWith("/")) {
            return getStreamFromFile("file://" + imageUri, extra);
        }
        return super.getStreamFromOtherSource(imageUri, extra);
    }

}
