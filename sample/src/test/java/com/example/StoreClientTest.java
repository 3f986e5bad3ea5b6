/*
 * Test class whose MockServerTest value sets store.url to a localhost url with a mockServerPort
 * placeholder.
 */
package com.example;

import org.mockserver.springtest.MockServerTest;

@MockServerTest("store.url=http://localhost:${mockServerPort}")
public class StoreClientTest {}
