// Stand-in: Mapbox style expressions, built as the JSON arrays the style holds.
package com.mapbox.maps.extension.style.expressions.generated

import com.mapbox.bindgen.Value

class Expression(val contents: List<Any?>) {
    fun toValue(): Value = Value(contents.map { if (it is Expression) it.toValue() else Value(it) })
    override fun toString() = toValue().toString()

    open class ExpressionBuilder(private val operator: String) {
        private val arguments = ArrayList<Any?>()

        fun get(key: String) = apply { arguments.add(Expression.get(key)) }
        fun literal(value: Boolean) = apply { arguments.add(value) }
        fun literal(value: String) = apply { arguments.add(value) }
        fun literal(value: Long) = apply { arguments.add(value) }
        fun literal(value: Double) = apply { arguments.add(value) }
        fun eq(block: ExpressionBuilder.() -> Unit) = apply { arguments.add(ExpressionBuilder("==").apply(block).build()) }
        /** A step's stop adds its input and output to the step itself. */
        fun stop(block: ExpressionBuilder.() -> Unit) = apply { arguments.addAll(ExpressionBuilder("").apply(block).arguments) }
        fun build() = Expression(listOf(operator) + arguments)
    }

    companion object {
        @JvmStatic
        fun get(key: String) = Expression(listOf("get", key))
        @JvmStatic
        fun has(key: String) = Expression(listOf("has", key))
        @JvmStatic
        fun not(expression: Expression) = Expression(listOf("!", expression))
        @JvmStatic
        fun rgba(red: Double, green: Double, blue: Double, alpha: Double) = Expression(listOf("rgba", red, green, blue, alpha))
        @JvmStatic
        fun switchCase(block: ExpressionBuilder.() -> Unit) = ExpressionBuilder("case").apply(block).build()
    }
}
