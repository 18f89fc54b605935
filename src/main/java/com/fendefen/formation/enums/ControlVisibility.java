package com.fendefen.formation.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source-only marker for a control's default visibility: 0 shown, 1 hidden.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ControlVisibility {
}
