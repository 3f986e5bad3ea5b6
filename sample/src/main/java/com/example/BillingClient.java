/*
 * Declares a billing client interface through the custom BillingApi annotation, setting names to
 * billing.
 */
package com.example;

@BillingApi(names = "billing")
public interface BillingClient {
  String invoice(String id);
}
