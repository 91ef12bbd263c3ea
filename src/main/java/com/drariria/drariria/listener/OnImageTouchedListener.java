/*
 * Single callback invoked when an image is touched.
 */
package com.drariria.drariria.listener;

public interface OnImageTouchedListener {

    void onImageTouched();

}
