/*
 * JAM model of a Feign client interface seen as a Spring bean with a base request URL. It defines
 * the SemKeys that subclasses derive their keys from, plus the metas and archetype for the
 * qualifier, qualifiers, url and primary attributes. Subclasses supply the qualifiers and the
 * primary flag, from which the bean name, aliases and isPrimary are derived. findClients gathers
 * clients annotated directly or through custom meta-annotations, and the hasSpringFeignClient
 * checks test whether either client annotation class is available.
 */
package com.intellij.spring.boot.mvc.model.feign;

import com.intellij.jam.JamService;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.jam.reflect.JamAnnotationArchetype;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamBooleanAttributeMeta;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.java.library.JavaLibraryUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PartiallyKnownString;
import com.intellij.semantic.SemKey;
import com.intellij.spring.model.jam.SpringSemContributorUtil;
import com.intellij.spring.model.utils.SpringCommonUtils;
import com.intellij.spring.mvc.jam.SpringRequestBaseUrlElement;
import com.intellij.spring.search.SpringGlobalSearchScopes;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UastContextKt;
import org.jetbrains.uast.expressions.UInjectionHost;
import org.jetbrains.uast.expressions.UStringConcatenationsFacade;

public abstract class FeignClientBase extends SpringRequestBaseUrlElement {

  public static final SemKey<JamAnnotationMeta> BASE_JAM_ANNOTATION_KEY = JamService.ANNO_META_KEY.subKey("FeignClientBase");
  public static final SemKey<FeignClientBase> BASE_JAM_KEY =
    SpringRequestBaseUrlElement.Companion.getJAM_ELEMENT_KEY().subKey("FeignClientBase");
  public static final SemKey<JamMemberMeta> BASE_META_KEY =
    JamService.getMetaKey(BASE_JAM_KEY);

  protected static final String QUALIFIER_ATTR = "qualifier";
  protected static final String QUALIFIERS_ATTR = "qualifiers";
  protected static final String URL_ATTR = "url";
  protected static final String PRIMARY_ATTR = "primary";

  protected static final JamAttributeMeta<JamStringAttributeElement<String>> QUALIFIER_META =
    JamAttributeMeta.singleString(QUALIFIER_ATTR);


  protected static final JamStringAttributeMeta.Collection<String> QUALIFIERS_META = JamAttributeMeta.collectionString(QUALIFIERS_ATTR);

  /**
   * The url value passes through FeignClientUrlJamConverter.
   */
  protected static final JamAttributeMeta<JamStringAttributeElement<String>> URL_META =
    JamAttributeMeta.singleString(URL_ATTR, new FeignClientUrlJamConverter());

  /**
   * When primary is not written it reads as true.
   */
  protected static final JamBooleanAttributeMeta PRIMARY_META = JamAttributeMeta.singleBoolean(PRIMARY_ATTR, true);

  protected static final JamAnnotationArchetype ARCHETYPE = new JamAnnotationArchetype()
    .addAttribute(QUALIFIER_META)
    .addAttribute(QUALIFIERS_META)
    .addAttribute(URL_META)
    .addAttribute(PRIMARY_META);

  protected FeignClientBase(@NotNull String anno, PsiElementRef<?> psiRef) {
    super(anno, psiRef);
  }

  protected abstract @NotNull List<String> getClientQualifiers();

  /**
   * The first qualifier names the bean; qualifiers ["api", "x"] give "api", and with none the
   * class's qualified name is used.
   */
  public String getBeanName() {
    String beanName = ContainerUtil.getFirstItem(getClientQualifiers());

    return beanName == null ? getPsiElement().getQualifiedName() : beanName;
  }

  protected abstract boolean isPrimaryAttribute();

  @Override
  public boolean isPrimary() {
    // Either an explicit or defaulted primary attribute or the inherited rule makes the client
    // primary.
    return isPrimaryAttribute() || super.isPrimary();
  }

  /**
   * For qualifiers ["api", "x"] on com.foo.Client this returns ["com.foo.Client", "x"]; with no
   * qualifiers there are no aliases.
   */
  public String @NotNull [] getAliases() {
    List<String> qualifiers = getClientQualifiers();
    if (!qualifiers.isEmpty()) {
      String[] aliases = qualifiers.toArray(ArrayUtilRt.EMPTY_STRING_ARRAY);
      aliases[0] = getPsiElement().getQualifiedName(); // the first one is the name of the client
      return aliases;
    }
    return ArrayUtilRt.EMPTY_STRING_ARRAY;
  }

  /**
   * Returns null when the member is not a string-like UAST expression; concatenations become a
   * string whose non-literal parts are unknown.
   */
  protected static @Nullable PartiallyKnownString asPartiallyKnownString(@Nullable PsiAnnotationMemberValue member) {
    UInjectionHost inject = UastContextKt.toUElement(member, UInjectionHost.class);
    if (inject == null) return null;
    UStringConcatenationsFacade facade = UStringConcatenationsFacade.createFromUExpression(inject);

    return facade == null ? null : facade.asPartiallyKnownString();
  }

  protected static List<FeignClientBase> findClients(@NotNull Module module,
                                                     @NotNull String anno,
                                                     boolean includeTests) {
    // Runtime scope of the module, widened with test sources when includeTests is set.
    GlobalSearchScope scope = SpringGlobalSearchScopes.runtime(module, includeTests);
    List<FeignClientBase> result = new ArrayList<>();

    JamService jamService = JamService.getJamService(module.getProject());
    Collection<String> metaAnnos = SpringSemContributorUtil.getCustomMetaAnnotations(anno).apply(module);
    // Adds clients on classes annotated with each custom annotation that is meta-annotated with
    // anno.
    for (String metaAnno : metaAnnos) {
      result.addAll(jamService.getJamClassElements(BASE_JAM_KEY, metaAnno, scope));
    }

    // Annotation types carrying anno directly are left out, since their annotated classes are
    // already gathered through the loop above.
    result.addAll(ContainerUtil.filter(jamService.getJamClassElements(BASE_JAM_KEY, anno, scope),
                                       jamElement -> !(jamElement.getPsiElement().isAnnotationType())));

    return result;
  }

  /**
   * True when either the netflix or the openfeign package holds a FeignClient class visible to the
   * module.
   */
  public static boolean hasSpringFeignClient(@Nullable Module module) {
    return SpringCommonUtils.findLibraryClass(module, "org.springframework.cloud.netflix.feign.FeignClient") != null
           || SpringCommonUtils.findLibraryClass(module, "org.springframework.cloud.openfeign.FeignClient") != null;
  }

  /**
   * Project-wide form of the same check on both annotation class names.
   */
  public static boolean hasSpringFeignClient(@Nullable Project project) {
    return JavaLibraryUtil.hasLibraryClass(project, "org.springframework.cloud.netflix.feign.FeignClient") ||
           JavaLibraryUtil.hasLibraryClass(project, "org.springframework.cloud.openfeign.FeignClient");
  }
}
