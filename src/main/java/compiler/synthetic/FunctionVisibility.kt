/*
 * Two implementations of a function-visibility predicate that takes a class descriptor and a
 * function descriptor. AllowAllFilter accepts every function. AnnotationFilter returns the
 * negation of the annotations' i call, made with the class from
 * FunctionFilterAnnotations.hiddenAnnotation().
 */
package compiler.synthetic

import kotlin.reflect.jvm.internal.impl.descriptors.d_2
import kotlin.reflect.jvm.internal.impl.descriptors.s0_2

interface FunctionVisibility {
    fun isFunctionVisible(classDescriptor: d_2, functionDescriptor: s0_2): Boolean

    object AllowAllFilter : FunctionVisibility {
        override fun isFunctionVisible(classDescriptor: d_2, functionDescriptor: s0_2): Boolean = true
    }

    object AnnotationFilter : FunctionVisibility {
        override fun isFunctionVisible(classDescriptor: d_2, functionDescriptor: s0_2): Boolean {
            val annotationClass = FunctionFilterAnnotations.hiddenAnnotation()
            return !functionDescriptor.annotations.i(annotationClass)
        }
    }
}
