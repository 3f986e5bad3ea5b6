/*
 * Enables Feign clients through the custom EnableStoreClients annotation, with com.example as base
 * package.
 */
package com.example.config;

@EnableStoreClients(basePackages = "com.example")
public class StoreConfig {}
