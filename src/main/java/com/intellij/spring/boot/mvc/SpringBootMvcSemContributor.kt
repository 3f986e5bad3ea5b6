/*
 * Attaches Feign client model objects to Java classes that carry Feign annotations, either
 * directly or through custom annotations meta-annotated with them. Each annotation is handled
 * under both the org.springframework.cloud.netflix.feign and org.springframework.cloud.openfeign
 * package names, so every kind is registered twice. Direct annotations go through the model
 * classes' own META objects. Meta-annotated variants go through
 * SpringSemContributorUtil.registerMetaComponents with a factory that builds
 * CustomEnableFeignClients or CustomFeignClient. None of this runs unless isAvailable returns
 * true.
 */
package com.intellij.spring.boot.mvc

import com.intellij.openapi.project.Project
import com.intellij.patterns.PsiClassPattern
import com.intellij.patterns.PsiJavaPatterns
import com.intellij.psi.PsiModifier
import com.intellij.semantic.SemContributor
import com.intellij.semantic.SemRegistrar
import com.intellij.semantic.SemService
import com.intellij.spring.boot.mvc.model.feign.CustomEnableFeignClients
import com.intellij.spring.boot.mvc.model.feign.CustomFeignClient
import com.intellij.spring.boot.mvc.model.feign.EnableFeignClients
import com.intellij.spring.boot.mvc.model.feign.EnableFeignClients2
import com.intellij.spring.boot.mvc.model.feign.FeignClient
import com.intellij.spring.boot.mvc.model.feign.FeignClient2
import com.intellij.spring.model.aliasFor.SpringAliasForUtils
import com.intellij.spring.model.jam.SpringSemContributorUtil
import com.intellij.spring.mvc.SpringMvcLibraryUtil

class SpringBootMvcSemContributor : SemContributor() {
  override fun isAvailable(project: Project): Boolean {
    // Providers are registered only when the project has the Spring MVC library or the WebFlux
    // library on its classpath.
    return SpringMvcLibraryUtil.hasSpringMvcLibrary(project) || SpringMvcLibraryUtil.hasWebfluxLibrary(project)
  }

  override fun registerSemProviders(registrar: SemRegistrar, project: Project) {
    val classPattern: PsiClassPattern = PsiJavaPatterns.psiClass()
    // Unlike classPattern, this pattern rejects annotation types and private classes, so an
    // annotation declaration meta-annotated with FeignClient is never itself taken as a client.
    val nonAnnoClass = PsiJavaPatterns.psiClass().nonAnnotationType().withoutModifiers(PsiModifier.PRIVATE)

    // The netflix and openfeign names use separate META objects, EnableFeignClients.META and
    // EnableFeignClients2.META_SB2, and the same split holds for FeignClient below.
    EnableFeignClients.META.register(registrar, classPattern.withAnnotation("org.springframework.cloud.netflix.feign.EnableFeignClients"))
    EnableFeignClients2.META_SB2.register(registrar, classPattern.withAnnotation("org.springframework.cloud.openfeign.EnableFeignClients"))

    FeignClient.META.register(registrar, classPattern.withAnnotation("org.springframework.cloud.netflix.feign.FeignClient"))
    FeignClient2.META_SB2.register(registrar, classPattern.withAnnotation("org.springframework.cloud.openfeign.FeignClient"))

    // Custom (meta-annotated) variants of the Feign annotations
    val semService = SemService.getSemService(project)
    // Both EnableFeignClients registrations share CustomEnableFeignClients.META_KEY and JAM_KEY.
    // They differ only in the annotation name, the clients accessor (FeignClient::clients or
    // FeignClient2::clients) and the META passed to the alias meta producer. Their consumer
    // argument is null, while both FeignClient registrations pass a stereotype consumer.
    SpringSemContributorUtil.registerMetaComponents(
      semService,
      registrar,
      classPattern,
      CustomEnableFeignClients.META_KEY,
      CustomEnableFeignClients.JAM_KEY,
      SpringSemContributorUtil.createFunction(
        CustomEnableFeignClients.JAM_KEY,
        listOf("org.springframework.cloud.netflix.feign.EnableFeignClients"), { anno, psi ->
          CustomEnableFeignClients(anno, psi, "org.springframework.cloud.netflix.feign.EnableFeignClients", FeignClient::clients)
        }, null,
        SpringAliasForUtils.getAnnotationMetaProducer(CustomEnableFeignClients.JAM_ANNO_META_KEY, EnableFeignClients.META), false)
    )
    SpringSemContributorUtil.registerMetaComponents(
      semService,
      registrar,
      classPattern,
      CustomEnableFeignClients.META_KEY,
      CustomEnableFeignClients.JAM_KEY,
      SpringSemContributorUtil.createFunction(
        CustomEnableFeignClients.JAM_KEY,
        listOf("org.springframework.cloud.openfeign.EnableFeignClients"), { anno, psi ->
          CustomEnableFeignClients(anno, psi, "org.springframework.cloud.openfeign.EnableFeignClients", FeignClient2::clients)
        }, null,
        SpringAliasForUtils.getAnnotationMetaProducer(CustomEnableFeignClients.JAM_ANNO_META_KEY, EnableFeignClients2.META_SB2), false)
    )
    // The FeignClient variants match nonAnnoClass instead of classPattern, and each
    // CustomFeignClient is given the META of its own package's FeignClient.
    SpringSemContributorUtil.registerMetaComponents(
      semService,
      registrar,
      nonAnnoClass,
      CustomFeignClient.META_KEY,
      CustomFeignClient.JAM_KEY,
      SpringSemContributorUtil.createFunction(
        CustomFeignClient.JAM_KEY,
        listOf("org.springframework.cloud.netflix.feign.FeignClient"), { anno, psi ->
          CustomFeignClient(anno, psi, "org.springframework.cloud.netflix.feign.FeignClient", FeignClient.META)
        }, SpringSemContributorUtil.createStereotypeConsumer(),
        SpringAliasForUtils.getAnnotationMetaProducer(CustomFeignClient.JAM_ANNO_META_KEY, FeignClient.META), false)
    )
    SpringSemContributorUtil.registerMetaComponents(
      semService,
      registrar,
      nonAnnoClass,
      CustomFeignClient.META_KEY,
      CustomFeignClient.JAM_KEY,
      SpringSemContributorUtil.createFunction(
        CustomFeignClient.JAM_KEY,
        listOf("org.springframework.cloud.openfeign.FeignClient"), { anno, psi ->
          CustomFeignClient(anno, psi, "org.springframework.cloud.openfeign.FeignClient", FeignClient2.META_SB2)
        }, SpringSemContributorUtil.createStereotypeConsumer(),
        SpringAliasForUtils.getAnnotationMetaProducer(CustomFeignClient.JAM_ANNO_META_KEY, FeignClient2.META_SB2), false)
    )
  }
}
