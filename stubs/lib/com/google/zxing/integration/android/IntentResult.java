/*
 * Stand-in for the barcode scanner's result holder: the scanned text, or null when nothing was
 * scanned.
 */
package com.google.zxing.integration.android;

public final class IntentResult {

    private final String contents;

    IntentResult(String contents) {
        this.contents = contents;
    }

    public String getContents() {
        return contents;
    }
}
