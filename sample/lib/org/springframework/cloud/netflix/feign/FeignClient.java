/*
 * Declares the Netflix-package FeignClient annotation with qualifier and url string attributes,
 * both empty by default.
 */
package org.springframework.cloud.netflix.feign;

public @interface FeignClient {
  String qualifier() default "";
  String url() default "";
}
