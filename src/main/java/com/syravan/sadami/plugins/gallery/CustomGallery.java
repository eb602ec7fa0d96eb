/*
 * A gallery entry: the file path and whether it is selected.
 */
package com.syravan.sadami.plugins.gallery;

public class CustomGallery {
    public String sdcardPath;

    public boolean isSeleted = false;
}
