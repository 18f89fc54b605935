/*
 * Declares a runtime-kept annotation for parameters, methods, locals and fields that hold a
 * drawing mode, with int constants 0 through 8 naming the modes such a value may take.
 */
package com.fendefen.formation.enums;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target( {ElementType.PARAMETER,
        ElementType.METHOD,
        ElementType.LOCAL_VARIABLE,
        ElementType.FIELD} )
public @interface DrawMode {

    int FREE_DRAW = 0;
    int DRAW_RECTANGLE = 1;
    int DRAW_CIRCLE = 2;
    int DRAW_TEXT = 3;
    int DRAW_LINE = 4;
    int ZOOM = 5;
    int TAG = 6;
    int SYMBOL = 7;
    int DRAW_IMAGE = 8;

}
