/*
 * Declares OpenFeign's EnableFeignClients with value, basePackages and clients arrays, all empty
 * by default.
 */
package org.springframework.cloud.openfeign;

public @interface EnableFeignClients {
  String[] value() default {};
  String[] basePackages() default {};
  Class<?>[] clients() default {};
}
