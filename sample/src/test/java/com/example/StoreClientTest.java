package com.example;

import org.mockserver.springtest.MockServerTest;
import org.springframework.test.context.TestPropertySource;

@MockServerTest("store.url=http://localhost:${mockServerPort}")
@TestPropertySource(properties = "store.timeout=5s")
public class StoreClientTest {}
