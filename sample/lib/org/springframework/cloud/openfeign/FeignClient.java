/*
 * Declares OpenFeign's FeignClient with qualifier, qualifiers and url attributes, and with primary
 * defaulting to true.
 */
package org.springframework.cloud.openfeign;

public @interface FeignClient {
  String qualifier() default "";
  String[] qualifiers() default {};
  String url() default "";
  boolean primary() default true;
}
