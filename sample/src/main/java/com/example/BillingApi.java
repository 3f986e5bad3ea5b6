/*
 * Defines a custom annotation meta-annotated with OpenFeign's FeignClient, whose names attribute
 * is declared an alias for qualifiers.
 */
package com.example;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.core.annotation.AliasFor;

@FeignClient(url = "http://billing")
public @interface BillingApi {
  @AliasFor(annotation = FeignClient.class, attribute = "qualifiers")
  String[] names() default {};
}
