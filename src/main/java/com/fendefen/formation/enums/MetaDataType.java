package com.fendefen.formation.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source-only marker for metadata type ids (the metaTypeId column).
 */
@Retention(RetentionPolicy.SOURCE)
public @interface MetaDataType {
}
