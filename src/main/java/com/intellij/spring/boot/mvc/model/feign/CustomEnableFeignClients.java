/*
 * Builds its annotation meta from the custom annotation's name rather than from
 * EnableFeignClients, so the base class reads the attributes of that custom annotation. It keeps
 * no client list of its own: each getAllClients call hands the module and the test flag to the
 * function given at construction and returns whatever it produces.
 */
package com.intellij.spring.boot.mvc.model.feign;

import com.intellij.ide.presentation.Presentation;
import com.intellij.jam.JamService;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementRef;
import com.intellij.semantic.SemKey;

import java.util.List;
import java.util.function.BiFunction;

import org.jetbrains.annotations.NotNull;

/**
 * Class carrying a custom annotation that is meta-annotated with {@code EnableFeignClients}; its clients come from
 * the given function, the one of the Feign client annotation that goes with that {@code EnableFeignClients}.
 */
@Presentation(typeName = "@EnableFeignClients")
public final class CustomEnableFeignClients extends EnableFeignClientsBase {

  public static final SemKey<JamAnnotationMeta> JAM_ANNO_META_KEY =
    JamService.ANNO_META_KEY.subKey("CustomEnableFeignClients");
  public static final SemKey<CustomEnableFeignClients> JAM_KEY =
    JamService.JAM_ELEMENT_KEY.subKey("CustomEnableFeignClients");
  /**
   * META_KEY is derived from JAM_KEY, so it has to stay declared after it; a static initializer
   * cannot name a static field declared further down.
   */
  public static final SemKey<JamMemberMeta<PsiClass, CustomEnableFeignClients>> META_KEY =
    JamService.getMetaKey(JAM_KEY);

  private final JamAnnotationMeta myAnnotationMeta;
  private final BiFunction<Module, Boolean, List<FeignClientBase>> myClientsFunction;

  public CustomEnableFeignClients(@NotNull String customAnno, @NotNull PsiClass psiClass, @NotNull String enableAnno,
                                  @NotNull BiFunction<Module, Boolean, List<FeignClientBase>> clientsFunction) {
    super(PsiElementRef.real(psiClass));
    myAnnotationMeta = new JamAnnotationMeta(customAnno);
    myClientsFunction = clientsFunction;
  }

  @Override
  public @NotNull JamAnnotationMeta getAnnotationMeta() {
    return myAnnotationMeta;
  }

  @Override
  protected @NotNull List<? extends FeignClientBase> getAllClients(@NotNull Module module, boolean includeTests) {
    // Nothing is cached here, so every call runs the supplied function again.
    return myClientsFunction.apply(module, includeTests);
  }
}
