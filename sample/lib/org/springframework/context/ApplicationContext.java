/*
 * Declares Spring's ApplicationContext as an interface with no members.
 */
package org.springframework.context;

public interface ApplicationContext {}
