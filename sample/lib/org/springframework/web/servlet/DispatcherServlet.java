/*
 * Declares Spring MVC's DispatcherServlet as a class with no members.
 */
package org.springframework.web.servlet;

public class DispatcherServlet {}
