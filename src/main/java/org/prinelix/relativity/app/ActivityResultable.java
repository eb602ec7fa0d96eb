package org.prinelix.relativity.app;

import android.content.Intent;

/**
 * Receives the activity result that the host activity routes back by the fragment tag.
 */
public interface ActivityResultable {

    void doActivityResult(int requestCode, int resultCode, Intent data);
}
