/*
 * Reads a Netflix FeignClient annotation on a class into the qualifiers, url and primary flag the
 * base class asks for. The constructor resolves a reference to the annotation named by anno on the
 * class. Every getter reads its attribute through the base class's meta objects against that
 * reference, so a subclass changes the annotation only by passing another name. The static clients
 * method returns the base class's search for classes carrying the Netflix name.
 */
package com.intellij.spring.boot.mvc.model.feign;

import com.intellij.ide.presentation.Presentation;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.ref.AnnotationChildLink;
import com.intellij.psi.util.PartiallyKnownString;
import com.intellij.semantic.SemKey;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Feign client of a class carrying the Netflix {@code FeignClient} annotation.
 */
@Presentation(typeName = "@FeignClient")
public class FeignClient extends FeignClientBase {

  public static final String ANNOTATION = "org.springframework.cloud.netflix.feign.FeignClient";

  public static final SemKey<FeignClient> JAM_KEY = BASE_JAM_KEY.subKey("FeignClient");
  public static final JamClassMeta<FeignClient> META = new JamClassMeta<>(JAM_KEY, FeignClient::new);

  private final PsiElementRef<PsiAnnotation> myPsiAnnotation;

  public FeignClient(@NotNull PsiClass psiClass) {
    this(ANNOTATION, psiClass);
  }

  protected FeignClient(@NotNull String anno, @NotNull PsiClass psiClass) {
    super(anno, PsiElementRef.real(psiClass));
    myPsiAnnotation = new AnnotationChildLink(anno).createChildRef(psiClass);
  }

  /**
   * The non-blank "qualifiers", else a non-blank "qualifier".
   */
  @Override
  protected @NotNull List<String> getClientQualifiers() {
    // Blank entries are dropped: qualifiers {"store", " "} give [store].
    List<String> qualifiers = ContainerUtil.mapNotNull(QUALIFIERS_META.getJam(myPsiAnnotation), member -> {
      String value = member.getStringValue();
      return StringUtil.isEmptyOrSpaces(value) ? null : value;
    });
    // The single qualifier is consulted only when no qualifiers entry survives; qualifiers {" "}
    // with qualifier "x" give [x], and if both are blank the list is empty.
    if (!qualifiers.isEmpty()) return qualifiers;

    String qualifier = QUALIFIER_META.getJam(myPsiAnnotation).getStringValue();
    return StringUtil.isEmptyOrSpaces(qualifier) ? Collections.emptyList() : new SmartList<>(qualifier);
  }

  @Override
  public @Nullable PartiallyKnownString getUrl() {
    return asPartiallyKnownString(URL_META.getJam(myPsiAnnotation).getPsiElement());
  }

  @Override
  protected boolean isPrimaryAttribute() {
    return PRIMARY_META.getJam(myPsiAnnotation).getValue();
  }

  /**
   * Static, so FeignClient2 hides it with its own; a call through this class always searches the
   * Netflix annotation.
   */
  public static List<FeignClientBase> clients(@NotNull Module module, boolean includeTests) {
    return findClients(module, ANNOTATION, includeTests);
  }
}
