/*
 * Looks up plugin messages by key in the messages.SpringBootMvcBundle resource bundle and fills
 * their {0}-style placeholders through MessageFormat.
 */
package com.intellij.spring.boot.mvc

import java.text.MessageFormat
import java.util.ResourceBundle
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.NonNls
import org.jetbrains.annotations.PropertyKey

@NonNls
private const val BUNDLE = "messages.SpringBootMvcBundle"

object SpringBootMvcBundle {
  /**
   * The bundle is loaded on the first message call; an unknown key makes getString throw
   * MissingResourceException.
   */
  private val bundle by lazy { ResourceBundle.getBundle(BUNDLE) }

  @JvmStatic
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): @Nls String =
    MessageFormat.format(bundle.getString(key), *params)
}
