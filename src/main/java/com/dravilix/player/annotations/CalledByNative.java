package com.dravilix.player.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicator for a method to be called by native code.
 *
 * There are 2 kinds of calls.
 * <ul>
 * <li>Invoked by Java runtime, originated from Android OS side.</li>
 * <li>Invoked by native runtime, originated from native module.</li>
 * </ul>
 * <p>
 * Since Java runtime only call designate method with OS interface,
 * these method is never called explicitly by the Java runtime.
 * </p>
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface CalledByNative {
    /**
     * Value of this method, set the Java function name if different from the method name.
     */
    String value() default "";
}
