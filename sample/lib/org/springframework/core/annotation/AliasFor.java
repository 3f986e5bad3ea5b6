/*
 * Declares AliasFor, whose annotation attribute is required and whose attribute name defaults to
 * empty.
 */
package org.springframework.core.annotation;

public @interface AliasFor {
  Class<?> annotation();
  String attribute() default "";
}
