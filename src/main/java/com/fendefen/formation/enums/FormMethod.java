package com.fendefen.formation.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source-only marker for the method name sent with a form request, for example "ViewData".
 */
@Retention(RetentionPolicy.SOURCE)
public @interface FormMethod {
}
