/*
 * Builds a view model by finding the registered initializers whose class equals the requested
 * class and calling them with the creation extras; when several match, the last one decides the
 * result.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

class InitializerFactory(private vararg val initializers: Initializer) :
    ViewModelProvider.Factory {

    override fun <T: ViewModel> create(
        modelClass: Class<T>,
        extras: CreationExtras
    ): T {
        var candidate: ViewModel? = null
        for (initializer in initializers) {
            if (initializer.clazz == modelClass) {
                candidate = initializer.initializer(extras) as? ViewModel
            }
        }
        // Null, from no match or from a result that isn't a ViewModel, ends in the exception.
        return candidate as? T
            ?: throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
    }
}
