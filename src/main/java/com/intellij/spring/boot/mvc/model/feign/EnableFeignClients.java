/*
 * Models a class carrying the Netflix EnableFeignClients annotation for the JAM framework. META
 * registers a factory that wraps each matched PsiClass. The public constructor fixes the Netflix
 * annotation name, while the protected one lets a subclass pass another name, which also becomes
 * the annotation meta the base class reads. Clients are looked up only among classes carrying the
 * Netflix FeignClient annotation.
 */
package com.intellij.spring.boot.mvc.model.feign;

import com.intellij.ide.presentation.Presentation;
import com.intellij.jam.JamService;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementRef;
import com.intellij.semantic.SemKey;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Class carrying the Netflix {@code EnableFeignClients} annotation.
 */
@Presentation(typeName = "@EnableFeignClients")
public class EnableFeignClients extends EnableFeignClientsBase {

  public static final String ANNOTATION = "org.springframework.cloud.netflix.feign.EnableFeignClients";

  public static final SemKey<EnableFeignClients> JAM_KEY = JamService.JAM_ELEMENT_KEY.subKey("EnableFeignClients");
  /**
   * EnableFeignClients::new resolves to the public one-argument constructor, so elements made
   * through META always use ANNOTATION.
   */
  public static final JamClassMeta<EnableFeignClients> META = new JamClassMeta<>(JAM_KEY, EnableFeignClients::new);

  private final JamAnnotationMeta myAnnotationMeta;

  public EnableFeignClients(@NotNull PsiClass psiClass) {
    this(ANNOTATION, psiClass);
  }

  protected EnableFeignClients(@NotNull String anno, @NotNull PsiClass psiClass) {
    super(PsiElementRef.real(psiClass));
    myAnnotationMeta = new JamAnnotationMeta(anno);
  }

  @Override
  public @NotNull JamAnnotationMeta getAnnotationMeta() {
    return myAnnotationMeta;
  }

  @Override
  protected @NotNull List<? extends FeignClientBase> getAllClients(@NotNull Module module, boolean includeTests) {
    return FeignClient.clients(module, includeTests);
  }
}
