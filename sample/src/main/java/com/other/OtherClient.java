/*
 * Declares an OpenFeign client with no attributes set, in a package of its own.
 */
package com.other;

import org.springframework.cloud.openfeign.FeignClient;

@FeignClient
public interface OtherClient {
  String other();
}
