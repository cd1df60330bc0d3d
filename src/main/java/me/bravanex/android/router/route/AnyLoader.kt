/*
 * Looks up the route registered under a URI's path in the Store and builds an instance of its
 * destination class by reflection. newInstance resolves the route, getInstance chooses a public
 * constructor, isParameterTypeMatch checks each argument against it, and transform makes a
 * primitive type and its wrapper class count as equal. Every failure is logged and returns null
 * instead of throwing.
 */
package me.bravanex.android.router.route

import android.net.Uri
import me.bravanex.android.router.Store
import me.bravanex.android.router.utils.Logger

class AnyLoader(private val uri: Uri) {

    fun newInstance(vararg parameter: Any?): Any? {
        val path = uri.path
        if (path == null) {
            Logger.e("route path is null!")
            return null
        }
        // Only the path is used as the key, so the scheme, host and query of the URI do not affect
        // the lookup.
        val meta = Store.getInstance().allRoute[path]
        if (meta == null) {
            Logger.e("route path not found")
            return null
        }
        return getInstance(meta.destination, parameter)
    }

    private fun getInstance(clazz: Class<*>, params: Array<out Any?>): Any? {
        try {
            // With no arguments the no-arg constructor is used; if the class has none, the
            // exception lands in the catch below and null is returned.
            if (params.isEmpty()) {
                return clazz.newInstance()
            }
            val constructors = clazz.constructors
            // Constructors are tried in the order reflection returns them and the first match
            // wins, so overloads that both accept the arguments are chosen by that order.
            for (constructor in constructors) {
                val parameterTypes = constructor.parameterTypes
                if (isParameterTypeMatch(parameterTypes, params)) {
                    return constructor.newInstance(*params)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Logger.e("no match constructor and return null")
        return null
    }

    private fun isParameterTypeMatch(target: Array<Class<*>>, params: Array<out Any?>): Boolean {
        // An arity mismatch rejects the constructor before any type is compared.
        if (target.size != params.size) {
            return false
        }
        override_first@ for (index in target.indices) {
            val expect = target[index]
            val param = params[index]
            // Arguments arrive boxed, so an Int argument has class Integer here.
            val input = param?.javaClass
            Logger.d("expect = ${expect.name}, input = ${input?.name}")
            if (input == null) {
                // null cannot be passed to a primitive parameter
                if (expect.isPrimitive) {
                    return false
                }
                continue@override_first
            }
            if (expect == input) {
                continue@override_first
            }
            // Subtypes pass here, e.g. a String argument for a CharSequence parameter.
            if (expect.isAssignableFrom(input)) {
                continue@override_first
            }
            // Lets primitive parameters match boxed arguments: an int parameter and an Integer
            // argument both map to Integer, so passing 5 fits an Int constructor.
            if (transform(expect) == transform(input)) {
                continue@override_first
            }
            return false
        }
        return true
    }

    /**
     * Maps each of the eight primitive classes to its wrapper class and returns any other class
     * unchanged.
     */
    private fun transform(clz: Class<*>): Class<*> =
        when (clz) {
            Byte::class.java -> Byte::class.javaObjectType
            Short::class.java -> Short::class.javaObjectType
            Int::class.java -> Int::class.javaObjectType
            Long::class.java -> Long::class.javaObjectType
            Float::class.java -> Float::class.javaObjectType
            Double::class.java -> Double::class.javaObjectType
            Char::class.java -> Char::class.javaObjectType
            Boolean::class.java -> Boolean::class.javaObjectType
            else -> clz
        }

}
