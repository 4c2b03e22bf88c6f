/*
 * Callback through which analyze providers report a failed load with its integer error code.
 */
package com.zenretia.app.analyze.interfaces;

public interface AnalyzeProviderListener {
    void loadingFailed(int errorCode);
}
