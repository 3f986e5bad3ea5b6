/*
 * Holds the domain constant that LegacyClient concatenates into its url.
 */
package com.example;

public class Hosts {
  public static final String DOMAIN = "example.org";
}
