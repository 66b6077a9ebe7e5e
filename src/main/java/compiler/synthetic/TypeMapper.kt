package compiler.synthetic

import kotlin.reflect.jvm.internal.impl.name.b_2
import kotlin.reflect.jvm.internal.impl.types.j0_2

/**
 * Maps the computed type of the class with the given id to the type that is used.
 */
interface TypeMapper {
    fun mapType(classId: b_2, computedType: j0_2): j0_2

    /**
     * Default that returns the computed type unchanged and ignores the class id.
     */
    object IdentityTypeMapper : TypeMapper {
        override fun mapType(classId: b_2, computedType: j0_2): j0_2 = computedType
    }
}
