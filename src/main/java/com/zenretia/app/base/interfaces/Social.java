/*
 * Contract that supplies a share URL, a subject, an Open Graph object type and the analytics event
 * to log when sharing.
 */
package com.zenretia.app.base.interfaces;

import com.zenretia.app.base.enums.AnalyticsEvents;

/**
 * Interface for Social elements.
 */

public interface Social {
    String getShareUrl();
    String getShareSubject();
    String getOpenGraphObjectType();
    AnalyticsEvents getShareEvent();
}
