/*
 * PDF_PATH holds the path of a local PDF file to open.
 */
package com.dralatix.common;

/** Keys of the extras that screens hand on. */
public interface QMBundleKeys {
    String PDF_PATH = "PDF_PATH";
}
