/*
 * Defines an annotation meta-annotated with EnableFeignClients that carries its own basePackages
 * attribute.
 */
package com.example.config;

import org.springframework.cloud.openfeign.EnableFeignClients;

@EnableFeignClients
public @interface EnableStoreClients {
  String[] basePackages() default {};
}
