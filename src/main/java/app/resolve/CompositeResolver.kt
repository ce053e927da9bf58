/*
 * Combines a list of ResolutionContributor delegates into one contributor by passing each call to
 * every delegate in list order. The collect methods let each delegate append to the caller's
 * shared result list. The get methods join each delegate's returned list into a new ArrayList.
 * resolveProperty chains the delegates, so each one refines the property the previous one
 * returned.
 */
package app.resolve

import kotlin.reflect.jvm.internal.impl.descriptors.e_2
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.j
import kotlin.reflect.jvm.internal.impl.name.g_2
import lazyresolve.ResolverContext
import properties.PropertyInfo

class CompositeResolver(val inner: List<ResolutionContributor>) : ResolutionContributor {
    override fun collectClassNames(thisDescriptor: e_2, result: ArrayList<Any>, c: ResolverContext) {
        // All delegates append to the same list, so entries are grouped by delegate in list order
        // and duplicates across delegates are kept.
        inner.forEach { it.collectClassNames(thisDescriptor, result, c) }
    }

    override fun collectFunctions(
        thisDescriptor: e_2, name: g_2, result: ArrayList<Any>, c: ResolverContext
    ) {
        inner.forEach { it.collectFunctions(thisDescriptor, name, result, c) }
    }

    override fun collectProperties(
        thisDescriptor: e_2, name: g_2, result: MutableList<Any>, c: ResolverContext
    ) {
        inner.forEach { it.collectProperties(thisDescriptor, name, result, c) }
    }

    override fun collectConstructors(
        thisDescriptor: j, name: g_2, result: ArrayList<Any>, c: ResolverContext
    ) {
        inner.forEach { it.collectConstructors(thisDescriptor, name, result, c) }
    }

    override fun getClassNames(thisDescriptor: e_2, c: ResolverContext): ArrayList<Any> {
        // An empty inner list yields an empty result, and the delegates' own lists are copied
        // rather than returned.
        return ArrayList<Any>().also { result ->
            inner.forEach { result.addAll(it.getClassNames(thisDescriptor, c)) }
        }
    }

    override fun getFunctions(thisDescriptor: e_2, c: ResolverContext): ArrayList<Any> {
        return ArrayList<Any>().also { result ->
            inner.forEach { result.addAll(it.getFunctions(thisDescriptor, c)) }
        }
    }

    override fun getConstructors(thisDescriptor: j, c: ResolverContext): ArrayList<Any> {
        return ArrayList<Any>().also { result ->
            inner.forEach { result.addAll(it.getConstructors(thisDescriptor, c)) }
        }
    }

    override fun resolveProperty(
        thisDescriptor: e_2,
        propertyDescriptor: PropertyInfo,
        c: ResolverContext
    ): PropertyInfo {
        // With delegates A then B, the result is
        // B.resolveProperty(A.resolveProperty(propertyDescriptor)); with no delegates the input
        // property is returned unchanged.
        return inner.fold(propertyDescriptor) { property, delegate ->
            delegate.resolveProperty(thisDescriptor, property, c)
        }
    }
}
