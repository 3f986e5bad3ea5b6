package com.intellij.spring.boot.mvc.model.feign;

import com.intellij.jam.JamConverter;
import com.intellij.jam.JamStringAttributeElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Converter of the Feign client url attribute: the url is kept as written.
 */
public class FeignClientUrlJamConverter extends JamConverter<String> {
  @Override
  public @Nullable String fromString(@Nullable String s, @NotNull JamStringAttributeElement<String> context) {
    // No parsing: every string, null included, is returned unchanged, so a url keeps exactly the
    // text written.
    return s;
  }
}
