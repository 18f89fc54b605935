package com.fendefen.formation.enums;

/**
 * Tells an OnServiceComplete listener which service has finished.
 */
public enum ServiceType {
    Credentials,
    Metadata,
    Templates,
    UserDetails
}
