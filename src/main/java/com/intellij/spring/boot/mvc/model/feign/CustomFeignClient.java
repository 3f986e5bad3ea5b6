/*
 * Models a Feign client declared through a custom annotation that is meta-annotated with the
 * client annotation. Each attribute read (qualifiers, url, primary) first asks SpringAliasForUtils
 * whether the custom annotation declares an alias for that client attribute; if it does, the
 * aliased method is read from the custom annotation on the class through myPsiAnnotation.
 * Otherwise the value comes from the client element that myClientMeta builds for the annotation
 * type carrying the meta-annotation. That fallback element is found once, on first need, and then
 * cached.
 */
package com.intellij.spring.boot.mvc.model.feign;

import com.intellij.ide.presentation.Presentation;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.openapi.util.NullableLazyValue;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.ref.AnnotationChildLink;
import com.intellij.psi.util.PartiallyKnownString;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.semantic.SemKey;
import com.intellij.spring.model.aliasFor.SpringAliasFor;
import com.intellij.spring.model.aliasFor.SpringAliasForUtils;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Presentation(typeName = "@FeignClient")
public final class CustomFeignClient extends FeignClientBase {

  public static final SemKey<JamAnnotationMeta> JAM_ANNO_META_KEY =
    BASE_JAM_ANNOTATION_KEY.subKey("CustomFeignClient");
  public static final SemKey<CustomFeignClient> JAM_KEY =
    BASE_JAM_KEY.subKey("CustomFeignClient");
  public static final SemKey<JamMemberMeta<PsiClass, CustomFeignClient>> META_KEY =
    BASE_META_KEY.subKey("CustomFeignClient");

  /**
   * Qualified name of the client annotation, used both to find the defining meta-annotation and as
   * the target of alias lookups.
   */
  private final String myClientAnno;

  /**
   * Builds the fallback element for the annotation type that declares the meta-annotation.
   */
  private final JamClassMeta<? extends FeignClientBase> myClientMeta;

  /**
   * Resolves the custom annotation (anno) on the class; myPsiAnnotation is the child reference
   * that the alias reads use.
   */
  private final AnnotationChildLink myAnnotationChildLink;
  private final PsiElementRef<PsiAnnotation> myPsiAnnotation;

  /**
   * Computed on the first getValue call and then reused; stays null when no meta-annotation is
   * found or its declaring annotation type gives no element.
   */
  private final NullableLazyValue<FeignClientBase> myDefiningMetaAnnotation = new NullableLazyValue<FeignClientBase>() {
    @Override
    protected @Nullable FeignClientBase compute() {
      PsiAnnotation annotation =
        SpringAliasForUtils.findDefiningMetaAnnotation(getPsiElement(), myAnnotationChildLink.getAnnotationQualifiedName(), myClientAnno);

      if (annotation != null) {
        // The enclosing PsiClass of the meta-annotation is the annotation type that declares it.
        PsiClass declaringClient = PsiTreeUtil.getParentOfType(annotation, PsiClass.class, true);
        if (declaringClient != null) return myClientMeta.getJamElement(declaringClient);
      }
      return null;
    }
  };

  public CustomFeignClient(@NotNull String anno, @NotNull PsiClass psiClass, @NotNull String clientAnno,
                           @NotNull JamClassMeta<? extends FeignClientBase> clientMeta) {
    super(anno, PsiElementRef.real(psiClass));
    myClientAnno = clientAnno;
    myClientMeta = clientMeta;
    myAnnotationChildLink = new AnnotationChildLink(anno);
    myPsiAnnotation = myAnnotationChildLink.createChildRef(psiClass);
  }

  @Override
  protected @NotNull List<String> getClientQualifiers() {
    // The plural attribute is tried first, so an alias for qualifiers wins over one for qualifier.
    SpringAliasFor springAliasFor = getAliasAttribute(QUALIFIERS_ATTR);
    if (springAliasFor != null) {
      List<JamStringAttributeElement<String>> qualifiers =
        JamAttributeMeta.collectionString(springAliasFor.getMethodName()).getJam(myPsiAnnotation);

      // Blank entries are dropped, so values {"", "api"} give ["api"].
      List<String> qualifierStrings = ContainerUtil.mapNotNull(qualifiers, member -> {
        String value = member.getStringValue();
        return StringUtil.isEmptyOrSpaces(value) ? null : value;
      });

      // When every aliased value is blank, the singular alias is tried instead of returning an
      // empty list.
      if (!qualifierStrings.isEmpty()) return qualifierStrings;
    }

    springAliasFor = getAliasAttribute(QUALIFIER_ATTR);
    if (springAliasFor != null) {
      String qualifier = JamAttributeMeta.singleString(springAliasFor.getMethodName()).getJam(myPsiAnnotation).getStringValue();

      // An alias for qualifier that is present but blank yields an empty list without consulting
      // the meta-annotation.
      return StringUtil.isEmptyOrSpaces(qualifier) ? Collections.emptyList() : new SmartList<>(qualifier);
    }

    // With no alias for either attribute, the qualifiers declared on the meta-annotation's
    // annotation type apply.
    FeignClientBase base = myDefiningMetaAnnotation.getValue();
    return base != null ? base.getClientQualifiers() : Collections.emptyList();
  }

  @Override
  public @Nullable PartiallyKnownString getUrl() {
    SpringAliasFor springAliasFor = getAliasAttribute(URL_ATTR);
    if (springAliasFor != null) {
      PsiAnnotationMemberValue member =
        JamAttributeMeta.singleString(springAliasFor.getMethodName()).getJam(myPsiAnnotation).getPsiElement();

      // A null member means the aliased attribute is not written on the annotation, so the
      // meta-annotation's url is used.
      if (member != null) {
        return asPartiallyKnownString(member);
      }
    }

    FeignClientBase base = myDefiningMetaAnnotation.getValue();

    return base != null ? base.getUrl() : null;
  }

  @Override
  protected boolean isPrimaryAttribute() {
    SpringAliasFor springAliasFor = getAliasAttribute(PRIMARY_ATTR);
    if (springAliasFor != null) {
      // Defaults to true when the aliased attribute is not written.
      return JamAttributeMeta.singleBoolean(springAliasFor.getMethodName(), true).getJam(myPsiAnnotation).getValue();
    }

    FeignClientBase base = myDefiningMetaAnnotation.getValue();

    // With neither an alias nor a defining meta-annotation, the client counts as primary.
    return base == null || base.isPrimaryAttribute();
  }

  /**
   * Looks up the alias that maps attrName of the client annotation onto a method of the custom
   * annotation on this class.
   */
  private @Nullable SpringAliasFor getAliasAttribute(@NotNull String attrName) {
    return SpringAliasForUtils.findAliasFor(getPsiElement(), myAnnotationChildLink.getAnnotationQualifiedName(), myClientAnno, attrName);
  }

  public boolean isValid() {
    return getPsiElement().isValid();
  }
}
