/*
 * A view model's class with the function that builds it from the creation extras.
 */
package app.viewmodel

import androidx.lifecycle.viewmodel.CreationExtras

class Initializer(val clazz: Class<*>, val initializer: (CreationExtras) -> Any?)
