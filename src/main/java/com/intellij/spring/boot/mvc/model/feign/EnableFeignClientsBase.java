/*
 * Base for elements that decide which Feign clients become beans. An explicit list of classes in
 * the "clients" attribute takes precedence. When that list is empty, the subclass's getAllClients
 * supplies candidates, and SpringJamUtils keeps only those that the component-scan settings of
 * this element cover.
 */
package com.intellij.spring.boot.mvc.model.feign;

import com.intellij.jam.JamClassAttributeElement;
import com.intellij.jam.JamService;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamClassAttributeMeta;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.jam.stereotype.SpringJamComponentScanArchetype;
import com.intellij.spring.model.jam.utils.SpringJamUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.VisibleForTesting;

public abstract class EnableFeignClientsBase extends SpringJamComponentScanArchetype {

  @VisibleForTesting
  public static final String CLIENTS_ATTRIBUTE_NAME = "clients";

  protected final static JamClassAttributeMeta.Collection CLIENTS_ATTRIBUTE = JamAttributeMeta.classCollection(CLIENTS_ATTRIBUTE_NAME);

  protected EnableFeignClientsBase(@NotNull PsiElementRef<?> psiRef) {
    super(psiRef);
  }

  /**
   * Supplies every client candidate in the module; used only when the clients attribute is empty.
   */
  protected abstract @NotNull List<? extends FeignClientBase> getAllClients(@NotNull Module module, boolean includeTests);

  /**
   * The clients attribute is read before the module check, so explicit classes are still converted
   * for a disposed module.
   */
  protected @NotNull Set<CommonSpringBean> getScannedBeans(@NotNull Module module, boolean includeTests) {
    List<JamClassAttributeElement> attributeValues =
      getAnnotationMeta().getAttribute((PsiModifierListOwner)getPsiElement(), CLIENTS_ATTRIBUTE);
    if (!attributeValues.isEmpty()) {
      return convertClientsAttributes(attributeValues, module.getProject());
    }

    // Scanning needs a live module, so a disposed one yields no beans.
    if (module.isDisposed()) return Collections.emptySet();

    return SpringJamUtils.getInstance().filterComponentScannedStereotypes(module, this, getAllClients(module, includeTests));
  }

  /**
   * A LinkedHashSet keeps the attribute order and drops a class listed twice.
   */
  static @NotNull Set<CommonSpringBean> convertClientsAttributes(@NotNull List<JamClassAttributeElement> attributeValues,
                                                                  @NotNull Project project) {
    Set<CommonSpringBean> fromClients = new LinkedHashSet<>();
    JamService jamService = JamService.getJamService(project);
    for (JamClassAttributeElement attributeValue : attributeValues) {
      PsiClass value = attributeValue.getValue();

      // Class references that do not resolve are skipped.
      if (value == null) continue;

      // Classes for which JAM builds no Feign client element are not added.
      ContainerUtil.addIfNotNull(fromClients, jamService.getJamElement(FeignClientBase.BASE_JAM_KEY, value));
    }
    return fromClients;
  }
}
