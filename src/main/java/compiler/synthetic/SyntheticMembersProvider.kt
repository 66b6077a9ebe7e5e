/*
 * Supplies extra members for a class descriptor: functions by name, constructors, supertypes and
 * nested class names. EmptyProvider returns an empty list from all four queries, so a caller given
 * it sees no additional members of any kind.
 */
package compiler.synthetic

import kotlin.reflect.jvm.internal.impl.descriptors.c
import kotlin.reflect.jvm.internal.impl.descriptors.d_2
import kotlin.reflect.jvm.internal.impl.descriptors.s0_2
import kotlin.reflect.jvm.internal.impl.name.f_2
import kotlin.reflect.jvm.internal.impl.types.d0_2

interface SyntheticMembersProvider {
    fun getFunctions(name: f_2, classDescriptor: d_2): Collection<s0_2>
    fun getConstructors(classDescriptor: d_2): Collection<c>
    fun getSupertypes(classDescriptor: d_2): Collection<d0_2>
    fun getNestedClassNames(classDescriptor: d_2): Collection<f_2>

    object EmptyProvider : SyntheticMembersProvider {
        override fun getFunctions(name: f_2, classDescriptor: d_2): Collection<s0_2> = emptyList()
        override fun getConstructors(classDescriptor: d_2): Collection<c> = emptyList()
        override fun getSupertypes(classDescriptor: d_2): Collection<d0_2> = emptyList()
        override fun getNestedClassNames(classDescriptor: d_2): Collection<f_2> = emptyList()
    }
}
