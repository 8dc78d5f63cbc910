// Stand-in: the Mapbox step expression builder.
package com.mapbox.maps.extension.style.expressions.dsl.generated

import com.mapbox.maps.extension.style.expressions.generated.Expression

fun step(block: Expression.ExpressionBuilder.() -> Unit): Expression = Expression.ExpressionBuilder("step").apply(block).build()
