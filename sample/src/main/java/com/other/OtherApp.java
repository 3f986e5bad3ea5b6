/*
 * Enables Feign clients in another package by naming StoreClient in the clients attribute.
 */
package com.other;

import com.example.StoreClient;
import org.springframework.cloud.openfeign.EnableFeignClients;

@EnableFeignClients(clients = StoreClient.class)
public class OtherApp {}
