/*
 * Declares a client with the Netflix FeignClient annotation, qualifier legacy and a url
 * concatenated with Hosts.DOMAIN.
 */
package com.example;

import org.springframework.cloud.netflix.feign.FeignClient;

@FeignClient(qualifier = "legacy", url = "http://legacy." + Hosts.DOMAIN)
public interface LegacyClient {
  String ping();
}
