package com.fendefen.formation.interfaces;

/**
 * Told the new source when an image slot changes.
 */
public interface ImageRowListener {
    void callback(String data);
}
