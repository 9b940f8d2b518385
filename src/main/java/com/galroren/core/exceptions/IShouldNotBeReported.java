package com.galroren.core.exceptions;

/**
 * Marks an exception that tells of an expected condition (no network, wrong password, a
 * duplicate invitation...) rather than of a fault: it is logged and shown to the user, but not
 * sent to the crash reports.
 */
public interface IShouldNotBeReported {
}
