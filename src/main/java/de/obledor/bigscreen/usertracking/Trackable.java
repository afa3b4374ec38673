package de.obledor.bigscreen.usertracking;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class whose instances UserTrackingService reports to comScore. The tracking name is
 * base + suffix; title becomes the page title.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Trackable {
    String base();

    String title() default "";

    String suffix() default "";
}
