/*
 * Seven named states, running from none through download and transition steps to success, failure
 * or unknown.
 */
package com.velradex.photog.frames.Activites.PhotoCollage;

public enum DownloadState {
    NONE,
    DOWNLOAD,
    TRANSITION_TEXT_AND_CIRCLE,
    TRANSITION_LINE,
    SUCCESS,
    FAILURE,
    UNKNOWN
}
