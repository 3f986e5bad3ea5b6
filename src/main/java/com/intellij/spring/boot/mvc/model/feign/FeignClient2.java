/*
 * Applies the Netflix client model to OpenFeign's FeignClient by passing the OpenFeign annotation
 * name to the parent's protected constructor, so qualifiers, url and primary are read the same way
 * from that annotation. Its own static clients method searches classes carrying the OpenFeign
 * name.
 */
package com.intellij.spring.boot.mvc.model.feign;

import com.intellij.ide.presentation.Presentation;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiClass;
import com.intellij.semantic.SemKey;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Feign client of a class carrying the OpenFeign {@code FeignClient} annotation.
 */
@Presentation(typeName = "@FeignClient")
public class FeignClient2 extends FeignClient {

  public static final String ANNOTATION_SB2 = "org.springframework.cloud.openfeign.FeignClient";

  public static final SemKey<FeignClient2> JAM_KEY_SB2 = BASE_JAM_KEY.subKey("FeignClient2");
  /**
   * FeignClient2::new picks the public one-argument constructor, which always passes
   * ANNOTATION_SB2.
   */
  public static final JamClassMeta<FeignClient2> META_SB2 = new JamClassMeta<>(JAM_KEY_SB2, FeignClient2::new);

  public FeignClient2(@NotNull PsiClass psiClass) {
    super(ANNOTATION_SB2, psiClass);
  }

  public static List<FeignClientBase> clients(@NotNull Module module, boolean includeTests) {
    return findClients(module, ANNOTATION_SB2, includeTests);
  }
}
