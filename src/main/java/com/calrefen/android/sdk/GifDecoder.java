/*
 * read decodes the whole stream with Movie.decodeStream and stores the result in movie, so a
 * failed read replaces any earlier movie with null.
 */
package com.calrefen.android.sdk;

import android.graphics.Movie;

import java.io.InputStream;

/**
 * Decodes an animated GIF into a Movie.
 */
class GifDecoder {

    static final int STATUS_OK = 0;
    static final int STATUS_FORMAT_ERROR = 1;

    Movie movie;

    int read(final InputStream stream) {
        movie = Movie.decodeStream(stream);
        return movie != null ? STATUS_OK : STATUS_FORMAT_ERROR;
    }
}
