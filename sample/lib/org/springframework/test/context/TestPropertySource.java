package org.springframework.test.context;

public @interface TestPropertySource {
  String[] properties() default {};
}
