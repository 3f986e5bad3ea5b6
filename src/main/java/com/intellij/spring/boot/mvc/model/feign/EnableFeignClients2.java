/*
 * Reuses the Netflix model for the OpenFeign annotation: the inherited protected constructor
 * receives the OpenFeign name, and getAllClients is overridden to search OpenFeign FeignClient
 * classes. JAM_KEY_SB2 and META_SB2 are separate fields because static fields of the parent cannot
 * be overridden, only hidden.
 */
package com.intellij.spring.boot.mvc.model.feign;

import com.intellij.ide.presentation.Presentation;
import com.intellij.jam.JamService;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiClass;
import com.intellij.semantic.SemKey;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Class carrying the OpenFeign {@code EnableFeignClients} annotation.
 */
@Presentation(typeName = "@EnableFeignClients")
public class EnableFeignClients2 extends EnableFeignClients {

  public static final String ANNOTATION_SB2 = "org.springframework.cloud.openfeign.EnableFeignClients";

  public static final SemKey<EnableFeignClients2> JAM_KEY_SB2 = JamService.JAM_ELEMENT_KEY.subKey("EnableFeignClients2");
  public static final JamClassMeta<EnableFeignClients2> META_SB2 = new JamClassMeta<>(JAM_KEY_SB2, EnableFeignClients2::new);

  public EnableFeignClients2(@NotNull PsiClass psiClass) {
    super(ANNOTATION_SB2, psiClass);
  }

  @Override
  protected @NotNull List<? extends FeignClientBase> getAllClients(@NotNull Module module, boolean includeTests) {
    // A static call, since FeignClient2.clients hides FeignClient.clients rather than overriding
    // it.
    return FeignClient2.clients(module, includeTests);
  }
}
