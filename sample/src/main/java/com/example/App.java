/*
 * Marks the application class with OpenFeign's EnableFeignClients, leaving every attribute unset.
 */
package com.example;

import org.springframework.cloud.openfeign.EnableFeignClients;

@EnableFeignClients
public class App {}
