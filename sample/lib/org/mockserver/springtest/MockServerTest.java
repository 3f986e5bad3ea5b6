/*
 * Declares the MockServerTest annotation, with one string-array value that is empty by default.
 */
package org.mockserver.springtest;

public @interface MockServerTest {
  String[] value() default {};
}
