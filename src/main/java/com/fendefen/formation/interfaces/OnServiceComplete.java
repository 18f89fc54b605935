package com.fendefen.formation.interfaces;

import com.fendefen.formation.enums.ServiceType;

/**
 * Told when a service call has finished successfully.
 */
public interface OnServiceComplete {
    void onTaskCompleted(ServiceType serviceType);
}
