// Stand-in for the IDE host's PSI: Java sources read with JavaParser, names resolved through imports and the package.
package com.intellij.psi

import com.github.javaparser.ast.CompilationUnit
import com.github.javaparser.ast.Node
import com.github.javaparser.ast.body.*
import com.github.javaparser.ast.expr.*
import com.github.javaparser.ast.nodeTypes.*
import com.intellij.lang.jvm.JvmModifier
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.search.GlobalSearchScope

open class PsiElement(val parent: PsiElement?) {
  open val project: Project get() = parent!!.project
  open val containingFile: PsiFile? get() = parent?.containingFile
  /**
   * An element is valid while its file exists on disk, or always when it has no file; unlike the
   * IDE host, a reparse after an edit does not invalidate old elements here.
   */
  val isValid: Boolean get() = containingFile?.virtualFile?.path?.toFile()?.exists() ?: true
}

open class PsiFile(override val project: Project, val virtualFile: VirtualFile?) : PsiElement(null) {
  override val containingFile: PsiFile get() = this
  /**
   * Every file gets all roots, test included, whereas the IDE host leaves test sources out of a
   * main file's resolve scope.
   */
  val resolveScope: GlobalSearchScope get() = GlobalSearchScope.allScope()
  override fun toString() = virtualFile?.name ?: javaClass.simpleName
}

/** A Java file under one of the roots "main", "test" or "lib". */
class PsiJavaFile(project: Project, file: VirtualFile, val root: String, unit: CompilationUnit) : PsiFile(project, file) {
  val packageName: String = unit.packageDeclaration.map { it.nameAsString }.orElse("")
  private val imports = unit.imports.filter { !it.isStatic }
  val classes = unit.types.map { PsiClass(it, this) }
  val allClasses: List<PsiClass> get() = classes.flatMap { it.withInnerClasses() }

  /** The fully qualified name a type name written in this file stands for. */
  fun resolve(name: String): String {
    val first = name.substringBefore('.')
    imports.firstOrNull { !it.isAsterisk && it.name.identifier == first }?.let { return it.nameAsString + name.substring(first.length) }
    return (listOf(packageName) + imports.filter { it.isAsterisk }.map { it.nameAsString } + "java.lang")
      .map { if (it.isEmpty()) name else "$it.$name" }.firstOrNull { project.findClass(it) != null } ?: name
  }
}

val PsiElement.javaFile: PsiJavaFile get() = containingFile as PsiJavaFile

abstract class PsiModifierListOwner(val node: Node, parent: PsiElement) : PsiElement(parent) {
  val annotations: List<PsiAnnotation> by lazy { (node as NodeWithAnnotations<*>).annotations.map { PsiAnnotation(it, this) } }

  fun getAnnotation(qualifiedName: String) = annotations.firstOrNull { it.qualifiedName == qualifiedName }
  fun hasAnnotation(qualifiedName: String) = getAnnotation(qualifiedName) != null
  fun hasModifierProperty(name: String) = (node as NodeWithModifiers<*>).modifiers.any { it.keyword.asString() == name }
}

class PsiClass(decl: TypeDeclaration<*>, parent: PsiElement) : PsiModifierListOwner(decl, parent) {
  val name: String = decl.nameAsString
  val qualifiedName: String = (parent as? PsiClass)?.let { "${it.qualifiedName}.$name" }
                              ?: (parent as PsiJavaFile).packageName.let { if (it.isEmpty()) name else "$it.$name" }
  val isAnnotationType: Boolean get() = node is AnnotationDeclaration
  val isInterface: Boolean get() = isAnnotationType || (node as? ClassOrInterfaceDeclaration)?.isInterface == true
  /**
   * Constructors are left out here, unlike the IDE host, whose class lists them among its methods.
   */
  val methods = decl.members.filter { it.isMethodDeclaration || it.isAnnotationMemberDeclaration }.map { PsiMethod(it, this) }
  private val innerClasses = decl.members.filterIsInstance<TypeDeclaration<*>>().map { PsiClass(it, this) }

  fun withInnerClasses(): List<PsiClass> = listOf(this) + innerClasses.flatMap { it.withInnerClasses() }
  override fun toString() = qualifiedName
}

class PsiMethod(decl: BodyDeclaration<*>, val containingClass: PsiClass) : PsiModifierListOwner(decl, containingClass) {
  val name: String = (decl as NodeWithSimpleName<*>).nameAsString

  /** An interface or annotation method without a body is abstract. */
  fun hasModifier(modifier: JvmModifier) = when (modifier) {
    JvmModifier.ABSTRACT -> hasModifierProperty("abstract") || containingClass.isInterface && (node as? MethodDeclaration)?.body?.isPresent != true
  }

  override fun toString() = "$containingClass.$name"
}

class PsiAnnotation(val expr: AnnotationExpr, parent: PsiElement) : PsiElement(parent) {
  val qualifiedName: String get() = javaFile.resolve(expr.nameAsString)
  val attributes: Map<String, PsiAnnotationMemberValue> by lazy {
    when (expr) {
      is SingleMemberAnnotationExpr -> mapOf("value" to PsiAnnotationMemberValue(expr.memberValue, this))
      is NormalAnnotationExpr -> expr.pairs.associate { it.nameAsString to PsiAnnotationMemberValue(it.value, this) }
      else -> emptyMap()
    }
  }

  fun findDeclaredAttributeValue(name: String) = attributes[name]
  override fun toString() = "@$qualifiedName"
}

class PsiAnnotationMemberValue(val expr: Expression, parent: PsiElement) : PsiElement(parent) {
  /** The elements of an array initializer; a single value stands for an array of one. */
  val initializers: List<PsiAnnotationMemberValue> by lazy {
    (expr as? ArrayInitializerExpr)?.values?.map { PsiAnnotationMemberValue(it, this) } ?: listOf(this)
  }
  val stringValue: String? get() = constant(expr)
  val booleanValue: Boolean? get() = (expr as? BooleanLiteralExpr)?.value
  val classValue: PsiClass? get() = (expr as? ClassExpr)?.let { project.findClass(javaFile.resolve(it.typeAsString)) }

  override fun toString() = expr.toString()

  /**
   * Only string literals, parentheses and string concatenation are evaluated; a reference to a
   * constant field gives null here, unlike the IDE host.
   */
  private fun constant(e: Expression): String? = when {
    e is StringLiteralExpr -> e.asString()
    e is EnclosedExpr -> constant(e.inner)
    e is BinaryExpr && e.operator == BinaryExpr.Operator.PLUS -> constant(e.left)?.let { l -> constant(e.right)?.let { l + it } }
    else -> null
  }
}

object PsiModifier {
  const val PRIVATE = "private"
}

class JavaPsiFacade(private val project: Project) {
  fun findClass(qualifiedName: String, scope: GlobalSearchScope) = project.findClass(qualifiedName)?.takeIf { scope.contains(it) }

  companion object {
    @JvmStatic fun getInstance(project: Project) = project.getService(JavaPsiFacade::class.java)
  }
}

/** A reference to an element computed when it is asked for. */
class PsiElementRef<T : PsiElement>(private val compute: () -> T?) {
  val psiElement: T? get() = compute()

  companion object {
    @JvmStatic fun <T : PsiElement> real(element: T) = PsiElementRef { element }
  }
}

/**
 * Holds the element itself, so unlike the IDE host's smart pointer it does not follow the element
 * through edits.
 */
class SmartPsiElementPointer<T : PsiElement>(val element: T?)

fun <T : PsiElement> T.createSmartPointer() = SmartPsiElementPointer(this)
