package com.fendefen.formation.enums;

/**
 * Stored as ordinal + 1, so Photo is 1, Video 2, Audio 3, Document 4 and Predefine 5. Keep the
 * order.
 */
public enum Media {
    Photo,
    Video,
    Audio,
    Document,
    Predefine
}
