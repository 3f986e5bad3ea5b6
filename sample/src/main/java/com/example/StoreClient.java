/*
 * Declares an OpenFeign client with two qualifiers, a concatenated url, primary false and one
 * default method.
 */
package com.example;

import org.springframework.cloud.openfeign.FeignClient;

@FeignClient(qualifiers = {"store", "shop"}, url = "http://" + "store.local", primary = false)
public interface StoreClient {
  String get();

  default String cached() {
    return get();
  }
}
